/*
 * Shows the organization list with a search bar and drives an IOrgListPresenter that reloads,
 * searches, cancels searches and goes back. Each launch or new intent is read for a "keyword"
 * extra: empty reloads the default view, and any other value fills the box and runs a search.
 * Search bar callbacks forward to the presenter, taps on the search box or a button tagged 0 open
 * WpSearchActivity, and a chosen user opens the contact detail page. The static go overloads all
 * funnel into one that puts ouguid, ouname and keyword extras on the intent.
 */
package com.quaralia.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.contact.R;
import com.quaralia.contact.presenter.IOrgListPresenter;
import com.quaralia.contact.presenter.OrganizationPresenter;
import com.quaralia.core.bean.UserBean;
import com.quaralia.workplatform.view.WpSearchActivity;

/**
 * 通讯录-组织Activity
 */
public class OrganizationActivity extends FrmBaseActivity implements View.OnClickListener, OnUserSelectedListener {

    public PageSearchBar searchBar;
    /**
     * Built last in initViews, after the search bar; handleIntent uses both, so it must not run
     * before initViews.
     */
    public IOrgListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_org_activity);
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // handleIntent runs before super.onNewIntent and reads only the passed intent, because
        // getIntent() still returns the launch intent here.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        setTitle(getString(R.string.org_title));
        searchBar = new PageSearchBar(pageControl);
        searchBar.init();
        searchBar.setButtonListener(this);
        presenter = new OrganizationPresenter(pageControl, this);
    }

    /**
     * A null or empty "keyword" extra loads the default organization view through reload; any
     * other value is put into the search box and searched at once.
     */
    public void handleIntent(Intent intent) {
        String keyWord = intent.getStringExtra("keyword");
        if (TextUtils.isEmpty(keyWord)) {
            presenter.reload();
        } else {
            searchBar.searchInput.setText(keyWord);
            onNbSearch(keyWord);//搜索结果
        }
    }

    @Override
    public void onNbSearch(String search) {
        super.onNbSearch(search);
        // Base handling runs first, then the presenter searches with the same text.
        presenter.search(search);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // Clearing the bar tells the presenter to drop the search.
        presenter.cancelSearch();
    }

    @Override
    public void onUserSelected(UserBean userBean) {
        ContactPluginApi.getInstance().getInvoke().getHandle()
                .goContactDetailActivity(this, userBean.userguid);
    }

    @Override
    public void onClick(View view) {
        // 点击搜索框或标签为0的按钮时进入搜索页，否则按钮用于清空搜索
        if (view == searchBar.searchInput || view == searchBar.actionButton
                && view.getTag() != null && (Integer) view.getTag() == 0) {
            // && binds tighter than ||, so the search box always reaches this branch, while the
            // action button needs a non-null Integer tag equal to 0. The search box opens search
            // with two arguments, and the tagged button adds the true flag.
            if (view == searchBar.searchInput) {
                WpSearchActivity.go(getContext(), 0);
            } else {
                WpSearchActivity.go(getContext(), 0, true);
            }
        } else if (view == searchBar.actionButton) {
            // An action button whose tag is null or not 0 clears the search instead.
            searchBar.clearSearch();
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty or whitespace-only search box back goes up a unit through the presenter,
        // which closes the page at the top; otherwise it only clears the search.
        if (TextUtils.isEmpty(searchBar.searchInput.getText().toString().trim())) {
            presenter.goBack();
        } else {
            searchBar.clearSearch();
        }
    }

    /**
     * 页面跳转方法
     */
    public static void go(Context context, String ouguid, String ouname, String filter) {
        // Every overload ends here, so all three extras are always set; a keyword of "" makes
        // handleIntent reload rather than search.
        Intent intent = new Intent(context, OrganizationActivity.class);
        intent.putExtra("ouguid", ouguid);
        intent.putExtra("ouname", ouname);
        intent.putExtra("keyword", filter);
        context.startActivity(intent);
    }

    public static void go(Context context, String ouguid, String ouname) {
        // Empty filter, so handleIntent reloads instead of searching.
        go(context, ouguid, ouname, "");
    }

    public static void go(Context context) {
        // Chains to go(context, filter) with "", which then passes an empty ouguid and the
        // org_title name.
        go(context, "");
    }

    public static void go(Context context, String filter) {
        // Example: go(ctx, "tom") starts the page with ouguid "", ouname from org_title and
        // keyword "tom", so handleIntent puts "tom" in the box and searches it.
        go(context, "", context.getString(R.string.org_title), filter);
    }
}
