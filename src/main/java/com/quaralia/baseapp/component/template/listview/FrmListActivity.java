/*
 * Base screen for a paged, pull-to-refresh list with swipe menus. onCreate builds views and
 * listeners, then loads page one. Subclasses supply the adapter, the Retrofit call and the
 * response type. Each load goes through ListDataModelImpl, which calls back into updateList and
 * stopRefresh. The model's page index is the shared state: refresh and search reset it to 1,
 * scrolling to the bottom raises it, and updateList uses it to decide whether the loading footer
 * stays.
 */
package com.quaralia.baseapp.component.template.listview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import okhttp3.ResponseBody;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.core.R;
import com.quaralia.core.ui.widget.ListFootLoadView;

import java.lang.reflect.Type;

/**
 * 描述: FrmListActivity
 */

public abstract class FrmListActivity extends FrmBaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeMenuCreator,
       ListCallback {

    public SwipeMenuListView listView;
    public BaseAdapter adapter;
    public PageSearchBar searchBar;
    public ListDataModel dataModel;

    public SwipeRefreshLayout refreshLayout;

    public ListFootLoadView footLoadView;

    public boolean loadMoreEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must come before initViews, whose findViewById calls need the lv and
        // swipeRefreshLayout views.
        setLayout(R.layout.frm_list_activity);
        initViews();
        initListeners();
        loadData(true);
    }

    public void initViews() {
        listView = (SwipeMenuListView) findViewById(R.id.lv);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        searchBar = new PageSearchBar(pageControl);

        footLoadView = new ListFootLoadView(getContext());

        // This activity is the model's ListCallback, so finished requests call updateList and
        // stopRefresh here.
        dataModel = new ListDataModelImpl(pageControl, this);

        // A subclass must return a non-null adapter; null throws during onCreate.
        adapter = createAdapter();
        if (adapter == null) {
            throw new NullPointerException("adapter in not init");
        }
        // Adding the footer before setAdapter makes the list wrap the adapter for footers, which
        // older Android versions need before updateList can add one later. It is removed at once
        // so no footer shows before data arrives.
        if (dataModel.getDataList() != null) {
            listView.addFooterView(footLoadView);
            listView.setAdapter(adapter);
            listView.removeFooterView(footLoadView);
        }
        listView.setMenuCreator(this);
    }

    public void initListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                FrmListActivity.this.onMenuItemClick(position, menu, index);
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any search keyword and restarts at page one; addData
                // clears the old rows when that page arrives.
                dataModel.setKeyword("");
                dataModel.setPageIndex(1);
                loadData(false);
            }
        });
    }

    public abstract BaseAdapter createAdapter();

    public abstract Type getResponseType();

    public abstract retrofit2.Call<ResponseBody> createRequest();

    @Override
    public void updateList() {
        if (adapter != null) {
            // A short page means the end. With pageSize 20 and pageIndex 2, 35 rows is below 40,
            // so the footer goes; 40 rows keeps it.
            if (dataModel.getDataList().size() < dataModel.getPageSize()
                    * dataModel.getPageIndex()) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footLoadView);
                }
            } else {
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footLoadView);
                }
            }
            // The adapter is set here if initViews skipped it because getDataList was null.
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(adapter);
            }
            // Page one replaces all rows, so the list scrolls back to the top.
            if (dataModel.getPageIndex() == 1){
                listView.setSelection(0);
            }
        }
    }

    public void setLoadMoreEnabled(boolean isEnabled) {
        loadMoreEnabled = isEnabled;
    }

    public void setRefreshEnabled(boolean isEnabled) {
        refreshLayout.setEnabled(isEnabled);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void create(SwipeMenu menu) {
        onMenuCreated(true);
    }

    public void onMenuCreated(boolean canDelete) {

    }

    public void onMenuItemClick(int position, SwipeMenu menu, int index) {

    }

    @Override
    public void onNbSearch(String keyword) {
        // keyword must be non-null, since trim is called on it.
        dataModel.setKeyword(keyword.trim());
        dataModel.setPageIndex(1);
        loadData(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Only when idle at the last position and every page so far was full. ListView's
                // count includes the footer, so page 1 with 20 rows plus the footer gives 21 ≥ 20
                // and loads page 2. A short page has already lost its footer, so 15 rows stay
                // below 20.
                if (loadMoreEnabled && view.getLastVisiblePosition() == view.getCount() - 1
                        && view.getCount() >= dataModel.getPageSize()
                        * dataModel.getPageIndex()) {
                    // The page is raised before the request so createRequest sees the new value;
                    // on failure the model steps it back.
                    dataModel.setPageIndex(dataModel.getPageIndex() + 1);
                    loadData(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        onListItemClick(view, position);
    }

    public void onListItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        onListItemLongClick(view, position);
        // Returning true marks the long press as consumed.
        return true;
    }

    public void onListItemLongClick(View view, int position) {

    }

    public void loadData(boolean isInit) {
        // createRequest runs anew for each load, so a subclass can build the call from the model's
        // current page index.
        dataModel.loadData(createRequest(), getResponseType(), isInit);
    }
}
