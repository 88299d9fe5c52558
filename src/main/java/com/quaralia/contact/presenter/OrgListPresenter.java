/*
 * Lets the user browse an organization tree and search its users. The model holds three lists: a
 * stack of OUs forming the path, the children of the deepest OU, and the search results. The
 * adapters are bound to these lists directly, so the presenter changes the lists and then
 * notifies. The constructor seeds the stack from the intent's ouguid and ouname extras and builds
 * the views. The model later reports fetched children through onValue. Search reuses the lower
 * RecyclerView with its own adapter, and cancelSearch restores the org view.
 */
package com.quaralia.contact.presenter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.contact.R;
import com.quaralia.contact.model.OrgListModel;
import com.quaralia.contact.model.OrgListModelImpl;
import com.quaralia.contact.view.OnUserSelectedListener;
import com.quaralia.contact.view.adapter.OUListAdapter;
import com.quaralia.contact.view.adapter.SearchResultAdapter;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.JsonArrayUtil;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.widget.ImageLoadScrollListener;
import com.quaralia.workplatform.widget.ViewStateController;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 移动办公 通讯录：组织tab
 */
public class OrgListPresenter implements IOrgListPresenter, ValueListener {

    private ActivityHost activity;
    private OnUserSelectedListener listener;

    /**
     * Holds the path stack, the current children and the search results; every adapter reads these
     * lists in place.
     */
    private OrgListModel model;

    //RecyclerView
    private FrameLayout statusContainer;
    /**
     * Shows the path as a horizontal list; clicking an entry pops back to it.
     */
    private RecyclerView ouRecycler;
    /**
     * Shared by userAdapter and searchAdapter, which are swapped in and out by search and
     * cancelSearch.
     */
    private RecyclerView userRecycler;
    /**
     * Created lazily: by loadData when the model does not report a single org, otherwise by the
     * first onValue.
     */
    private OUListAdapter parentAdapter;
    private SearchResultAdapter userAdapter;
    private SearchResultAdapter searchAdapter;
    private View sequenceLine;
    private ViewStateController statusView;

    public OrgListPresenter(ActivityHost activity, OnUserSelectedListener listener) {
    	// A null model selects OrgListModelImpl.
    	this(activity,listener, null);
    }

    public OrgListPresenter(ActivityHost activity, OnUserSelectedListener listener, OrgListModel model) {
        this.activity = activity;
        this.listener = listener;
		if(model != null){
			this.model = model;
		}else{
			this.model = new OrgListModelImpl();
		}
        
        String ouguid = activity.getActivity().getIntent().getStringExtra("ouguid");
        String ouname = activity.getActivity().getIntent().getStringExtra("ouname");

        OUBean param = null;
        // Without an ouguid, null is passed to addOrg. A missing ouname becomes an empty string.
        if (!TextUtils.isEmpty(ouguid)) {
            param = new OUBean();
            param.ouguid = ouguid;
            param.ouname = ouname == null ? "" : ouname;
        }
        this.model.addOrg(param);

        // The listener is registered before any fetch, so reload results reach onValue.
        setCallback(this);
        initViews();
        // Only builds the adapters. Children are fetched by reload.
        loadData();
    }
    
    private void initViews(){
    	sequenceLine = activity.findViewById(R.id.seq_line);
        ouRecycler = (RecyclerView) activity.findViewById(R.id.rv_parentou);
        userRecycler = (RecyclerView) activity.findViewById(R.id.rv_list);

        userRecycler.addOnScrollListener(new ImageLoadScrollListener());
        statusContainer = (FrameLayout) activity.findViewById(R.id.fl_status);
        statusView = new ViewStateController(activity, statusContainer, userRecycler);
        statusContainer.addView(statusView.getView());
        activity.setStatusView(statusView);
    }

    private void loadData() {
        // The path list is skipped for a single org, and also when it already exists, so calling
        // loadData again leaves the path adapter in place.
        if (!model.hasSingleOrg() && parentAdapter == null) {
            initParentList();
        }
        initUserList();
    }

    @Override
    public void reload() {
    	// Old children are cleared and shown as gone before the fetch, so a slow answer does not
    	// leave the previous OU's entries on screen.
    	if (!model.getItems().isEmpty()) {
            model.getItems().clear();
            userAdapter.notifyDataSetChanged();
        }

        // 加载子机构、人员
        model.loadData(activity);
    }

    @Override
    public void onValue(Object data) {
        // After a single-org start, the first result creates the path list and scrolls to its last
        // entry; with three OUs on the stack that is position 2.
        if (parentAdapter == null) {
            initParentList();
            // 定位父节点到最后一个
            ouRecycler.smoothScrollToPosition(parentAdapter.getItemCount() - 1);
        }
        userAdapter.notifyDataSetChanged();
        // 显示状态
        if(model.getItems().isEmpty()){
        	statusView.showPage(R.mipmap.img_person_none_bg, activity.getContext().getString(R.string.org_user_empty));
        }else{
        	statusView.hideError();
        }
    }
    
    public void setCallback(ValueListener callback) {
		model.setCallback(callback);
	}

    @Override
    public void search(String key) {
        // Blank or whitespace-only keys return before any view changes.
        key = key.trim();
        if (TextUtils.isEmpty(key)) return;
        sequenceLine.setVisibility(View.GONE);
        ouRecycler.setVisibility(View.GONE);
        activity.showLoading();
        // Cleared before the request, so the list is empty while it runs.
        model.getSearchResults().clear();
        // Built once and reused by later searches.
        if (searchAdapter == null) {
            searchAdapter = new SearchResultAdapter(activity.getContext(), model.getSearchResults());
            searchAdapter.setItemclickListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                    // Only UserBean results are passed to the listener; any other item is ignored.
                    if (model.getSearchResults().get(position) instanceof UserBean) {
                        listener.onUserSelected((UserBean) model.getSearchResults().get(position));
                    }
                }
            });
        }

        userRecycler.setAdapter(searchAdapter);

        model.searchUsers(activity, key, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                activity.hideLoading();
                // Results are refilled only when userlist is a JSON array. Otherwise the list
                // stays empty and the no-result page shows.
                if (result != null && result.has("userlist") && result.get("userlist") instanceof JsonArray) {
                    // Replaces, so an earlier search's answer leaves nothing behind.
                    model.getSearchResults().clear();
                    model.getSearchResults().addAll(JsonArrayUtil.toList(result.get("userlist").getAsJsonArray(), UserBean.class));
                }
                searchAdapter.notifyDataSetChanged();

                if (model.getSearchResults().isEmpty()) {
                    activity.getStatusView().showPage(R.mipmap.img_search_none_bg, activity.getContext().getString(R.string.search_no_result));
                } else {
                    activity.getStatusView().hideError();
                }
            }

            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject extraData) {
                // On failure only the loading indicator is hidden; the list stays empty and the
                // status page is left unchanged.
                activity.hideLoading();
            }
        });
    }

    @Override
    public void cancelSearch() {
        // Undoes search: shows the OU path and divider again and puts the org list adapter back.
        activity.getStatusView().hideError();
        ouRecycler.setVisibility(View.VISIBLE);
        userRecycler.setAdapter(userAdapter);
        sequenceLine.setVisibility(View.VISIBLE);

        // 恢复初始数据
        if (model.getItems().isEmpty()) {
            reload();
        } else {
            // 若不清除list数据，只显示父OU即可
            ouRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goBack() {
        // At the root, or with an empty stack, back closes the screen; otherwise the deepest OU is
        // popped and the list reloads.
        if (getOuStack().size() <= 1) {
            activity.getActivity().finish();
        } else {
            // 向上回退
            getOuStack().remove(getOuStack().size() - 1);
            // 刷新父OU列表显示
            refreshParentList();
        }
    }

    private List<OUBean> getOuStack() {
    	return model.getOrgs();
    }

    //region 处理parentou的RecyclerView逻辑

    private void initParentList() {
        parentAdapter = new OUListAdapter(activity.getContext(), getOuStack());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        parentAdapter.setItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                // 点击父机构列表的机构；退回至该父机构节点
                List<OUBean> list = getOuStack();
                // Pops every entry after the clicked one; with four OUs and position 1 clicked,
                // two are removed and the clicked OU becomes the last.
                int removeNum = list.size() - position - 1;
                for (int i = 0; i < removeNum; i++) {
                    list.remove(list.size() - 1);
                }
                refreshParentList();
            }
        });
        ouRecycler.setLayoutManager(layoutManager);
        ouRecycler.setAdapter(parentAdapter);
    }

    private void initUserList() {
        userAdapter = new SearchResultAdapter(activity.getContext(), model.getItems());
        userAdapter.setItemclickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                // An OU item is pushed onto the stack and the list reloads. Any other item is cast
                // to UserBean and handed to the listener.
                if (model.getItems().get(position) instanceof OUBean) {
                    // 点击机构项；切换到对应目录
                    getOuStack().add((OUBean) model.getItems().get(position));
                    refreshParentList();
                } else {
                    // 点击人员项
                    listener.onUserSelected((UserBean) model.getItems().get(position));
                }
            }

        });
        userRecycler.setLayoutManager(new LinearLayoutManager(activity.getContext()));
        userRecycler.setAdapter(userAdapter);
    }


    /**
     * Shared by every navigation: redraw the path, scroll to its deepest entry, reload children
     * through reload. parentAdapter must already exist.
     */
    private void refreshParentList() {
        // 刷新recyclerview的数据
        parentAdapter.notifyDataSetChanged();
        // 定位父节点到最后一个
        ouRecycler.smoothScrollToPosition(parentAdapter.getItemCount() - 1);
        // Fetches the children of the new deepest OU; results return through onValue.
        reload();
    }
    //endregion


}
