/*
 * Shows a workflow detail screen. onCreate always adds one EJS web fragment to frgContent, loaded
 * from the "url" extra. When the "demo" extra equals "demo", it first builds a tabbed pager from
 * the JSON in the "params" extra. initData turns that JSON into EpointWorkflowBean, splits its
 * semicolon lists into the parallel titles, views and urls lists, creates one fragment per tab,
 * styles the TabLayout and fills a bottom button grid. Button taps, back presses, the right
 * navigation button and the edit-saved broadcast all become JavaScript calls or handler calls on
 * ejsFragment, while network changes go to whichever page the fragment field holds. Both receivers
 * are registered during creation and unregistered in onDestroy.
 */
package com.quaralia.android.workflow.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.BaseFragment;
import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.ui.widget.popup.ActionSheet;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.view.EJSFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EpointWorkflowActivity extends FrmBaseCompatActivity implements ViewPager.OnPageChangeListener,
        FrmBroadcastReceiver.OnReceiveListener {

    /**
     * Tab titles in display order. Entry i lines up with entry i of views and urls, and initData
     * fills this list once.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Per-tab page type: "1" makes that tab an EJSFragment loading the matching url, and any other
     * value makes an EpointBlankFragment whose view comes from util.initView.
     */
    private List<String> views = new ArrayList<>();

    /**
     * Per-tab target string, used as EJSBean.pageUrl or passed to util.initView depending on the
     * matching views entry.
     */
    private List<String> urls = new ArrayList<>();

    private CustomViewPager mViewPager;

    private TabLayout mTab;

    private LinearLayout tabLl;

    /**
     * Pages served by ViewPagerAdapter. A non-empty list makes initData return at once, so tabs
     * are built at most once.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Fragment that receives network-change events. initData sets it to the first tab, addFragment
     * then sets it to the web fragment, and onPageSelected sets it to the selected page.
     */
    public BaseFragment fragment;

    private ViewPagerAdapter adapter;

    public FrmBroadcastReceiver broadcastReceiver;

    /**
     * Holds every launch extra read as a string, plus a "data" entry written by setData, and is
     * returned by getData.
     */
    private Map dataMap = new HashMap<>();

    public EpointWorkflowBean todoBean;

    private GridView bottomGv;

    private LinearLayout bottomll;

    /**
     * All bottom buttons parsed from bottomBtns, in JSON order. bottomAdapter holds this same
     * list, so adding items and calling notifyDataSetChanged refreshes the grid.
     */
    private List<EpointWorkflowBtnModel> bottomAllData;

    /**
     * Overflow buttons, taken from index bottomBtnsMaxSize - 1 to the end, and listed in the
     * action sheet opened from the last visible cell.
     */
    private List<EpointWorkflowBtnModel> moreData;

    /**
     * Number of bottom cells shown before overflow. The bean can override it, and 0 means no cap.
     */
    private int bottomBtnsMaxSize = 5;

    private EpointWorkflowContainerUtil util;

    private EpointWorkflowBottomAdapter bottomAdapter;

    private ImageView editIv;

    /**
     * Tab indices as strings, split from isEditBtn on ";", for which the edit icon is shown.
     */
    private String[] showEditBtn;

    /**
     * Web fragment added by addFragment. Every JavaScript call from this activity goes to its web
     * view.
     */
    public EJSFragment ejsFragment;

    /**
     * Fires on the save-completed action registered in initView, and calls editSuccess() in the
     * page only when the ThirdPartyPackage extra equals this app's package name.
     */
    private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            String recvpkg = b.getString("ThirdPartyPackage");
            if (getPackageName().equals(recvpkg)) {
                ejsFragment.getWebView().loadUrl("javascript:editSuccess()");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_epoint_todo_detail);
        getNbBar().getView().setElevation(0);
        // Must run before initView, which binds bottomAdapter to the grid, and before initData,
        // which uses util and bottomAdapter.
        initLocalData();
        initView();
        // Tabs and bottom buttons are built only when the demo extra is exactly "demo". Otherwise
        // the screen is just the single web fragment.
        String demo = getIntent().getStringExtra("demo");
        if ((demo == null ? "" : demo).equals("demo")) {
            String params = getIntent().getStringExtra("params");
            initData(params);
        }
        // Runs after initData, so this replaces the first-tab value of the fragment field with the
        // web fragment.
        addFragment(R.id.frgContent);

        // 网络连接变化的广播
        registerNetChangeReceiver();
    }

    /**
     * Builds the web fragment from the "url" extra, using "" when absent, with pageStyle -1 given
     * both in the bean and as an argument, and commits it into containerId; fragment and
     * ejsFragment both end up pointing at it.
     */
    public void addFragment(int containerId) {
        String url = getIntent().getStringExtra("url");
        url = url == null ? "" : url;
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = url;
        ejsBean.pageStyle = -1;
        EJSFragment fragment = EJSFragment.newInstance(ejsBean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", ejsBean);
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        this.fragment = ejsFragment = fragment;
    }

    private void initLocalData() {
        bottomAllData = new ArrayList<>();
        moreData = new ArrayList<>();
        bottomAdapter = new EpointWorkflowBottomAdapter(EpointWorkflowActivity.this, bottomAllData, bottomBtnsMaxSize);
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        util = EpointWorkflowContainerUtil.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Each extra is read with Bundle.getString, so an extra that is not a String is stored as
        // null.
        for (String key : bundle.keySet()) {
            dataMap.put(key, bundle.getString(key));
        }
    }

    public Map getData() {
        return dataMap;
    }

    public void setData(JSONObject object) {
        dataMap.put("data", object.toString());
    }

    /**
     * Creates one instance of classz only to get its runtime class, so classz needs an accessible
     * no-argument constructor. Any failure there or in Gson parsing is printed, and the method
     * returns null.
     */
    public Object parseJsonObject(JsonObject jsonObject, Class<?> classz) {
        Gson gson = new Gson();
        Object obj = null;
        try {
            Class clz = classz.newInstance().getClass();
            obj = gson.fromJson(jsonObject.toString(), clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 构造tab页
     */
    public void initData(String data) {
        // Keeps the pages from a previous call instead of adding a second set.
        if (fragments != null && fragments.size() > 0) {
            return;
        }
        try {
            // Malformed or non-object JSON throws here, and the catch below toasts and finishes.
            JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
            todoBean = (EpointWorkflowBean)parseJsonObject(obj, EpointWorkflowBean.class);
            // Turning a missing isEditBtn into "" lets onPageSelected call isEmpty on it.
            // Splitting "" gives one empty entry, which matches no tab index.
            todoBean.isEditBtn = todoBean.isEditBtn == null ? "" : todoBean.isEditBtn;
            showEditBtn = todoBean.isEditBtn.split(";");
            util.zwFilePath = todoBean.zwFilePath == null ? "" : todoBean.zwFilePath;
            util.qpFilePath = todoBean.qpFilePath == null ? "" : todoBean.qpFilePath;
            // qpmode falls back to "1", while both file paths fall back to "".
            util.qpmode = todoBean.qpmode == null ? "1" : todoBean.qpmode;
            if (todoBean.bottomBtnsMaxSize != null && !todoBean.bottomBtnsMaxSize.isEmpty()) {
                // The parsed cap is copied into bottomAdapter.max so the adapter and
                // changeGridView agree. Non-numeric text throws NumberFormatException, which the
                // catch below handles.
                bottomBtnsMaxSize = Integer.valueOf(todoBean.bottomBtnsMaxSize);
                bottomAdapter.max = bottomBtnsMaxSize;
            }
            if (todoBean.title != null && !todoBean.title.isEmpty()) {
                setTitle(todoBean.title);
            }
            if (todoBean.rightTitle != null && !todoBean.rightTitle.isEmpty()) {
                getNbViewHolder().tvRight[0].setText(todoBean.rightTitle);
                getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);
            }
            if (todoBean == null) {
                toast("");
                finish();
            }

            // The three lists are split on ";" independently, but the fragment loop below counts
            // titles, so views and urls need at least as many entries. Example: tabTitles "A;B",
            // views "1;0", urls "u1;k2" gives a web tab loading u1 and a blank tab built from k2.
            String tabTitles[] = todoBean.tabTitles.split(";");
            titles.addAll(Arrays.asList(tabTitles));

            String views[] = todoBean.views.split(";");
            this.views.addAll(Arrays.asList(views));

            String urls[] = todoBean.urls.split(";");
            this.urls.addAll(Arrays.asList(urls));

            // With one tab or none, the tab strip is hidden.
            if (titles.size() <= 1) {
                mTab.setVisibility(View.GONE);
            }
            else {
                mTab.setVisibility(View.VISIBLE);
            }
            if (todoBean.bottomBtns != null) {
                JsonArray array = new JsonParser().parse(todoBean.bottomBtns).getAsJsonArray();
                for (JsonElement element : array) {
                    Gson gson = new Gson();
                    EpointWorkflowBtnModel item = gson.fromJson(element, EpointWorkflowBtnModel.class);
                    bottomAllData.add(item);
                }
                // Starts with one column per button. The cap branch below can lower it.
                bottomGv.setNumColumns(bottomAllData.size());
                if (bottomAllData.size() > 0) {
                    bottomll.setVisibility(View.VISIBLE);
                    // With a cap of 0, every button stays in the grid (adapter max 999), and
                    // changeGridView gives each a fifth of the screen width, so the grid may be
                    // wider than the screen.
                    if (bottomBtnsMaxSize == 0) {
                        bottomAdapter.max = 999;
                    }
                    else {
                        // Example: 7 buttons with a cap of 5 gives 5 columns. moreData takes
                        // indices 4, 5 and 6, and cell 4 opens the sheet in place of button 4.
                        if (bottomAllData.size() > bottomBtnsMaxSize) {
                            bottomGv.setNumColumns(bottomBtnsMaxSize);
                            for (int i = bottomBtnsMaxSize - 1; i < bottomAllData.size(); i++) {
                                moreData.add(bottomAllData.get(i));
                            }
                        }
                    }
                    // Sizing needs the final column count and cap, so it runs after both are set.
                    changeGridView();
                    bottomAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e) {
            toast("");
            finish();
        }

        try {
            // Builds one page per title, with the type taken from views and the target from urls
            // at the same index.
            for (int i = 0; i < titles.size(); i++) {
                if (this.views.get(i).equals("1")) {
                    EJSBean ejsBean = new EJSBean();
                    ejsBean.pageUrl = urls.get(i);
                    EJSFragment fragment = EJSFragment.newInstance(ejsBean);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", ejsBean);
                    bundle.putInt("pageStyle", -1);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
                else {
                    EpointBlankFragment pager = new EpointBlankFragment();
                    pager.customView = util.initView(this, urls.get(i));
                    fragments.add(pager);
                }
            }
        }
        catch (Exception e) {
            toast("");
            finish();
        }

        try {
            fragment = fragments.get(0);
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            // A limit of titles.size() - 1 keeps every other page alive, so switching tabs does
            // not rebuild web pages.
            mViewPager.setOffscreenPageLimit(titles.size() - 1);
            // Creates the tabs from getPageTitle. The true argument makes the tabs refresh when
            // the adapter's data changes.
            mTab.setupWithViewPager(mViewPager, true);
            // Default strip background, used when the bean gives no tabBgColor.
            String tabBgColor = "#2E7CF6";
            if (todoBean.tabBgColor != null && !todoBean.tabBgColor.isEmpty()) {
                tabBgColor = todoBean.tabBgColor;
            }
            tabLl.setBackgroundColor(Color.parseColor(tabBgColor));
            if (todoBean.linePadding != null && !todoBean.linePadding.isEmpty()) {
                // linePadding, in dp, becomes both the left and the right margin of every tab
                // view.
                setIndicator(mTab, Integer.valueOf(todoBean.linePadding), Integer.valueOf(todoBean.linePadding));
            }
            if (todoBean.lineHeight != null && !todoBean.lineHeight.isEmpty()) {
                // lineHeight is in dp and is turned into pixels with the system display metrics.
                mTab.setSelectedTabIndicatorHeight((int)TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(todoBean.lineHeight), Resources.getSystem().getDisplayMetrics()));
            }
            if (todoBean.lineColor != null && !todoBean.lineColor.isEmpty()) {
                mTab.setSelectedTabIndicatorColor(Color.parseColor(todoBean.lineColor));
            }
            // More than five tabs switch the strip to scrolling. Otherwise the default mode stays.
            if (titles.size() > 5) {
                mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            
            // The pager takes over the screen and frgContent is hidden, but ejsFragment still
            // refers to the fragment added there.
            mViewPager.setVisibility(View.VISIBLE);
            findViewById(R.id.frgContent).setVisibility(View.GONE);
            // Shows the icon at start only if isEditBtn lists "0", the first tab's index, using
            // the same string match as onPageSelected.
            for (int i = 0; i < showEditBtn.length; i++) {
                if (showEditBtn[i].equals("0")) {
                    editIv.setVisibility(View.VISIBLE);
                }
            }
            // showTab defaults to "0". getTabView compares it with each position to style the
            // initially selected tab.
            todoBean.showTab = todoBean.showTab != null && !todoBean.showTab.isEmpty() ? todoBean.showTab : "0";
            // Replaces each tab created by setupWithViewPager with the item_tab view from
            // getTabView. changeTabStatus later looks up txt_title inside that view.
            for (int i = 0; i < titles.size(); i++) {
                // 创建Tab
                TabLayout.Tab tabAt = mTab.getTabAt(i);
                // 设置自定义视图
                tabAt.setCustomView(getTabView(i));
            }
            // Selecting or unselecting a tab restyles its title through changeTabStatus.
            // Reselecting changes nothing.
            mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    changeTabStatus(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    changeTabStatus(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            if (todoBean.showTab != null && !todoBean.showTab.isEmpty()) {
                // Opens the tab named by showTab. A non-numeric value throws and leads to the
                // catch below.
                mViewPager.setCurrentItem(Integer.valueOf(todoBean.showTab));
            }
            // Swiping is switched off only when isAllowScroll is exactly "0".
            if (todoBean.isAllowScroll != null && todoBean.isAllowScroll.equals("0")) {
                mViewPager.setNoScroll(true);
            }
        }
        catch (Exception e) {
            toast("");
            finish();
            return;
        }

    }

    /**
     * Returns the fragments built in initData by position instead of creating new ones, and takes
     * page titles from titles.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int i) {

            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Binds views and listeners. The bottom bar starts hidden until initData finds buttons, and
     * the edit icon starts hidden until a listed tab is shown.
     */
    private void initView() {
        bottomll = (LinearLayout)findViewById(R.id.bottom_ll);
        bottomGv = (GridView)findViewById(R.id.bottom_gv);
        editIv = (ImageView)this.findViewById(R.id.zw_img);
        tabLl = (LinearLayout)findViewById(R.id.tab_ll);
        mTab = (TabLayout)findViewById(R.id.tab);
        mViewPager = (CustomViewPager)findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);

        editIv.setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        registerReceiver(mSaveReceiver, filter);
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The intent comes from util, built from the paths initData stored. Any
                    // exception, including a missing activity to open it, shows a toast instead.
                    Intent i = util.getOpenIntent(EpointWorkflowActivity.this);
                    startActivity(i);
                }
                catch (Exception e) {
                    ToastUtils.show(EpointWorkflowActivity.this, "");
                }
            }
        });
        bottomGv.setAdapter(bottomAdapter);
        bottomGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last visible cell opens the sheet, and only when overflow exists. With
                // a cap of 0, no cell does.
                if (bottomBtnsMaxSize != 0 && bottomAllData.size() > bottomBtnsMaxSize
                    && position == bottomBtnsMaxSize - 1) {
                    ActionSheet dialog = new ActionSheet(EpointWorkflowActivity.this);
                    String[] str = new String[moreData.size()];
                    for (int i = 0; i < moreData.size(); i++) {
                        str[i] = moreData.get(i).operationname;
                    }
                    dialog.setItems(str);
                    dialog.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View anchorView) {
                            Gson gson = new Gson();
                            // The sheet position counts within moreData, not bottomAllData. With a
                            // cap of 5, sheet item 0 is button 4 but is sent as position 0,
                            // together with that button's JSON.
                            ejsFragment.getWebView().loadUrl("javascript:addOperateBtnEventListener(" + position + "," + gson.toJson(moreData.get(position)) + ")");
                        }
                    });
                    dialog.setOnDismissListener(new ActionSheet.OnDismissListener() {

                        @Override
                        public void onDismiss(boolean cancelled) {

                        }
                    });
                    dialog.show();
                }
                else {
                    Gson gson = new Gson();
                    // Sends the grid position and the tapped button, serialized by Gson, to
                    // addOperateBtnEventListener in the page.
                    ejsFragment.getWebView().loadUrl("javascript:addOperateBtnEventListener(" + position + "," + gson.toJson(bottomAllData.get(position)) + ")");
                }
            }
        });
        bottomll.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Points fragment at the new page and shows the edit icon when the position's string form is
     * in showEditBtn. The loop stops at the first match, so an earlier mismatch that hid the icon
     * is overridden. Example: isEditBtn "0;2" shows the icon on tabs 0 and 2 and hides it on tab
     * 1.
     */
    @Override
    public void onPageSelected(int position) {
        fragment = fragments.get(position);
        if (!todoBean.isEditBtn.isEmpty()) {
            try {
                for (int i = 0; i < showEditBtn.length; i++) {
                    if (String.valueOf(position).equals(showEditBtn[i])) {
                        editIv.setVisibility(View.VISIBLE);
                        break;
                    }
                    else {
                        editIv.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception e) {
                ToastUtils.show(EpointWorkflowActivity.this, "");
            }

        }
        else {
            editIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection, then gives every tab view equal
     * weight, no padding and the given dp margins on both sides, so tabs share the width and sit
     * inset by those margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout)tabStrip.get(tabs);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * A page handler registered for OnClickNbBack takes priority. Otherwise the web view goes back
     * only if it has history, its URL differs from the start page and the back-forward list holds
     * more than one entry; in every other case the base back runs.
     */
    @Override
    public void onNbBack() {
        boolean listener = ejsFragment.getPresenter().eventHandler.isRegistered("OnClickNbBack");
        if (listener) {
            ejsFragment.getPresenter().eventHandler.onClickNbBack();
        }
        else {
            if (ejsFragment.getWebView().canGoBack() && !ejsFragment.getWebView().getUrl().equals(ejsFragment.getEjsBean().pageUrl)) {
                int backListItemCount = ejsFragment.getWebView().copyBackForwardList().getSize();
                if (backListItemCount > 1) {
                    ejsFragment.getWebView().goBack();
                }
                else {
                    super.onNbBack();
                }
            }
            else {
                super.onNbBack();
            }
        }
    }

    /**
     * After the base handling, calls onClickNbRight() in the page.
     */
    @Override
    public void onNbRight(View objView, int indexId) {
        super.onNbRight(objView, indexId);
        ejsFragment.getWebView().loadUrl("javascript:onClickNbRight()");
    }

    /**
     * 注册网络连接变化的广播
     */
    public void registerNetChangeReceiver() {
        // The null check registers the receiver once. It covers connectivity changes and the
        // download status action, with this activity given as its listener.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.quaralia.download.STATUS_CHANGES");
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Exceptions from super.onDestroy are swallowed, so both receivers are still unregistered
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        }
        catch (Exception e) {

        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (mSaveReceiver != null) {
            unregisterReceiver(mSaveReceiver);
        }
    }

    /**
     * Hardware back goes first to the page's OnClickBack handler if one is registered, then to
     * presenter.goBack(false). Without a presenter, the base navigation-bar back runs.
     */
    @Override
    public void onBackPressed() {
        EJSPresenter presenter = ejsFragment.getPresenter();
        if (presenter != null) {
            if (presenter.eventHandler.isRegistered("OnClickBack")) {
                presenter.eventHandler.onClickBack();
            }
            else {
                presenter.goBack(false);
            }
        }
        else {
            super.onNbBack();
        }
    }

    /**
     * Connectivity changes reach the page only when fragment is an EJSFragment whose page
     * registered OnNetChanged, with netWorkType from DeviceUtil. The download status action does
     * nothing here, and only the RECEIVE_MESSAGE action toasts its message extra.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (fragment == null) {
                return;
            }
            EJSPresenter presenter = null;
            if ((fragment instanceof EJSFragment)) {
                presenter = ((EJSFragment)fragment).getPresenter();
            }

            if (presenter != null && presenter.eventHandler.isRegistered("OnNetChanged")) {
                Map<String, Object> data = new HashMap<>();
                data.put("netWorkType", DeviceUtil.getNetWorkType(context));
                presenter.eventHandler.onNetChanged(data);
            }
        }
        else if (!action.equals("com.quaralia.download.STATUS_CHANGES")
            && action.equals("com.quaralia.ejs.RECEIVE_MESSAGE")) {
            toast(intent.getStringExtra("message"));
        }

    }

    /**
     * Sizes the grid from the screen width. Example with 1080 px: a cap of 5 and 7 buttons gives
     * 216 px columns in a 1080 px grid, a cap of 0 and 8 buttons gives 216 px cells in a 1728 px
     * grid, and 3 buttons under the cap get 360 px each.
     */
    private void changeGridView() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        int itemWidth;
        int allWidth;
        if (this.bottomBtnsMaxSize == 0) {
            itemWidth = width / 5;
            allWidth = this.bottomAllData.size() * itemWidth;
        }
        else if (this.bottomAllData.size() > this.bottomBtnsMaxSize) {
            itemWidth = width / this.bottomBtnsMaxSize;
            allWidth = width;
        }
        else {
            itemWidth = width / this.bottomAllData.size();
            allWidth = width;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bottomGv.setLayoutParams(params);
        bottomGv.setColumnWidth(itemWidth);
        // NO_STRETCH keeps every column at exactly itemWidth instead of sharing out leftover
        // space.
        bottomGv.setStretchMode(GridView.NO_STRETCH);
    }

    /**
     * 添加tab view
     */
    private View getTabView(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView tv = (TextView)view.findViewById(R.id.txt_title);
        tv.setText(titles.get(position));
        tv.setBackgroundColor(Color.TRANSPARENT);
        // Starts from the unselected colour and size. The tab whose index equals showTab then gets
        // the selected colour, size and bold style here, so the first tab shown is styled before
        // any selection callback.
        String textColor = "#B3FFFFFF";
        if (todoBean.titleColor != null && !todoBean.titleColor.isEmpty()) {
            textColor = todoBean.titleColor;
        }
        tv.setTextColor(Color.parseColor(textColor));
        String fontSize = "16";
        if (todoBean.tabFontSize != null && !todoBean.tabFontSize.isEmpty()) {
            fontSize = todoBean.tabFontSize;
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize));
        if (todoBean.showTab.equals(String.valueOf(position))) {
            if (todoBean.titleSelectColor != null && !todoBean.titleSelectColor.isEmpty()) {
                tv.setTextColor(Color.parseColor(todoBean.titleSelectColor));
            }
            else {
                tv.setTextColor(Color.WHITE);
            }
        }
        if (todoBean.tabSelectedFontSize != null && !todoBean.tabSelectedFontSize.isEmpty()) {
            if (todoBean.showTab.equals(String.valueOf(position))) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(todoBean.tabSelectedFontSize));
            }
        }
        if (todoBean.tabSelectedFontBold != null && todoBean.tabSelectedFontBold.equals("1")) {
            if (todoBean.showTab.equals(String.valueOf(position))) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }

        return view;
    }

    /**
     * 切换标题状态
     */
    private void changeTabStatus(TabLayout.Tab tab, boolean select) {
        // Selected tabs use tabSelectedFontSize (default 16), titleSelectColor (default white) and
        // bold only when tabSelectedFontBold is "1". Unselected tabs return to the same normal
        // defaults getTabView uses.
        TextView tv = (TextView)tab.getCustomView().findViewById(R.id.txt_title);
        if (select) {
            if (todoBean.tabSelectedFontBold != null && todoBean.tabSelectedFontBold.equals("1")) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            else {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            String fontSize = "16";
            if (todoBean.tabSelectedFontSize != null && !todoBean.tabSelectedFontSize.isEmpty()) {
                fontSize = todoBean.tabSelectedFontSize;
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize));
            if (todoBean.titleSelectColor != null && !todoBean.titleSelectColor.isEmpty()) {
                tv.setTextColor(Color.parseColor(todoBean.titleSelectColor));
            }
            else {
                tv.setTextColor(Color.WHITE);
            }
        }
        else {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            String fontSize = "16";
            if (todoBean.tabFontSize != null && !todoBean.tabFontSize.isEmpty()) {
                fontSize = todoBean.tabFontSize;
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize));
            String textColor = "#B3FFFFFF";
            if (todoBean.titleColor != null && !todoBean.titleColor.isEmpty()) {
                textColor = todoBean.titleColor;
            }
            tv.setTextColor(Color.parseColor(textColor));
        }
    }

}
