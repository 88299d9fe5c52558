/*
 * Search screen that hands each search key typed in the navigation bar to a ContactSearchPage and
 * closes when the right bar button is pressed. The go overloads fill in defaults, tag -1 and
 * isVoice false, and all end in one method that starts the activity with fixed extras.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.search.SearchView;
import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.core.R;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.presenter.ContactSearchPage;

/**
 * 搜索页面
 *
 */
public class WpSearchActivity extends FrmBaseActivity {

    IBaseInvoke<IContactHandle> contactInvoke;
    SearchView searchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_search_activity);

        contactInvoke = ContactPluginApi.getInstance().getInvoke();
        initView();
    }

    public void initView() {
        // onNbSearch calls through this helper, so it must be created before any search arrives.
        searchHelper = new ContactSearchPage(pageControl);
    }

    @Override
    public void onNbRight(View view, int MenuIndex) {
        super.onNbRight(view, MenuIndex);
        // The keyboard hide is requested first; finish then runs 200 ms later on this thread's
        // looper.
        DeviceUtil.hideKeyboard(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void onNbSearch(String key) {
        super.onNbSearch(key);
        searchHelper.onSearch(key);
    }
    public static void go(Context context) {
        go(context, -1);
    }
    public static void go(Context context, boolean isVoice) {
        go(context, -1, isVoice);
    }
    public static void go(Context context, int tag) {
        go(context, tag, false);
    }
    /**
     * Always sends pageStyle 2 and encodes isVoice as 1 or 0 in "pageStartVioce".
     */
    public static void go(Context context, int tag, boolean isVoice) {
        Intent intent = new Intent(context, WpSearchActivity.class);
        intent.putExtra("pageStyle", 2);
        intent.putExtra("TAG", tag);
        intent.putExtra("pageStartVioce", isVoice?1:0);
        context.startActivity(intent);
    }
}
