package com.quaralia.app.view;

import android.content.Intent;

import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.fingerprint.FingerprintSettings;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.workplatform.view.WpInitActivity;

/**
 * Startup screen: lock screen and main screen for a logged-in user, else intro or login.
 */
public class InitActivity extends WpInitActivity
{


    @Override
    public void initView() {
        super.initView();
        // Set after super.initView so these values replace whatever the base class assigned.
        mainClass = MainActivity.class;
        loginClass = LoginActivity.class;
    }

    @Override
    public void onResult(boolean isLogin, boolean isFirst, String token) {
        // Logged-in users go through the fingerprint lock first, then the gesture lock when its
        // key is "1", and otherwise straight to mainClass.
        if (isLogin) {
            if (FingerprintSettings.isEnabled()) {
                FingerLoginActivity.go(this, mainClass);
            }
            else if ("1".equals(KeyValueStore.get(SettingKeys.getLockPatternKey()))) {
                GestureLoginActivity.go(this, mainClass);
            }
            else {
                Intent intent = new Intent(InitActivity.this, mainClass);
                // Launch extras, such as push payloads, are forwarded to the main screen only for
                // logged-in users.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
            }
        }
        // On the first start the intro comes before the login screen, which it opens when it ends.
        else if (isFirst) {
            IntroActivity.go(this);
        }
        else {
            startActivity(new Intent(InitActivity.this, loginClass));
        }

        // Finished in every branch, so back does not return to the startup screen.
        finish();
    }
}
