/*
 * Runs the contacts home page: a menu of organisation and group entries, a list of users kept by
 * the model, and an organisation sync started once at construction. Menu entries are maps with a
 * title, a type and an icon, stored in the model as rows and rendered into contactContainer, with
 * each view tagged by its index. Clicks on them reach onClick, which opens IM plugin pages by
 * title or otherwise hands the item to the fragment listener. The user list is shown through a
 * RecyclerView adapter over the model's users, and the model's callback shows or hides that
 * section and redraws the adapter.
 */
package com.quaralia.contact.presenter;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.workplatform.contract2.Refreshable;
import com.quaralia.baseapp.pluginapi.contact.ISynOrgPresenter;
import com.quaralia.baseapp.pluginapi.im.BAVideoPluginApi;
import com.quaralia.baseapp.pluginapi.im.IBAVideoHandle;
import com.quaralia.baseapp.pluginapi.im.IIMHandle;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.contact.R;
import com.quaralia.contact.model.ChooseListModel;
import com.quaralia.contact.model.ChooseListModelImpl;
import com.quaralia.contact.view.ContactFragmentListener;
import com.quaralia.contact.view.adapter.UserListAdapter;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.misc.DensityUtil;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.session.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListPresenter implements View.OnClickListener, Refreshable, IContactListPresenter {
    private ActivityHost page;
    private ContactFragmentListener contactView;
    private ChooseListModel model;
    private UserListAdapter adapter;
    private LinearLayout contactContainer;
    private LinearLayout currentContainer;
    private RecyclerView recyclerView;
    /**
     * Guards startSync so the sync runs at most once per presenter.
     */
    private boolean synStarted = false;
    private SynOrgPresenter synHelper;
    /**
     * Registers itself with the page as the refreshable, then builds the sync helper and the model
     * before initViews, which needs the model for the menu rows and the adapter's users. The data
     * listener is attached after the adapter exists, and sync starts last.
     */
    public ContactListPresenter(ActivityHost page, ContactFragmentListener contactView){
        this.page = page;
        this.contactView = contactView;
        this.page.setRefreshable(this);
        this.synHelper = new SynOrgPresenter(page.getContext());
        this.model = new ChooseListModelImpl();
        initViews();

        setupDataListener();
        startSync();
    }

    public void initViews() {
        // The page's own title bar is hidden on this screen.
        page.getTitleBar().getView().setVisibility(View.GONE);
        contactContainer = (LinearLayout) page.findViewById(R.id.ll_contact);
        currentContainer = (LinearLayout) page.findViewById(R.id.ll_current);
        recyclerView = (RecyclerView) page.findViewById(com.quaralia.core.R.id.rv);
        loadMenuItems();
        setupRecyclerView();
    }

    private void setupDataListener() {
        setDataListener(new ValueListener() {
            @Override
            public void onValue(Object arg) {
                // An empty user list hides the whole section. Otherwise the section is shown and
                // the adapter is redrawn, if an adapter exists yet.
                if (model.getUsers().isEmpty()) {
                    currentContainer.setVisibility(View.GONE);
                } else {
                    currentContainer.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void loadMenuItems() {
        // Builds the menu in display order. The four type 0 organisation entries are always
        // present, and type 1 entries follow only with the IM plugin enabled. Those are org_mypc
        // and org_friend for IM_TYPE_BIGANT only, then im_mygroup and im_mydiscuss, then
        // org_videomeeting when that plugin is enabled too.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", page.getContext().getString(R.string.org_title));
        map1.put("type", 0);
        map1.put("icon", R.mipmap.img_organization_address_btn);
        list.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", page.getContext().getString(R.string.org_mydept));
        map2.put("type", 0);
        map2.put("icon", R.mipmap.img_section_address_btn);
        list.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title", page.getContext().getString(R.string.org_publicgroup));
        map3.put("type", 0);
        map3.put("icon", R.mipmap.img_group_public_btn);
        list.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("title", page.getContext().getString(R.string.org_mygroup));
        map4.put("type", 0);
        map4.put("icon", R.mipmap.img_group_personal_btn);
        list.add(map4);

        if (IMPluginApi.getInstance().pluginEnable()) {
            if (IMPluginApi.getInstance().getType() == IMPluginApi.IM_TYPE_BIGANT) {
                Map<String, Object> map5 = new HashMap<String, Object>();
                map5.put("title", page.getContext().getString(R.string.org_mypc));
                map5.put("type", 1);
                map5.put("icon", R.mipmap.img_im_recent_my_pc_icon);
                list.add(map5);

                Map<String, Object> map6 = new HashMap<String, Object>();
                map6.put("title", page.getContext().getString(R.string.org_friend));
                map6.put("type", 1);
                map6.put("icon", R.mipmap.img_im_myfriend_bg);
                list.add(map6);
            }

            Map<String, Object> map7 = new HashMap<String, Object>();
            map7.put("title", page.getContext().getString(R.string.im_mygroup));
            map7.put("type", 1);
            map7.put("icon", R.mipmap.img_im_flock_head_bg);
            list.add(map7);

            Map<String, Object> map8 = new HashMap<String, Object>();
            map8.put("title", page.getContext().getString(R.string.im_mydiscuss));
            map8.put("type", 1);
            map8.put("icon", R.mipmap.img_im_group_head_bg);
            list.add(map8);

            if (BAVideoPluginApi.getInstance().pluginEnable()) {
                Map<String, Object> map9 = new HashMap<String, Object>();
                map9.put("title", page.getContext().getString(R.string.org_videomeeting));
                map9.put("type", 1);
                map9.put("icon", R.mipmap.img_im_videomeeting_bg);
                list.add(map9);
            }
        }
        // Stores the rows in the model and renders them at once.
        setMenuItems(list);

    }


    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(page.getContext()));
        // The adapter is built over getUsers(). Later updates show through notifyDataSetChanged,
        // called in the data listener and in removeUser.
        adapter = new UserListAdapter(page.getContext(), getUsers());
        adapter.setItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // Clicks arriving while the activity is finishing are ignored.
                if(page.getActivity().isFinishing()){
                    return;
                }
                contactView.openContactDetail(getUsers().get(position).userguid);
            }
        });

        adapter.setItemLongClickListener(new AdapterListeners.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView.Adapter adapter, View view, final int position) {
                if(page.getActivity().isFinishing()){
                    return;
                }
                // A long press offers delete (item 0), which removes the user at that position,
                // and show detail (item 1), which opens the detail page by user guid.
                DialogUtils.showListDialog(page.getContext(), "", true, new String[]{page.getContext().getString(R.string.delete),
                        page.getContext().getString(R.string.contact_show_detail)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int item) {
                        if (item == 0) {
                            removeUser(position);
                        } else if(item == 1) {
                            contactView.openContactDetail(getUsers().get(position).userguid);
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void startSync(){
        // Once the flag is set, later calls do nothing. A sync failure shows its error message as
        // a toast, and completion does nothing.
        if(!synStarted){
            synStarted = true;
            synHelper.setSynOrgListener(new ISynOrgPresenter.SynOrgListener() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onFail(String errorMsg) {
                    page.showToast(errorMsg);
                }
            });
            synHelper.startSyn();
        }
    }

    public List<UserBean> getUsers(){
        return model.getUsers();
    }

    /**
     * Removes the user from the model, redraws the whole list and hides the section once the last
     * user is gone.
     */
    public void removeUser(int index) {
        model.removeAt(index);
        adapter.notifyDataSetChanged();
        if (model.getUsers().isEmpty()) {
            currentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Category codes: 0 opens a chat with the signed-in account's own sequence id, 1 the group
     * list, 2 the discussion list, 3 the video meeting list if that plugin is enabled, and 4 the
     * friend list. Any exception while reaching the plugin shows a plugin error toast, and with IM
     * disabled nothing happens.
     */
    public void openContactCategory(int type) {
        if (IMPluginApi.getInstance().pluginEnable()) {
            try{
                IIMHandle handle = IMPluginApi.getInstance().getInvoke().getHandle();
                if (type == 0) {
                    handle.goChatToPersonActivity(page.getContext(), AppSession.getInstance().getAccount().sequenceid);
                } else if (type == 1) {
                    handle.goContactGroupListActivity(page.getContext());
                } else if (type == 2) {
                    handle.goContactDiscussListActivity(page.getContext());
                } else if (type == 3) {
                    if (BAVideoPluginApi.getInstance().pluginEnable()) {
                        IBAVideoHandle videoHandle = BAVideoPluginApi.getInstance().getInvoke().getHandle();
                        videoHandle.goBAMeetingListActivity(page.getContext(), true);
                    }
                } else if (type == 4) {
                    handle.goContactFriendActivity(page.getContext());
                }
            }catch(Exception e){
                page.showToast(page.getContext().getString(R.string.status_plugin_error));
            }

        }
    }
    public void setDataListener(ValueListener callback) {
        model.setCallback(callback);
    }
    public List<Map<String, Object>> getMenuItems(){
        return model.getRows();
    }

    public void setMenuItems(List<Map<String, Object>> list) {
        model.setRows(list);
        renderMenuItems();
    }
    @Override
    public void refresh() {
        // Reloading is left to the model, whose callback then updates the user list section.
        model.refresh();
    }

    /**
     * Skips rendering when no rows are set. Otherwise it rebuilds every menu view, tagging each
     * with its index in the rows so onClick can find its map.
     */
    public void renderMenuItems() {
        if(model.getRows()== null) {
            return;
        }
        contactContainer.removeAllViews();
        int i = 0;
        for (Map<String, Object> map : model.getRows()) {
            View view = LayoutInflater.from(page.getContext()).inflate(R.layout.wpl_contact_adapter, null, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(map.get("title").toString());
            if (map.containsKey("icon")) {
                ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource((int) map.get("icon"));
            }

            view.setTag(i);
            view.setOnClickListener(this);
            // A change of item type starts a new group separated by a top margin and line
            if (i > 0 && model.getRows().get(i - 1).get("type") != model.getRows().get(i).get("type")) {
                // Example: with IM enabled, the row at index 4 is the first type 1 row after four
                // type 0 rows, so it alone gets the 10 dp top margin and the top line.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtil.dp2px(page.getContext(), 10), 0, 0);
                view.setLayoutParams(params);

                View topLine = view.findViewById(R.id.ll_line_top);
                topLine.setVisibility(View.VISIBLE);
            }
            i++;
            contactContainer.addView(view);
        }
    }

    /**
     * Matches the title against the localized names of the plugin entries and opens the matching
     * category, returning true when it handled the item. With IM disabled, or with any other
     * title, it returns false.
     */
    public boolean tryOpenPluginItem(int position, String title) {
        if (IMPluginApi.getInstance().pluginEnable()) {
            if (TextUtils.equals(title, page.getContext().getString(R.string.org_mypc))) {
                openContactCategory(0);
                return true;
            } else if (TextUtils.equals(title, page.getContext().getString(R.string.im_mygroup))) {
                openContactCategory(1);
                return true;
            } else if (TextUtils.equals(title, page.getContext().getString(R.string.im_mydiscuss))) {
                openContactCategory(2);
                return true;
            } else if (TextUtils.equals(title, page.getContext().getString(R.string.org_videomeeting))) {
                openContactCategory(3);
                return true;
            } else if (TextUtils.equals(title, page.getContext().getString(R.string.org_friend))) {
                openContactCategory(4);
                return true;
            }
        }

        return false;
    }
    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; menu views carry their row index.
        if(v.getTag() == null){
            return;
        }
        int position = (int) v.getTag();
        Map<String, Object> map = getMenuItems().get(position);
        // Items the IM plugin does not handle, such as the four organisation entries, go to the
        // fragment listener with their index and title.
        if (!tryOpenPluginItem(position, map.get("title").toString())) {
            contactView.onContactItemSelected(position, map.get("title").toString());
        }

    }
}
