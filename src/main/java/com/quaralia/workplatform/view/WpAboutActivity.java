/*
 * About screen that shows the app name, icon and installed version, and runs a silent update check
 * when it opens. The check result sets the update row's label and badge. Tapping that row turns
 * silent mode off. It then re-requests if the last check failed, or shows the dialog from the
 * stored result otherwise. Ten quick taps on the icon, each within one second of the previous,
 * copy debug info.
 */
package com.quaralia.workplatform.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.bean.UpdateBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.widget.BadgeView;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.session.UpdateChecker;
import com.google.gson.JsonObject;

public class WpAboutActivity extends FrmBaseActivity implements View.OnClickListener {
    public TextView versionText;
    public TextView appNameText;
    public RelativeLayout updateLayout;
    public ImageView iconImage;
    public TextView arrowText;
    public BadgeView tipsBadge;
    public UpdateChecker updateChecker;
    /**
     * Icon taps in the current run; the handler resets it to 0 one second after the last tap.
     */
    public int clickCount = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };
    /**
     * Set when the last request failed, so the next tap on the update row retries instead of
     * showing a dialog.
     */
    private Boolean loadFailed = false;
    /**
     * While true, results only update the row: no dialog and no error toast. It starts true for
     * the automatic check on open.
     */
    private Boolean silent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_about_activity);
        setNbTitle(getString(R.string.about_title));
        initViews();
    }

    public void initViews() {
        versionText = (TextView) findViewById(R.id.tv_version);
        appNameText = (TextView) findViewById(R.id.tv_appname);
        updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        arrowText = (TextView) findViewById(R.id.tv_arraw);
        tipsBadge = (BadgeView) findViewById(R.id.tv_tips);
        tipsBadge.setVisibility(View.GONE);
        appNameText.setText(R.string.app_name);
        iconImage.setImageResource(ResManager.getMipmapInt("ic_launcher"));
        versionText.setText("V" + ClipboardUtil.getVersionName(this));
        updateLayout.setOnClickListener(this);
        iconImage.setOnClickListener(this);

        silent = true;
        loadUpdate();
    }

    /**
     * 加载更新数据
     */
    private void loadUpdate() {
        // Created once and reused across retries, so its busy flag carries over between calls.
        if (updateChecker == null)
            updateChecker = new UpdateChecker(pageControl);
        // This callback replaces the checker's default one, so it must store the bean and clear
        // busy on error itself. After a silent success busy stays set until showUpdateDialog runs,
        // e.g. on the first tap of the update row.
        updateChecker.checkUpdate(null, new RequestCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean entity) {
                // Storing the bean lets a later tap show the dialog without another request.
                updateChecker.setUpdateBean(entity);
                if (updateChecker.hasNewVersion()) {
                    arrowText.setText(getString(R.string.about_update));
                    tipsBadge.setVisibility(View.VISIBLE);
                } else {
                    arrowText.setText(getString(R.string.about_noupdate));
                }
                // Only a user-triggered retry, with silent false, opens the dialog or the
                // no-update toast right away.
                if (!silent) {
                    updateChecker.showUpdateDialog();
                }
                loadFailed = false;
            }


            @Override
            public void onError(int status, @Nullable String message, @Nullable JsonObject entity) {
                loadFailed = true;
                // Clears busy so that checkUpdate does not ignore the retry on the next tap.
                updateChecker.setBusy(false);
                if (!silent) {
                    // Falls back to a generic network-error text when the server gave no message.
                    if (TextUtils.isEmpty(message))
                        pageControl.showToast(getString(R.string.status_network_error));
                    else
                        pageControl.showToast(message);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view == updateLayout) {

            silent = false;
            if (loadFailed) {
                loadUpdate();
            } else {
                // Uses the stored result. With no result yet, hasNewVersion is false and the
                // no-update path runs.
                updateChecker.showUpdateDialog();
            }
        } else if (view == iconImage) {
            // Re-arms the one-second reset on every tap, so only a fast run of taps keeps
            // counting.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000L);
            // Fires on the tenth tap of a run, since the count goes 0 through 9 before each
            // increment; later taps in the same run don't fire again.
            if (clickCount == 9) {
                ClipboardUtil.copyDebugInfo(pageControl.getContext());
            }
            clickCount++;
        }
    }
}
