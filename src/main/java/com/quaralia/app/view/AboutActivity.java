/*
 * About screen built on the base about activity; go() starts it from any context.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;

import com.quaralia.workplatform.view.WpAboutActivity;

public class AboutActivity extends WpAboutActivity
{

    public static void go(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

}
