/*
 * Shows one switch bound to the IM plugin's earphone voice setting: initView reads the current
 * value from the plugin handle into the switch, then writes each later toggle back through the
 * same handle, and go starts the screen with a title extra.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.im.IIMHandle;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.core.R;
import com.suke.widget.SwitchButton;

/**
 * 听筒模式设置
 */
public class WpEarphoneSettingActivity extends FrmBaseActivity {

    private SwitchButton earphoneSwitch;
    private TextView textMessage;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.wpl_switch_set_activity);
        initView();
    }

    public void initView() {
        earphoneSwitch = findViewById(R.id.sb);
        textMessage = (TextView) findViewById(R.id.tv_text);
        tipView = (TextView) findViewById(R.id.tv_tip);
        textMessage.setText(R.string.set_im_earphone_open);
        // When the IM plugin is disabled, the switch keeps its layout default and gets no
        // listener, so toggling it changes nothing.
        if (IMPluginApi.getInstance().pluginEnable()) {
            // The stored value is applied before the listener is attached, so this initial
            // setChecked does not echo back into setVoiceEarphone.
            earphoneSwitch.setChecked(((IIMHandle) IMPluginApi.getInstance().getInvoke().getHandle()).getVoiceEarphoneOpen());
            earphoneSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    ((IIMHandle) IMPluginApi.getInstance().getInvoke().getHandle()).setVoiceEarphone(isChecked);
                }
            });
        }

    }

    public static void go(Context context, String title) {
        Intent intent = new Intent(context, WpEarphoneSettingActivity.class);
        // The title travels in the intent under the "pageTitle" key.
        intent.putExtra("pageTitle", title);
        context.startActivity(intent);
    }
}
