/*
 * Edits one stored notification mode under "SET_Notification" in KeyValueStore and applies it to
 * the IM plugin. The modes are "-1" for off and "0" for on without sound or vibration. "1" is
 * sound only and "2" is vibrate only. Any other value, written as "3", means sound plus vibration.
 * initView turns the stored value into three switch states before any listener is attached. After
 * that, every switch change recomputes the mode from all three switches, stores it and pushes it
 * to the IM handle.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.im.IIMHandle;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.core.R;
import com.suke.widget.SwitchButton;

/**
 * 通知设置页面
 */
public class WpNotificationSettingActivity extends FrmBaseActivity implements SwitchButton.OnCheckedChangeListener {

    private SwitchButton notifyToggle;
    private SwitchButton soundToggle;
    private SwitchButton vibrateToggle;
    /**
     * Container for the sound and vibrate rows; it is hidden whenever notifications are off.
     */
    private View settingsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.wpl_notificationset_activity);
        setNbTitle(getString(R.string.set_notification));
        initView();
    }

    public void initView() {
        settingsLayout = findViewById(R.id.ll_set);
        notifyToggle = (SwitchButton) findViewById(R.id.tb_notification);
        soundToggle = (SwitchButton) findViewById(R.id.tb_voice);
        vibrateToggle = (SwitchButton) findViewById(R.id.tb_vibrate);

        String notification = com.quaralia.core.storage.KeyValueStore.get("SET_Notification");
        // A missing or unrecognised stored value falls to the last branch and shows everything on.
        if ("-1".equals(notification)) {
            settingsLayout.setVisibility(View.GONE);
            notifyToggle.setChecked(false);
        } else if ("0".equals(notification)) {
            settingsLayout.setVisibility(View.VISIBLE);
            notifyToggle.setChecked(true);
            soundToggle.setChecked(false);
            vibrateToggle.setChecked(false);
        } else if ("1".equals(notification)) {
            settingsLayout.setVisibility(View.VISIBLE);
            notifyToggle.setChecked(true);
            soundToggle.setChecked(true);
            vibrateToggle.setChecked(false);
        } else if ("2".equals(notification)) {
            settingsLayout.setVisibility(View.VISIBLE);
            notifyToggle.setChecked(true);
            soundToggle.setChecked(false);
            vibrateToggle.setChecked(true);
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
            notifyToggle.setChecked(true);
            soundToggle.setChecked(true);
            vibrateToggle.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // state does not pass through onCheckedChanged.
        notifyToggle.setOnCheckedChangeListener(this);
        soundToggle.setOnCheckedChangeListener(this);
        vibrateToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Switching the master toggle on resets both sub-switches to on, so the mode saved next is
        // "3". Switching it off leaves the sub-switches as they were, only hidden.
        if (notifyToggle.isChecked() && view.getId() == R.id.tb_notification) {
            soundToggle.setChecked(true);
            vibrateToggle.setChecked(true);
        }

        saveNotificationSetting();
    }

    private void saveNotificationSetting() {
        // "3" stays only when the master switch is on and both sub-switches are on. For example,
        // master on, sound on and vibrate off gives "1".
        String value = "3";
        if (notifyToggle.isChecked()) {
            settingsLayout.setVisibility(View.VISIBLE);
            if (soundToggle.isChecked() && !vibrateToggle.isChecked()) {
                value = "1";
            } else if (!soundToggle.isChecked() && vibrateToggle.isChecked()) {
                value = "2";
            } else if (!soundToggle.isChecked() && !vibrateToggle.isChecked()) {
                value = "0";
            }
        } else {
            // With the master switch off the sub-switches are ignored and the mode is always "-1".
            value = "-1";
            settingsLayout.setVisibility(View.GONE);
        }
        com.quaralia.core.storage.KeyValueStore.put("SET_Notification", value);

        applyNotificationSetting(value);
    }

    private void applyNotificationSetting(String notification) {
        // When the IM plugin is disabled the mode is still stored but nothing is applied.
        if (IMPluginApi.getInstance().pluginEnable()) {
            IIMHandle handle = (IIMHandle) IMPluginApi.getInstance().getInvoke().getHandle();

            // 应用
            if ("-1".equals(notification)) {// 关闭通知
                // "-1" and "0" set the handle identically; they differ only in the stored value
                // and in whether the sub-settings are visible.
                handle.setNotifySound(false);
                handle.setNotifyVibrate(false);
            } else if ("0".equals(notification)) {// 接收到消息提醒不进行声音及振动提示
                handle.setNotifySound(false);
                handle.setNotifyVibrate(false);
            } else if ("1".equals(notification)) {// 声音模式
                handle.setNotifySound(true);
                handle.setNotifyVibrate(false);
            } else if ("2".equals(notification)) {// 震动模式
                handle.setNotifySound(false);
                handle.setNotifyVibrate(true);
            } else {// 声音+震动模式--默认
                handle.setNotifySound(true);
                handle.setNotifyVibrate(true);
            }
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, WpNotificationSettingActivity.class);
        context.startActivity(intent);
    }

}
