/*
 * Lets the user pick people through their address-book groups. The groups are fetched from the
 * server and turned into OUBean rows, and tapping a group fetches its members and swaps them into
 * displayList, the list the adapter shows. Back leaves that member view and restores the group
 * rows. Checking a group instead fetches its members and adds or removes all of them in
 * SelectedPersons without opening the group. BottomActionBar handles select-all and confirm, and
 * confirm returns RESULT_OK to the caller started through go. The network callbacks, the
 * background member build and the UI all share ouList, userList, displayList and the inMemberView
 * flag.
 */
package com.quaralia.contact.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.contact.model.bean.GroupBean;
import com.quaralia.contact.model.bean.GroupMemberBean;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.widget.ImageLoadScrollListener;
import com.quaralia.workplatform.widget.ViewStateController;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GroupChooseActivity extends FrmBaseActivity implements PersonAdapter.OnItemCheckListener, SelectionListener, AdapterListeners.OnItemClickListener {
    public RecyclerView recycler;
    public PersonAdapter adapter;
    public BottomActionBar actionBar;
    /**
     * Read from the "type" extra with a default of 0. It is only ever compared with 1, and the
     * result of that comparison is the boolean sent with both server requests.
     */
    public int type = 0;
    /**
     * ouList holds the groups converted to OUBean, and userList holds the members of the open
     * group. displayList is the list object the adapter was built on, and it is refilled from one
     * or the other.
     */
    public List<OUBean> ouList = new ArrayList<>();
    public List<UserBean> userList = new ArrayList<>();
    public List<Object> displayList = new ArrayList<>();
    public boolean inMemberView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_group_choose_activity);
        setNbTitle(getString(R.string.choose_person_title));
        initViews();
        loadGroups();
    }

    public void initViews() {
        type = getIntent().getIntExtra("type", 0);
        recycler = (RecyclerView) findViewById(R.id.rv);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addOnScrollListener(new ImageLoadScrollListener());
        FrameLayout flStatus = (FrameLayout) findViewById(R.id.fl_status);
        ViewStateController controller = new ViewStateController(pageControl, flStatus, recycler);
        flStatus.addView(controller.getView());
        pageControl.setStatusView(controller);
        actionBar = new BottomActionBar(this, findViewById(R.id.bottom_action_bar), this);
    }

    public void loadGroups() {
        // Each callback path ends with hideLoading. On member success this happens inside
        // showMembers, after the background build finishes.
        showLoading();
        retrofit2.Call<ResponseBody> call = AddressRequests.getMyAddressGroupList(type == 1);
        SimpleRequest request = new SimpleRequest(pageControl, call, new RequestCallback<List<GroupBean>>() {
            @Override
            public void onSuccess(List<GroupBean> obj) {
                hideLoading();
                if (obj != null) {
                    // ouList is cleared before refilling, so a reload replaces the groups instead
                    // of appending to them.
                    ouList.clear();
                    for (GroupBean groupBean : obj) {
                        OUBean ouBean = new OUBean();
                        ouBean.ouname = groupBean.groupname;
                        ouBean.ordernum = groupBean.ordernumber;
                        ouBean.ouguid = groupBean.groupguid;
                        // Group beans carry no member count, so usercount is set to an empty
                        // string.
                        ouBean.usercount = "";
                        ouList.add(ouBean);
                    }
                    displayList.clear();
                    displayList.addAll(ouList);
                    if (obj.isEmpty()) {
                        pageControl.getStatusView().showPage(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_group_empty));
                    } else {
                        // The adapter is only created on the first non-empty group result. After
                        // an empty or failed first load it stays null, which is why onResume and
                        // exitMemberView check for null.
                        if (adapter == null) {
                            adapter = new PersonAdapter(getContext(), displayList, "{ouname}");
                            adapter.setShowCheckBox(false);
                            adapter.setItemClickListener(GroupChooseActivity.this);
                            adapter.setCheckListener(GroupChooseActivity.this);
                            recycler.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A null list is routed through the same onError path as a failure, with code
                    // -1 and an empty message.
                    onError(-1, "", null);// 走默认失败处理，提示错误信息
                }
            }

            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject data) {
                hideLoading();
                pageControl.getStatusView().showError(1);
                toast(msg);
            }

        });
        request.call();
    }

    @Override
    protected boolean useDefaultPageSetting() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // On every resume the rows and the action bar are redrawn from the shared selection.
        // inMemberView tells the bar which view is showing.
        actionBar.refresh(inMemberView);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
        // This indexes ouList directly. That matches displayList while the group rows are shown,
        // because displayList is then filled from ouList in the same order.
        if (adapter.getItemViewType(position) == 0) {// group
            loadMembers(ouList.get(position).ouguid, 0);
        }
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        if (adapter.getItemViewType(position) == 0) {// group
            // Checking a group asks loadMembers for mode 1, which selects every member, and
            // unchecking asks for mode 2, which deselects them all. The list stays on the groups
            // in both cases.
            loadMembers(((OUBean) displayList.get(position)).ouguid, checked ? 1 : 2);
        } else {// user
            actionBar.setUserChecked((UserBean) displayList.get(position), checked, adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the member view, and only at the group level does it close the screen.
        if (!exitMemberView()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirm() {
        // The launching intent is returned unchanged as the result data, while the chosen people
        // remain in SelectedPersons.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        if (selectAll) {
            // Select-all acts on displayList, which holds the members currently on screen.
            SelectedPersons.getInstance().addItems(displayList);
        } else {
            SelectedPersons.getInstance().removeItems(displayList);
        }
        actionBar.updateConfirmText();
        adapter.notifyDataSetChanged();
    }

    // mode 0 shows the group's members, 1 selects them all, 2 deselects them all
    public void loadMembers(String groupguid, final int mode) {
        showLoading();
        retrofit2.Call<ResponseBody> call = AddressRequests.getMyAddressBookList(type == 1, groupguid, "");
        SimpleRequest request = new SimpleRequest(pageControl, call, new RequestCallback<List<GroupMemberBean>>() {
            @Override
            public void onSuccess(List<GroupMemberBean> obj) {
                // A null or empty member list reaches showMembers unchanged, which turns it into
                // an empty user list.
                showMembers(obj, mode);
            }

            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject data) {
                hideLoading();
                // In mode 0 a failure still enters the member view, built from null and therefore
                // empty, so the empty page is shown. In modes 1 and 2 the selection is left as it
                // was and only the message is shown.
                if (mode == 0) {
                    showMembers(null, mode);
                }
                toast(msg);
            }

        });
        request.call();
    }

    public void showMembers(final List<GroupMemberBean> members, final int mode) {
        AsyncJob job = new AsyncJob();
        job.task = new Producer<List<UserBean>>() {
            @Override
            public Object compute() {
                return buildUserList();
            }

            public List<UserBean> buildUserList() {
                List<UserBean> list = new ArrayList<>();

                // If members is null the result is an empty list, so the callback never receives
                // null.
                if (members != null) {
                    for (GroupMemberBean member : members) {
                        // Each member is looked up in the local contact database by objectguid.
                        // When there is no match, a minimal UserBean is built from the member's
                        // name and guid. In both cases ordernumber is set from the group member.
                        UserBean user = ContactDao.getUser(member.objectguid);
                        if (user == null) {
                            user = new UserBean();
                            user.displayname = member.objectname;
                            user.userguid = member.objectguid;
                        }
                        user.ordernumber = member.ordernumber;
                        list.add(user);
                    }
                }
                return list;
            }

        };
        job.callback = new ResultCallback<List<UserBean>>() {
            @Override
            public void onResult(List<UserBean> users) {
                hideLoading();
                // Mode 0 replaces the rows with the members and enters the member view. Mode 1
                // adds every member and updates only the confirm text. Mode 2 removes every member
                // and refreshes the whole action bar.
                if (mode == 0) {
                    inMemberView = true;
                    userList.clear();
                    userList.addAll(users);
                    displayList.clear();
                    displayList.addAll(users);
                    adapter.notifyDataSetChanged();
                    if (users.isEmpty()) {
                        pageControl.getStatusView().showPage(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_member_empty));
                    } else {
                        pageControl.getStatusView().hideError();
                    }
                    // Select-all is enabled only while a group's members are displayed.
                    actionBar.setSelectAllEnabled(inMemberView);
                    actionBar.updateSelectAllVisibility();
                } else if (mode == 1) {
                    SelectedPersons.getInstance().addUsers(users);
                    actionBar.updateConfirmText();
                } else if (mode == 2) {
                    SelectedPersons.getInstance().removeUsers(users);
                    actionBar.updateAll();
                }
            }

        };
        job.execute();
    }

    public boolean exitMemberView() {
        // This does nothing unless the member view is open and the adapter exists. Returning true
        // tells onBackPressed that back has been used up.
        if (inMemberView && adapter != null) {
            displayList.clear();
            displayList.addAll(ouList);
            adapter.notifyDataSetChanged();
            inMemberView = false;
            pageControl.getStatusView().hideError();
            actionBar.setSelectAllEnabled(inMemberView);
            actionBar.updateSelectAllVisibility();
            return true;
        }
        return false;
    }

    /**
     * The result for requestCode arrives only when the user confirms, through onConfirm.
     */
    public static void go(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, GroupChooseActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }
}
