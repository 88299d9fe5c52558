/*
 * Login screen that opens MainActivity flagged as coming from login, then closes itself so back
 * does not return here.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.workplatform.view.WpLoginActivity;

public class LoginActivity extends WpLoginActivity
{

    @Override
    public void goMain() {
        super.goMain();
        MainActivity.go(this, true);
        finish();
    }

    public static void go(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
