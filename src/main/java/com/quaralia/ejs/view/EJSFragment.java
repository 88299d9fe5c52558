/*
 * Hosts one web page built from an EJSBean passed in the fragment arguments. onActivityCreated
 * sets the layout and reads the bean, then initViews looks up the progress bar, web view and
 * refresh layout, builds the EJSPresenter and starts it with init. After that the fragment mostly
 * forwards: lifecycle calls and activity and permission results go to the presenter, while
 * pull-to-refresh, navigation bar clicks and search text go to the presenter's eventHandler. It
 * implements EJSView so the presenter can reach these widgets through getters, which return null
 * until initViews has run.
 */
package com.quaralia.ejs.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import com.quaralia.baseapp.baseactivity.BaseFragment;
import com.quaralia.baseapp.baseactivity.delegate.SearchTitleBar;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.cardview.CardLayout;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 设计fragment，将webview等设计到fragment中
 */
public class EJSFragment extends BaseFragment implements EJSView {
    /**
     * Page parameters, read from the "bean" argument in onActivityCreated; null before that point.
     */
    private EJSBean ejsBean;
    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 刷新
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 加载页面
     */
    private PageSearchBar searchBar;

    private EJSWebView webView;
    @Override
  public CardLayout getCardView() {
        return cardView;
    }

    private CardLayout cardView;
    /**
     * Assigned in initViews; the refresh listener, the status view reload action and every
     * lifecycle override dereference it.
     */
    private EJSPresenter presenter;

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

    @Override
    public PageSearchBar getSearchBar() {
        return searchBar;
    }

    @Override
    public EJSBean getEjsBean() {
        return ejsBean;
    }

    /**
     * 创建fragment实例
     *
     * @param bean 页面参数
     */
    public static EJSFragment newInstance(EJSBean bean) {
        // The bean is stored under the key "bean", which onActivityCreated reads back, so the
        // fragment must be created here for its arguments to hold the bean.
        EJSFragment fragment = new EJSFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before initViews looks up views by id.
        setLayout(R.layout.ejs_fragment);
        // Read before initViews because the presenter is constructed with this bean.
        this.ejsBean = (EJSBean) getArguments().getSerializable("bean");

        initViews();
    }

    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        webView = (EJSWebView) findViewById(R.id.wv);

        // Pull-to-refresh starts disabled; the presenter can turn it on later through
        // setRefreshEnabled.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        //是否可以下拉刷新
        refreshLayout.setEnabled(false);
        //下拉刷新回调
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.eventHandler.onPageRefresh();
            }
        });


        // Needs the web view found above and the bean, so it must come after those lookups and
        // before presenter.init.
        presenter = new EJSPresenter(this, ejsBean, webView);

        //判断是否为导航页面
        if (!(pageControl.getTitleBar() instanceof SearchTitleBar)) {
            // Only built when the title bar is not a SearchTitleBar; otherwise searchBar stays
            // null and getSearchBar returns null.
            searchBar = new PageSearchBar(pageControl);
            searchBar.init();

        }
        pageControl.getStatusView().setRefreshAction(getString(R.string.status_page_reload),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status view's reload button asks the presenter to reload with true.
                        presenter.reload(true);
                    }
                });

        //初始化，开始加载页面
        presenter.init();
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void setRefreshColor(int color) {
        refreshLayout.setColorSchemeColors(color);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the presenter without calling super.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复webview状态
        presenter.onResume();
        // The presenter is resumed first, then the web view; onPause keeps the same order.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停webview加载程序
        presenter.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        //销毁webview

        presenter.onDestroy();
        // The presenter is destroyed and the web view history cleared before the base class tears
        // the view down.
        webView.clearHistory();
        super.onDestroyView();

    }

    @Override
    public void onNbRight(View v, int which) {
        super.onNbRight(v, which);
        //右边按钮点击事件
        presenter.eventHandler.onClickNbRight(which);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);

        //左边按钮点击事件
        if (v.getTag() != null && "close".equals(v.getTag().toString())) {
            // A left button tagged "close" runs the base back action directly, skipping the page's
            // left-button handler.
            super.onNbBack();
        } else {
            presenter.eventHandler.onClickNbLeft();
        }
    }


    @Override
    public void onNbTitle(View v) {
        super.onNbTitle(v);
        //标题点击事件
        presenter.eventHandler.onClickNbTitle(0);
    }

    @Override
    public void onNbBack() {
        //返回 OnClickNbBack()
        if (presenter.eventHandler.isRegistered("OnClickNbBack")) {
            // When the page has registered "OnClickNbBack" it gets the back press and no web or
            // fragment navigation happens here.
            presenter.eventHandler.onClickNbBack();
        } else {
            //回退
            if (webView.canGoBack() && !webView.getUrl().equals(ejsBean.pageUrl)) {
                // Web history is used only when the view can go back and is not on the bean's
                // start URL; on the start URL the base back action runs even if history exists.
                if (webView.copyBackForwardList().getSize() > 1) {
                    webView.goBack();
                } else {
                    super.onNbBack();
                }
            } else {
                super.onNbBack();
            }
        }
    }


    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        //清空搜索关键字
        Map<String, Object> map = new HashMap<String, Object>();
        // Clearing the search sends an empty keyWord through the same onSearch path as a real
        // search.
        map.put("keyWord", "");
        presenter.eventHandler.onSearch(map);
    }

    @Override
    public void onNbSearch(String keyWord) {
        super.onNbSearch(keyWord);

        //转义关键字后传给页面
        String output = keyWord.replace("\\", "\\\\");
        // Backslashes are doubled first and quotes escaped second, so the backslashes added for
        // quotes are not doubled again; a'b\ becomes a\'b\\.
        output = output.replace("'", "\\'");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyWord", output);
        presenter.eventHandler.onSearch(map);
    }
}
