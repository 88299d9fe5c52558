/*
 * Download settings screen with two parts: a switch stored as 1 or 0 under SET_AutoOpenFile, and a
 * row that opens the cache-expiry picker. The saved state is loaded into the switch before the
 * listener is attached, so restoring it doesn't write it back.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.suke.widget.SwitchButton;

/**
 * 下载设置
 */
public class WpDownloadSettingActivity extends FrmBaseActivity {
    private SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_set_activity);
        initViews();
    }

    public void initViews() {
        setNbTitle(getString(R.string.download_set));

        switchButton = (SwitchButton) findViewById(R.id.tb_openfile);
        loadSetting();
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isOpen) {
                // Writes on every change; the stored value is the only copy of this setting.
                KeyValueStore.put("SET_AutoOpenFile", isOpen ? "1" : "0");
            }
        });
        findViewById(R.id.rl_exprietime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; the picker returns RESULT_OK, and onActivityResult here just
                // passes the result to the superclass.
                startActivityForResult(new Intent(v.getContext(), WpDownloadSettingExprietimeActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadSetting() {
        // Only the exact string 1 turns the switch on; a missing value reads as off.
        if ("1".equals(KeyValueStore.get("SET_AutoOpenFile"))) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, WpDownloadSettingActivity.class));
    }
}
