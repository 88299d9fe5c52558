/*
 * Full-screen activity hosting one H5WebFragment, whose page bean comes from saved state, the
 * launch intent or the stored "h5-index-url" value. onCreate fixes the order: shared database
 * first, then the bean, the layout, the fragment and the receiver. Back presses, permission
 * results and connectivity changes are passed to the fragment's presenter. A page that registered
 * the matching event handles them itself. A second back key press within two seconds closes the
 * activity.
 */
package com.quaralia.app.project.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.workplatform.database.PlatformDbHelper;

import java.util.HashMap;
import java.util.Map;

public class WSSBH5LoginActivity extends FrmBaseCompatActivity implements FrmBroadcastReceiver.OnReceiveListener
{

    public H5WebFragment h5Fragment;
    public EJSBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate, so it takes effect before any base-class setup runs.
        PlatformDbHelper.useSharedDb();
        super.onCreate(savedInstanceState);
        pageControl.getTitleBar().getView().setVisibility(View.GONE);
        // The bean must be loaded before addFragment, which hands it to H5WebFragment.newInstance.
        loadBean(savedInstanceState);
        setLayout(R.layout.ejs_activity);
        addFragment(R.id.frgContent);
        registerNetReceiver();
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. The starting value 0
     * makes the first press always show the toast.
     */
    private long lastBackTime = 0;//退出程序计时

    /**
     * Preference order is the saved "bean", then the intent extra "bean", then a new bean for the
     * URL stored under "h5-index-url". So bean is never null after this method.
     */
    public void loadBean(Bundle bundle) {
        if (bundle != null && bundle.containsKey("bean")) {
            bean = (EJSBean) bundle.getSerializable("bean");
        }
        else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }
        if(bean == null){
            // 使用 KeyValueStore h5-index-url 地址启动web
            bean = new EJSBean(KeyValueStore.get("h5-index-url"));
        }
    }

    public void addFragment(int container) {
        h5Fragment = H5WebFragment.newInstance(bean);
        getSupportFragmentManager().beginTransaction().add(container, h5Fragment).commit();
    }

    public FrmBroadcastReceiver receiver;

    public void registerNetReceiver() {
        // The null check stops a second call from registering the same listener twice; onDestroy
        // unregisters it.
        if (receiver == null) {
            receiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.quaralia.download.STATUS_CHANGES");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    protected boolean shouldShowNavBar() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "bean" so that loadBean and onRestoreInstanceState find it when the activity
        // is recreated.
        if (bean != null)
            outState.putSerializable("bean", bean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        }
    }

    @Override
    public void onBackPressed() {
        // This relies on h5Fragment having been set in onCreate. A page that registered
        // OnClickBack handles back itself; otherwise its web view goes back via goBack(false).
        // Without a presenter, back falls through to onNbBack.
        EJSPresenter page = h5Fragment.getPresenter();
        if (page != null) {
            if (page.eventHandler.isRegistered("OnClickBack")) {
                page.eventHandler.onClickBack();
            }
            else {
                page.goBack(false);
            }
        }
        else {
            super.onNbBack();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // On a connectivity change the page is told only when the presenter exists and
            // registered OnNetChanged. The network type goes in the map under "netWorkType".
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 网络状态改变
                if (h5Fragment == null)
                    return;
                else {
                    EJSPresenter page = h5Fragment.getPresenter();
                    if (page != null && page.eventHandler.isRegistered("OnNetChanged")) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("netWorkType", DeviceUtil.getNetWorkType(context));
                        page.eventHandler.onNetChanged(params);
                    }
                }
            }
            else if (action.equals("com.quaralia.download.STATUS_CHANGES")) {
                // 文件下载状态改变
            }
            else if (action.equals("com.quaralia.ejs.RECEIVE_MESSAGE")) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also passed to the presenter, so the page that asked for a permission
        // receives the answer.
        h5Fragment.getPresenter()
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both go methods start the activity with the bean in the "bean" extra, which loadBean reads
     * when there is no saved state.
     */
    public static void go(Context context, EJSBean bean) {
        Intent intent = new Intent(context, WSSBH5LoginActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    public static void go(Context context, String pageUrl) {
        go(context, new EJSBean(pageUrl));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitConfirm();
        }
        return false;
    }

    public void exitConfirm() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
        // later) finishes the activity, while one at 12500 would show the toast again.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            ToastUtils.show(this, "再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }
        else {
            finish();
        }
    }

}
