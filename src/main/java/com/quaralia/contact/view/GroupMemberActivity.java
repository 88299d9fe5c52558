/*
 * Shows the members of one group as contacts and opens a member's detail page on tap. loadMembers
 * requests the member list for the group guid and type carried in the intent. showMembers then
 * turns each member into a UserBean through an AsyncJob, and its result callback fills or refills
 * the adapter and switches between the list and an empty-state page. Type 1 requests a public
 * group and 0 one of the user's own, the same codes GroupActivity passes.
 */
package com.quaralia.contact.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import okhttp3.ResponseBody;
import retrofit2.Call;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.contact.model.bean.GroupMemberBean;
import com.quaralia.contact.view.adapter.GroupMemberAdapter;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.widget.ImageLoadScrollListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends FrmBaseActivity implements AdapterListeners.OnItemClickListener{
    public RecyclerView recyclerView;

    public GroupMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_org_group_activity);
        initView();
        loadMembers();
    }

    public void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new ImageLoadScrollListener());
    }

    public void loadMembers(){
        showLoading();
        String groupGuid = getIntent().getStringExtra("groupGuid");
        Call<ResponseBody> apiCall
                = AddressRequests.getMyAddressBookList(getIntent().getIntExtra("type", 0) == 1, groupGuid, "");
        new SimpleRequest(pageControl, apiCall, new RequestCallback<List<GroupMemberBean>>(){
            @Override
            public void onSuccess(List<GroupMemberBean> object) {
                // The loading indicator stays up until showMembers' callback hides it.
                showMembers(object);
            }

            @Override
            public void onError(int errorCode, @Nullable String message, @Nullable JsonObject object) {
                hideLoading();
                // Shows the status view's error page and toasts the message, which may be null.
                pageControl.getStatusView().showError(1);
                toast(message);
            }
        }).call();
    }

    public void showMembers(final List<GroupMemberBean> members) {
        AsyncJob asyncJob = new AsyncJob();
        // The producer builds the list and the callback receives it; the adapter is touched only
        // in the callback.
        asyncJob.task = new Producer<List<UserBean>>() {
            @Override
            public List<UserBean> compute() {
                return buildUsers();
            }

            public List<UserBean> buildUsers(){
                List<UserBean> users = new ArrayList<>();
                // A null member list gives an empty result, which the callback shows as the
                // empty-state page.
                if (members != null){
                    // Example: a member whose guid is stored locally yields that stored user with
                    // the member's order number; an unknown guid yields a new UserBean holding
                    // only name, guid and order number.
                    for (GroupMemberBean member : members) {
                        // Prefer the locally stored user; fall back to the group member's own data
                        UserBean userBean = ContactDao.getUser(member.objectguid);
                        if(userBean == null){
                            userBean = new UserBean();
                            userBean.displayname = member.objectname;
                            userBean.userguid = member.objectguid;
                        }
                        // Overwrites any stored order number with the one from the membership.
                        userBean.ordernumber = member.ordernumber;
                        users.add(userBean);
                    }
                }
                return users;
            }
        };

        asyncJob.callback = new ResultCallback<List<UserBean>>() {
            @Override
            public void onResult(List<UserBean> result) {
                hideLoading();
                // Builds the adapter on the first result; later results replace its list contents
                // in place.
                if (adapter == null) {
                    adapter = new GroupMemberAdapter(getContext(), result, GroupMemberActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.getUsers().clear();
                    adapter.getUsers().addAll(result);
                    adapter.notifyDataSetChanged();
                }

                if (result.isEmpty()) {
                    pageControl.getStatusView().showPage(R.mipmap.img_person_none_bg,
                            getContext().getString(R.string.org_member_empty));
                } else {
                    pageControl.getStatusView().hideError();
                }
            }
        };
        asyncJob.execute();
    }

	@Override public void onItemClick(RecyclerView.Adapter adapter, View view, int position){
		if (!isFinishing()){
			// Reads the user from the adapter's list, so the tap maps to the row that is
			// displayed.
			UserBean user = ((GroupMemberAdapter) adapter).getUsers().get(position);
			ContactPluginApi.getInstance().getInvoke().getHandle()
					.goContactDetailActivity(getContext(), user.userguid);
		}
	}

	public static void go(Activity activity, String pageTitle, int type, String groupGuid, String keyword,
			int requestCode){
		Intent intent = new Intent(activity, GroupMemberActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("pageTitle", pageTitle);
		intent.putExtra("groupGuid", groupGuid);
		intent.putExtra("keyword", keyword);
		// Starts the screen for a result with the caller's requestCode; the pageTitle and keyword
		// extras travel in the intent.
		activity.startActivityForResult(intent, requestCode);
	}
}
