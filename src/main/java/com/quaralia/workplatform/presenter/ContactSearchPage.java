/*
 * Runs a search screen that lists matching contacts and, when the launching intent has no "TAG"
 * extra, matching modules. initModel creates a UserSearchProvider as the model and registers this
 * presenter as its callback. onSearch sends non-empty input to the model, and a callback value of
 * 1 in onValue rebuilds or refreshes the contact list. Contact rows come from the contact plugin's
 * adapter wrapped in a FooterAdapter, which adds a "more contacts" footer while the results fill a
 * page. Module hits show in a three-column grid, and tapping one launches it and closes the
 * screen.
 */
package com.quaralia.workplatform.presenter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.component.search.SearchPresenter;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.contact.ISearchContact;
import com.quaralia.core.R;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.recycler.FooterAdapter;
import com.quaralia.workplatform.adapter.SearchModuleAdapter;
import com.quaralia.workplatform.contract.UserSearchable;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.main.UserSearchProvider;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.ModuleLauncher;

/**
 * 搜索联系人
 */
public class ContactSearchPage extends SearchPresenter {

    /**
     * The same object as the inherited model, typed as UserSearchable; showModules and
     * updateSearchResults rely on initModel having set it.
     */
    private UserSearchable searchModel;
    /**
     * Supplied by the contact plugin handle; stays null when that handle is absent.
     */
    private ISearchContact contactAdapter;
    private SearchModuleAdapter moduleAdapter;
    /**
     * Null until the first build in updateSearchResults; its nullness picks the build branch or
     * the refresh branch there.
     */
    private FooterAdapter footerAdapter;

    /**
     * Value of the "TAG" intent extra, or -1 when it is missing; 0 picks the person-style empty
     * image in onValue.
     */
    private int searchType;

    /**
     * Fetched once at construction and may be null; each use below checks it before calling it.
     */
    private IContactHandle contactHandle;

    private ModuleLauncher moduleLauncher;

    public ContactSearchPage(ActivityHost host) {
        super(host);
        moduleLauncher =  new ModuleLauncher(host);
        contactHandle = AppSession.getInstance().getContactHandle();
    }

    @Override
    public void initModel() {
        model = new UserSearchProvider();
        // The cast requires UserSearchProvider to implement UserSearchable, or this throws
        // ClassCastException.
        searchModel = (UserSearchable) this.model;
        searchModel.setCallback(this);
        // getIntExtra returns the -1 default when "TAG" is absent, and only that case loads
        // modules below.
        searchType = view.getActivity().getIntent().getIntExtra("TAG", -1);
        if (searchType == -1) {
            // 模块搜索
            searchModel.loadModules();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both areas are shown first; showModules then hides moduleLayout again if there are no
        // modules.
        moduleLayout.setVisibility(View.VISIBLE);
        resultTitleLayout.setVisibility(View.VISIBLE);
        showModules();
    }

    @Override
    public void onSearch(String inputString) {
        // Drops every pending message and callback on searchHandler before the new input is
        // handled.
        searchHandler.removeCallbacksAndMessages(null);
        if (inputString.length() == 0) {
            // Empty input clears the result list in place, and the refresh then drops the footer
            // because 0 is below the page size.
            searchModel.getResults().clear();
            updateSearchResults();
            return;
        }
        promptLayout.setVisibility(View.GONE);
        resultScroll.setVisibility(View.VISIBLE);
        view.getStatusView().hideError();
        searchModel.search(view, inputString);
    }

    @Override
    public void onValue(Object arg) {
        super.onValue(arg);
        // The cast requires an Integer argument; any other type throws, and only the value 1
        // refreshes the list.
        if ((int) arg == 1) {
            updateSearchResults();
            if (searchModel.getResults().isEmpty()) {
                int resId = R.mipmap.img_search_none_bg;
                // The person image is used only when searchType is 0; -1 and every other value
                // keep the generic image.
                if (searchType == 0) {
                    resId = R.mipmap.img_person_none_bg;
                }
                view.getStatusView().showPage(resId,
                        view.getContext().getString(R.string.search_no_result));
            }
        }
    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();
        // 有模块搜索
        if (!searchModel.getModules().isEmpty()) {
            // The prompt area turns white only when module results exist.
            promptLayout.setBackgroundResource(R.color.white);
        }
    }

    private void updateSearchResults() {
        // If contactHandle is null, footerAdapter never gets built, so every call returns here
        // without doing anything.
        if (footerAdapter == null) {
            // 初始化
            if (contactHandle != null) {
                contactAdapter =
                        contactHandle.getSearchContactAdapter(view.getContext(),
                                searchModel.getResults());

                // The click position indexes searchModel.getResults() directly, so that list and
                // the adapter must stay in step.
                contactAdapter.setItemclickListener(
                        new AdapterListeners.OnItemClickListener() {
                            @Override
                            public void onItemClick(
                                    RecyclerView.Adapter adapter, View v,
                                    int position) {
                                // 页面已关闭
                                if (view.getActivity().isFinishing()) {
                                    return;
                                }
                                // The current keyword is added to history before the contact
                                // detail page opens.
                                recordHistory(searchModel.getKeyword());
                                if (contactHandle != null) {
                                    contactHandle.goContactDetailActivity(
                                            view.getContext(),
                                            ((UserBean) searchModel.getResults()
                                                    .get(position)).userguid);
                                }
                            }
                        });
                contactAdapter.setKeyword(model.getKeyword());
                // The plugin adapter must also be a RecyclerView.Adapter for this cast to succeed.
                footerAdapter =
                        new FooterAdapter<>((RecyclerView.Adapter) contactAdapter);
                // For example, with a page size of 20, a first batch of 20 results gets the footer
                // and a batch of 7 does not.
                if (searchModel.getResults().size() >= searchModel.getPageSize()) {
                    footerAdapter.addFooter(createMoreContactsView());
                }
                contactList.setLayoutManager(
                        new LinearLayoutManager(view.getContext()));
                contactList.setAdapter(footerAdapter);
            }
        }
        else {
            // 更新
            if (contactAdapter != null) {
                contactAdapter.setKeyword(model.getKeyword());
            }

            // Removes the footer when the results do not fill a page; a full page keeps its footer,
            // or gets one when none is shown yet.
            if (searchModel.getResults().size() < searchModel.getPageSize()) {
                footerAdapter.removeFooter();
            }
            else if (footerAdapter.getFooterCount() < 1) {// 没有搜完且没有显示更多
                footerAdapter.addFooter(createMoreContactsView());
            }
            // The list was changed in place, so all rows are redrawn.
            footerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示模块结果
     */
    private void showModules() {
        if (searchModel.getModules().isEmpty()) {
            moduleLayout.setVisibility(View.GONE);
        }
        else {
            moduleLayout.setVisibility(View.VISIBLE);
            // The module adapter gets the live module list.
            moduleAdapter = new SearchModuleAdapter(view.getContext(),
                    searchModel.getModules(), "");
            moduleAdapter.setOnItemClickListener(
                    new AdapterListeners.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView.Adapter adapter,
                                View v, int position) {
                            // 页面已关闭
                            if (view.getActivity().isFinishing()) {
                                return;
                            }
                            // Starts the tapped module's search with its loadBean and then closes
                            // this screen.
                            moduleLauncher.launchSearch(
                                    searchModel.getModules().get(position).loadBean);
                            view.getActivity().finish();
                        }
                    });
            moduleList.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            moduleList.setAdapter(moduleAdapter);
        }
    }

    /**
     * 根据关键词搜索联系人的搜索页 更多联系人入口
     */
    private View createMoreContactsView() {
        // Builds the footer in code as a tappable container holding centered grey text over a
        // 1-pixel divider line.
        LinearLayout container = new LinearLayout(view.getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.frm_click_listitem_bg);

        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvMore = new TextView(view.getContext());
        // The size is in scaled pixels, while the padding is in raw pixels.
        tvMore.setTextSize(16);
        tvMore.setPadding(20, 20, 20, 20);
        tvMore.setGravity(Gravity.CENTER);
        tvMore.setTextColor(view.getContext().getResources()
                .getColor(R.color.text_grey));
        tvMore.setText(view.getContext().getString(R.string.search_more_contacts));
        tvMore.setLayoutParams(tvParam);
        LinearLayout divider = new LinearLayout(view.getContext());
        divider.setBackgroundColor(
                view.getContext().getResources().getColor(R.color.line));
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1));
        container.addView(tvMore);
        container.addView(divider);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the trimmed text from the input box, not the model's keyword, then closes
                // the screen; without a contact handle the tap does nothing.
                if (contactHandle != null) {
                    contactHandle.goOrganizationActivity(view.getContext(),
                            searchInput.getText().toString().trim());
                    view.getActivity().finish();
                }
            }
        });
        return container;
    }
}
