package com.quaralia.app.view;

import android.content.Intent;

import com.quaralia.app.project.view.WSSBH5LoginActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.fingerprint.FingerprintLock;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.workplatform.view.WpInitActivity;

/**
 * Startup screen that routes to WSSBH5LoginActivity for both the logged-in and logged-out cases.
 */
public class InitActivity extends WpInitActivity
{


    @Override
    public void initView() {
        super.initView();
        // Set after super.initView so these values replace whatever the base class assigned.
        mainClass = WSSBH5LoginActivity.class;
        loginClass = WSSBH5LoginActivity.class;
    }

    @Override
    public void onResult(boolean isUnLogin, boolean hasLockPattern, String token) {
        // Logged-out users go through the fingerprint lock first, then the gesture lock when its
        // key is "1", and otherwise straight to loginClass.
        if (isUnLogin) {
            if (FingerprintLock.isEnabled()) {
                FingerLoginActivity.go(this, loginClass);
            }
            else if ("1".equals(KeyValueStore.get(SettingKeys.getLockPatternKey()))) {
                GestureLoginActivity.go(this, loginClass);
            }
            else {
                startActivity(new Intent(InitActivity.this, loginClass));
            }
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

        // Finished in every branch, so back does not return to the startup screen.
        finish();
    }
}
