/*
 * Lists either the user's own or the public contact groups, chosen by the type extra, and opens a
 * group's members when one is tapped. loadGroups fetches the list on create. An empty result shows
 * an empty-state page and a null one takes the error path. A non-empty one fills the adapter,
 * which is built on the first load and refilled in place afterwards.
 */
package com.quaralia.contact.view;

import android.content.Context;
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
import com.quaralia.contact.model.bean.GroupBean;
import com.quaralia.contact.view.adapter.GroupListAdapter;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.google.gson.JsonObject;

import java.util.List;

public class GroupActivity extends FrmBaseActivity implements AdapterListeners.OnItemClickListener{
	public RecyclerView recyclerView;
	public GroupListAdapter adapter;
	public int type = 0; // 0:我的群组 1:公共群组

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wpl_org_group_activity);
		initView();
		loadGroups();
	}

	public void initView(){
		// Must run before loadGroups, which sends type == 1 to pick the public list; a missing
		// extra means 0.
		type = getIntent().getIntExtra("type", 0);
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public void loadGroups(){
		showLoading();
		Call<ResponseBody> apiCall = AddressRequests.getMyAddressGroupList(type == 1);
		new SimpleRequest(pageControl, apiCall, new RequestCallback<List<GroupBean>>(){
			@Override public void onSuccess(List<GroupBean> object){
				hideLoading();
				if (object != null){
					if (object.isEmpty()){
						pageControl.getStatusView()
								.showPage(R.mipmap.img_person_none_bg,
										getContext().getString(R.string.org_group_empty));
					}
					else{
						if (adapter == null){
							adapter = new GroupListAdapter(getContext(), object, GroupActivity.this);
							adapter.setItemClickListener(GroupActivity.this);
							recyclerView.setAdapter(adapter);
						}
						else{
							adapter.getGroups().clear();
							adapter.getGroups().addAll(object);
							adapter.notifyDataSetChanged();
						}
					}
				}
				else{
					// A null body reuses the error path with code -1 and an empty message, so the
					// error view shows and the toast text is empty.
					onError(-1, "", null);
				}
			}

			@Override
			public void onError(int errorCode, @Nullable String message, @Nullable JsonObject object){
				hideLoading();
				pageControl.getStatusView().showError(1);
				toast(message);
			}
		}).call();
	}

	@Override public void onItemClick(RecyclerView.Adapter adapter, View view, int position){
		if (!isFinishing()){
			// Takes the group from the adapter's own list, which the reload logic keeps in step
			// with what is shown.
			GroupBean group = ((GroupListAdapter) adapter).getGroups().get(position);
			// Both member screens get an empty keyword and requestCode 0.
			if (type == 0){
				ContactPluginApi.getInstance().getInvoke().getHandle().goMyGroupMemberActivity(
						getActivity(), group.groupname, group.groupguid, "", 0);
			}
			else{
				ContactPluginApi.getInstance().getInvoke().getHandle().goPublicGroupMemberActivity(
						getActivity(), group.groupname, group.groupguid, "", 0);
			}
		}
	}

	public static void go(Context context, String pageTitle, int type){
		Intent intent = new Intent(context, GroupActivity.class);
		intent.putExtra("type", type);
		// pageTitle travels in the intent; this class does not read it.
		intent.putExtra("pageTitle", pageTitle);
		context.startActivity(intent);
	}
}
