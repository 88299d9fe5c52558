/*
 * Card that hosts an EJS web page. showPage builds the web view and a progress bar on the given
 * activity and puts the web view into the card content at the requested height. It then hands the
 * web view to a new EJSPresenter and calls its init. The EJSView getters return what showPage
 * created, so they give null until it has run. The refresh methods do nothing.
 */
package com.quaralia.ejs.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.cardview.CardLayout;
import com.quaralia.core.ui.widget.cardview.CardView;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.view.webview.EJSWebView;

/**
 * 以EJS页面为内容的卡片：页面显示在卡片内容区，页面的card API作用于这张卡片
 */
public class EJSCardView extends CardView implements EJSView {

    public EJSWebView webView;

    private ProgressBar progressBar;

    private ActivityHost pageControl;

    private EJSPresenter presenter;

    private EJSBean ejsBean;

    public EJSCardView(Context context) {
        super(context);
    }

    /**
     * 卡片初始高度所占的格子数（共4格），未设置时占1格
     */
    public int getInitRatio(int heightunit) {
        // Zero or a negative count falls back to one unit: 0 gives 1, and 3 stays 3.
        return heightunit > 0 ? heightunit : 1;
    }

    /**
     * 在卡片中加载页面
     *
     * @param activity  卡片所在的页面，页面的状态和提示显示在这里
     * @param bean      页面参数
     * @param initRatio 卡片高度所占的格子数
     */
    public void showPage(Activity activity, EJSBean bean, int initRatio) {
        this.ejsBean = bean;
        // The activity must be a FrmBaseCompatActivity, otherwise this cast throws
        // ClassCastException.
        this.pageControl = ((FrmBaseCompatActivity) activity).pageControl;
        webView = new EJSWebView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // getUnitHeight turns the unit count into the content height, so showPage(activity, bean,
        // getInitRatio(0)) makes the card one unit tall.
        setContent(webView, getUnitHeight(initRatio));
        // The presenter is created only after webView, progressBar, pageControl and ejsBean are
        // assigned, so anything it reads through this view's getters is already set.
        presenter = new EJSPresenter(this, bean, webView);
        presenter.init();
    }

    @Override
    public ActivityHost getPageControl() {
        return pageControl;
    }

    @Override
    public EJSPresenter getPresenter() {
        return presenter;
    }

    @Override
    public EJSWebView getWebView() {
        return webView;
    }

    /**
     * 卡片没有搜索标题栏
     */
    @Override
    public PageSearchBar getSearchBar() {
        return null;
    }

    @Override
    public CardLayout getCardView() {
        return this;
    }

    @Override
    public EJSBean getEjsBean() {
        return ejsBean;
    }

    /**
     * 卡片中不显示的进度条，供页面加载进度更新
     */
    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 卡片不能下拉刷新
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
    }

    @Override
    public void setRefreshColor(int color) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }
}
