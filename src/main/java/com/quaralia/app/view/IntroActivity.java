/*
 * Intro screen whose finish opens the login screen; go() starts it from any context.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;

import com.quaralia.workplatform.view.WpIntroActivity;

public class IntroActivity extends WpIntroActivity
{

    public static void go(Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
    }

    @Override
    public void onIntroStart() {
        super.onIntroStart();
    }

    @Override
    public void onIntroFinish() {
        super.onIntroFinish();
        // Login is opened only after the base intro finishing logic has run.
        LoginActivity.go(this);
    }

}
