/*
 * Shows the message tab: a search bar on top and two lists fed by MessageListPresenter, one for
 * module messages and one for instant-messaging conversations, with a divider between them. The
 * presenter loads data and calls back through the MessageListView methods. The fragment turns taps
 * and child clicks into presenter calls, choosing the call by which adapter raised the event, and
 * forwards unread counts to the hosting activity's tab badge. Views must exist before the
 * presenter is created and asked to load, and onActivityCreated ensures this through the order of
 * its steps.
 */
package com.quaralia.message.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.baseapp.baseactivity.BaseFragment;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.message.adapter.MessageAdapter;
import com.quaralia.message.presenter2.MessageListActions;
import com.quaralia.message.presenter2.MessageListPresenter;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.contract3.PagedView;
import com.quaralia.workplatform.view.WpSearchActivity;

import java.util.List;

/**
 * 消息--fragment
 *
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageListView<MessageListPresenter>, AdapterListeners.OnItemClickListener, AdapterListeners.OnItemChildClickListener {
    private SwipeRefreshLayout refreshLayout;
    public RecyclerView moduleRecyclerView;
    public MessageListActions presenter;
    public MessageAdapter moduleAdapter;
    public MessageAdapter imAdapter;
    public RecyclerView imRecyclerView;
    public int selectedPosition;
    public View partingLine;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order is layout, then views, then presenter, because the presenter's first load may
        // call showModuleList or stopRefresh, which use views found in initViews.
        setLayout(R.layout.wpl_message_fragment);
        initViews();
        setPresenter(new MessageListPresenter(pageControl, this));
        presenter.loadMessages();
    }

    public void initViews() {
        //标题栏使用PageSearchBar
        final PageSearchBar searchBar = new PageSearchBar(pageControl);
        searchBar.init();
        //语音和搜索按钮
        searchBar.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-text search URL is read on every click, so a value stored later takes
                // effect without rebuilding the fragment. When the URL is empty, the native search
                // screen opens instead of a web page.
                String ejsSearchUrl = KeyValueStore.get("ejs_fulltextsearch-url");
                if (view == searchBar.actionButton) {
                    // 语音
                    if (TextUtils.isEmpty(ejsSearchUrl)) {
                        openSearch(true);
                    } else {
                        // Voice search opens the same page with "&pageStartVioce=1" appended, so
                        // the stored URL is expected to contain a query string already.
                        EJSPluginApi.getInstance().getInvoke().getHandle().openPage(pageControl.getActivity(), ejsSearchUrl + "&pageStartVioce=1");
                    }
                } else {
                    // 搜索
                    if (TextUtils.isEmpty(ejsSearchUrl)) {
                        openSearch(false);
                    } else {
                        EJSPluginApi.getInstance().getInvoke().getHandle().openPage(pageControl.getActivity(), ejsSearchUrl);
                    }
                }
            }
        });
        // The standard navigation bar is hidden because PageSearchBar supplies the title bar.
        pageControl.getTitleBar().getView().setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        moduleRecyclerView = (RecyclerView) findViewById(R.id.rv_module);
        imRecyclerView = (RecyclerView) findViewById(R.id.rv_im);
        partingLine = findViewById(R.id.parting_line);

        // Nested scrolling is turned off for both lists, so their scroll gestures are not passed
        // on to a nested-scrolling parent.
        moduleRecyclerView.setHasFixedSize(true);
        moduleRecyclerView.setNestedScrollingEnabled(false);

        imRecyclerView.setHasFixedSize(true);
        imRecyclerView.setNestedScrollingEnabled(false);

    }

    public void setPresenter(MessageListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showModuleList(List<MessageBean> moduleList) {
        // The first non-null list becomes the adapter's data, and later calls only notify the
        // adapter. The presenter must therefore keep changing that same list, because a different
        // list passed later is not shown. A null first call leaves the adapter unset, so the next
        // call can still create it.
        if (moduleAdapter == null) {
            initModuleList(moduleList);
        } else {
            moduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showImList(List<MessageBean> imList) {
        if (imAdapter == null) {
            initImList(imList);
        } else {
            imAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPartingLine() {
        partingLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePartingLine() {
        partingLine.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onData(Object data) {
        // Only Integer data is used, and only when the host activity is a PagedView. The value
        // becomes the badge count on this fragment's tab: for example, 3 sets a badge of 3 at
        // selectedPosition.
        if (presenter != null && this.getActivity() instanceof PagedView) {
            if (data instanceof Integer) {
                ((PagedView) getActivity()).getPresenter().setTabBadge(selectedPosition, ((Integer) data).intValue());
            }
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadMessages();
    }

    /**
     * The host uses setPosition to hand over this fragment's tab position. It is stored as
     * selectedPosition and used in onData.
     */
    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Clicks that arrive while the activity is finishing are dropped, so the presenter does
        // not open screens from a closing page.
        if (getActivity().isFinishing()) {
            return;
        }
        // The adapters are told apart by identity: a module row goes to onItemClick and a
        // conversation row goes to openConversation, each with the row position.
        if (adapter == moduleAdapter) {
            presenter.onItemClick(position);
        } else if (adapter == imAdapter) {
            presenter.openConversation(position);
        }

    }

    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (adapter == moduleAdapter) {
            presenter.showMessageMenu(position);
        } else if (adapter == imAdapter) {
            presenter.showIgnoreMenu(position);
        }

    }

    public void openSearch(boolean isFromBtn) {
        WpSearchActivity.go(pageControl.getActivity(),isFromBtn);
    }

    /**
     * 初始化模块消息列表
     */
    private void initModuleList(List<MessageBean> data) {
        if (data != null) {
            moduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            moduleAdapter = new MessageAdapter(getContext(), data);
            moduleAdapter.setOnItemClickListener(this);
            moduleAdapter.setOnItemLongClickListener(this);
            moduleRecyclerView.setAdapter(moduleAdapter);
        }
    }

    /**
     * 初始化IM消息列表
     */
    private void initImList(List<MessageBean> data) {
        // The conversation list becomes visible only once its data first arrives.
        if (data != null) {
            imRecyclerView.setVisibility(View.VISIBLE);
            imRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            imAdapter = new MessageAdapter(getContext(), data);
            imAdapter.setOnItemClickListener(this);
            imAdapter.setOnItemLongClickListener(this);
            imRecyclerView.setAdapter(imAdapter);
            imRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
