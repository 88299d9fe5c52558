/*
 * Settings screen with one switch that starts or stops the incoming-call service and stores the
 * choice as 1 or 0 under SET_ComingCall. Turning it on needs overlay permission on API 23 and up.
 * Without that permission the user is sent to the system settings page. On return, the service
 * starts if permission was granted; otherwise the switch is turned back off.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.AppContext;
import com.suke.widget.SwitchButton;

/**
 * 来电设置
 */
public class WpComingCallSettingActivity extends FrmBaseActivity {
    private SwitchButton switchButton;
    /**
     * Last applied state, kept equal to the stored setting; the listener compares against it to
     * skip changes that are already in effect.
     */
    private boolean enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_comingcallset_activity);
        initViews();
    }

    public void initViews() {
        setNbTitle(getString(R.string.coming_call_title));

        switchButton = (SwitchButton) findViewById(R.id.tb);
        // Anything other than the string 1, including no stored value, means off.
        enabled = TextUtils.equals("1", KeyValueStore.get("SET_ComingCall"));
        switchButton.setChecked(enabled);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isOpen) {
                // Returns when the switch already matches the applied state, e.g. when
                // setChecked(false) resets it after a denied permission.
                if (isOpen == enabled)
                    return;

                if (isOpen) {
                    // 检测权限
                    if (checkOverlayPermission()) {
                        enabled = true;
                        startService(new Intent(AppContext.getContext(), ComingCallService.class));
                        KeyValueStore.put("SET_ComingCall", "1");
                    }
                } else {
                    enabled = false;
                    stopService(new Intent(AppContext.getContext(), ComingCallService.class));
                    KeyValueStore.put("SET_ComingCall", "0");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from checkOverlayPermission; canDrawOverlays only exists from API
        // 23, hence the version check.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测权限
            if (Settings.canDrawOverlays(this)) {
                enabled = true;
                startService(new Intent(AppContext.getContext(), ComingCallService.class));
                KeyValueStore.put("SET_ComingCall", "1");
            } else {
                // Reverts the switch; enabled is still false, so the listener returns without
                // stopping the service or writing the setting.
                switchButton.setChecked(false);
            }
        }
    }

    /**
     * Below API 23 overlays need no runtime grant, so it returns true. From API 23 it returns true
     * only when permission is already granted. Otherwise it shows a hint, opens the overlay
     * settings page with request code 0 and returns false.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                toast(getString(R.string.coming_call_permission));
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, 0);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, WpComingCallSettingActivity.class));
    }
}
