/*
 * Settings screen whose content comes entirely from SettingListPresenter: the presenter builds the
 * setting groups and then shows them on this page.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.workplatform.presenter.SettingListPresenter;

/**
 * 设置页面
 *
 */
public class WpSettingActivity extends FrmBaseActivity {

    private SettingListPresenter settingsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wp_setting_activity);

        setNbTitle(getString(R.string.mine_setting));

        // The presenter is created with pageControl, and its own buildGroups output is passed
        // straight back to showGroups.
        settingsAdapter = new SettingListPresenter(pageControl);
        settingsAdapter.showGroups(settingsAdapter.buildGroups());
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, WpSettingActivity.class);
        context.startActivity(intent);
    }

}
