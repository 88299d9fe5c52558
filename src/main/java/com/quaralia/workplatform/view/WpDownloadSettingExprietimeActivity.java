/*
 * Picker for how long downloaded files are kept. The choice is stored under SET_ExpireTime as a
 * day count, 1, 7 or 30, or as an empty string for forever. It marks the saved choice on open.
 * Tapping any of the four rows saves that row's value, returns RESULT_OK and closes.
 */
package com.quaralia.workplatform.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;

/**
 * 文件缓存时间
 */
public class WpDownloadSettingExprietimeActivity extends FrmBaseActivity implements View.OnClickListener {

    private TextView dayText;
    private TextView weekText;
    private TextView monthText;
    private TextView foreverText;
    private ImageView dayCheck;
    private ImageView weekCheck;
    private ImageView monthCheck;
    private ImageView foreverCheck;
    private RelativeLayout dayLayout;
    private RelativeLayout weekLayout;
    private RelativeLayout monthLayout;
    private RelativeLayout foreverLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_downloadset_exprietime_activity);
        initViews();
    }

    public void initViews() {
        setNbTitle(getString(R.string.download_set));

        dayText = (TextView) findViewById(R.id.tv_day);
        weekText = (TextView) findViewById(R.id.tv_week);
        monthText = (TextView) findViewById(R.id.tv_month);
        foreverText = (TextView) findViewById(R.id.tv_forver);
        dayCheck = (ImageView) findViewById(R.id.iv_day);
        weekCheck = (ImageView) findViewById(R.id.iv_week);
        monthCheck = (ImageView) findViewById(R.id.iv_month);
        foreverCheck = (ImageView) findViewById(R.id.iv_forver);
        dayLayout = (RelativeLayout) findViewById(R.id.rl_day);
        weekLayout = (RelativeLayout) findViewById(R.id.rl_week);
        monthLayout = (RelativeLayout) findViewById(R.id.rl_month);
        foreverLayout = (RelativeLayout) findViewById(R.id.rl_forever);

        dayLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        foreverLayout.setOnClickListener(this);
        // Marks the saved value; a missing setting falls into the forever branch.
        highlightOption(KeyValueStore.get("SET_ExpireTime"));
    }

    @Override
    public void onClick(View v) {
        // The empty default is what the forever row stores, since only the three timed rows
        // replace it.
        String expireTime = "";
        if (v == dayLayout) {
            expireTime = "1";
        } else if (v == weekLayout) {
            expireTime = "7";
        } else if (v == monthLayout) {
            expireTime = "30";
        }
        highlightOption(expireTime);
        KeyValueStore.put("SET_ExpireTime", expireTime);
        setResult(RESULT_OK);
        // Closes right after saving; the caller gets RESULT_OK with no data.
        finish();
    }

    /**
     * Resets all four rows to grey with hidden checks, then marks one row in blue. The final else
     * means exactly one row is always selected.
     */
    private void highlightOption(String expireTime) {
        dayText.setTextColor(getResources().getColor(R.color.text_grey));
        dayCheck.setVisibility(View.GONE);
        weekText.setTextColor(getResources().getColor(R.color.text_grey));
        weekCheck.setVisibility(View.GONE);
        monthText.setTextColor(getResources().getColor(R.color.text_grey));
        monthCheck.setVisibility(View.GONE);
        foreverText.setTextColor(getResources().getColor(R.color.text_grey));
        foreverCheck.setVisibility(View.GONE);
        if ("1".equals(expireTime)) {
            dayText.setTextColor(getResources().getColor(R.color.text_blue));
            dayCheck.setVisibility(View.VISIBLE);
        } else if ("7".equals(expireTime)) {
            weekText.setTextColor(getResources().getColor(R.color.text_blue));
            weekCheck.setVisibility(View.VISIBLE);
        } else if ("30".equals(expireTime)) {
            monthText.setTextColor(getResources().getColor(R.color.text_blue));
            monthCheck.setVisibility(View.VISIBLE);
        } else {
            foreverText.setTextColor(getResources().getColor(R.color.text_blue));
            foreverCheck.setVisibility(View.VISIBLE);
        }
    }
}
