/*
 * Syncs the organisation and user directory from the server into ContactDao in two chained phases,
 * organisations first and then users. startSyn or startSynAll marks a sync in progress and, after
 * 200 ms, posts a handler message that sends either the full organisation request or the
 * changes-since-last-sync request. A successful organisation response is stored on an AsyncJob and
 * then posts the matching user message. User responses may loop through further pages before the
 * sync time and URL are saved and the listener is told it completed. The syning flag, pageIndex
 * and the four stored Call objects are shared by the handler, the network callbacks and the async
 * callbacks.
 */
package com.quaralia.contact.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.pluginapi.contact.ISynOrgPresenter;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.contact.model.bean.UserDetailBean;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;

public class SynOrgPresenter implements ISynOrgPresenter {

	public Context context;
	private Call<ResponseBody> userRequest;
	private Call<ResponseBody> ouRequest;
	private Call<ResponseBody> makeUserRequest;
	private Call<ResponseBody> makeOuRequest;
	private SynOrgListener listener;
	private String lastSynTime;
	private boolean synAll;
	/**
	 * Handler message codes; each one maps to exactly one request method in handleMessage.
	 */
	private final int MSG_ALL_USER = 0;
	private final int MSG_ALL_OU = 1;
	private final int MSG_MAKE_USER = 2;
	private final int MSG_MAKE_OU = 3;
	/**
	 * pageIndex is set to 1 when a sync starts and when it completes. pageSize is the threshold
	 * that decides whether another page of users is requested.
	 */
	private int pageIndex = 1, pageSize = 500;
	/**
	 * Set when a sync starts, cleared on failure and on completion; it blocks startSyn/startSynAll
	 * only when a listener is also set.
	 */
	private boolean syning = false;

	/**
	 * Constructed without a Looper, so it is bound to the thread that creates the presenter, and
	 * every request method it triggers runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ALL_USER:
				requestAllUser();
				break;
			case MSG_ALL_OU:
				requestAllOu();
				break;
			case MSG_MAKE_USER:
				requestMakeUser();
				break;
			case MSG_MAKE_OU:
				requestMakeOu();
				break;
			}
		}
	};

	public SynOrgPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void startSyn() {
		// 判断是否正在同步
		if (syning && listener != null) {
			// The guard needs both conditions: with no listener set, a second start is not refused
			// and restarts the chain while the first may still be running.
			listener.onFail(context.getString(R.string.org_syning));
		} else {
			// 获得上次同步时间，如果为空则全同步，否则为同步有变化的数据
			lastSynTime = KeyValueStore.get("key_lastSynTime");
			// 当BusinessUrl发生变化或者上次同步时间为空的时候进行全同步
			synAll = !KeyValueStore.get("key_lastSynURL").equals(
					AppSession.getInstance().getBusinessUrl())
					|| TextUtils.isEmpty(lastSynTime);
			// sendSyncMessage reads the mode through isSynAll(), so synAll has to be assigned
			// first, as here and in startSynAll.
			sendSyncMessage();
		}
	}

	@Override
	public void startSynAll() {
		// 判断是否正在同步
		if (syning && listener != null) {
			listener.onFail(context.getString(R.string.org_syning));
		} else {
			synAll = true;
			sendSyncMessage();
		}
	}

	@Override
	public void setSynOrgListener(SynOrgListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isSynAll() {
		return synAll;
	}

	@Override
	public boolean isSyning() {
		return syning;
	}

	@Override
	public void requestAllOu() {
		// Any earlier call object of the same kind is passed to cancel() before it is replaced, so two
		// requests of one kind are not left in flight together.
		if (ouRequest != null) {
			ouRequest.cancel();
		}
		ouRequest = AddressRequests.getAllOuList();
		sendOuRequest(ouRequest);
	}

	@Override
	public void requestAllUser() {
		if (userRequest != null) {
			userRequest.cancel();
		}
		userRequest = AddressRequests.getAllUserList(pageIndex, pageSize);
		sendUserRequest(userRequest);
	}

	@Override
	public void requestMakeOu() {
		if (makeOuRequest != null) {
			makeOuRequest.cancel();
		}
		makeOuRequest = AddressRequests.getMakeSameOuList(lastSynTime);
		sendOuRequest(makeOuRequest);
	}

	@Override
	public void requestMakeUser() {
		if (makeUserRequest != null) {
			makeUserRequest.cancel();
		}
		makeUserRequest = AddressRequests.getMakeSameUserList(lastSynTime);
		sendUserRequest(makeUserRequest);
	}

	// 处理机构返回的json数据
	@Override
	public void dealOuList(final JsonObject json) {
		AsyncJob job = new AsyncJob();
		job.task = new Producer() {

			@Override
			public Object compute() {
				// 当从服务器请求的是全部机构的时候，返回的字段为oulist
				if (json.has("oulist") && json.get("oulist") instanceof JsonArray) {
					// Full mode empties the local store before saving the new organisation list,
					// so the list replaces what was stored instead of being merged into it.
					ContactDao.clearAll();
					List<OUBean> ouList = new Gson()
							.fromJson(
									json.get("oulist").getAsJsonArray(),
									new TypeToken<List<OUBean>>() {
									}.getType());
					ContactDao.syncOus(ouList, null, null);
					return true;
				}
				// 同步变化数据时返回三个列表 分别是add,update,delete
				else if (json.has("add") && json.has("update")
						&& json.has("delete")) {
					try {
						ContactDao
								.syncOus(
										new Gson()
												.fromJson(
														json.get("add")
																.getAsJsonArray(),
														new TypeToken<List<OUBean>>() {
														}.getType()),
										new Gson()
												.fromJson(
														json.get("update")
																.getAsJsonArray(),
														new TypeToken<List<OUBean>>() {
														}.getType()),
										new Gson()
												.fromJson(
														json.get("delete")
																.getAsJsonArray(),
														new TypeToken<List<OUBean>>() {
														}.getType()));
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}
				// A response with neither "oulist" nor all three change lists counts as failure:
				// the listener gets the department-data error, syning is cleared, and no user
				// request follows.
				return false;
			}
		};
		job.callback = new ResultCallback<Boolean>() {

			@Override
			public void onResult(Boolean result) {
				if (result) {
					// The user phase runs in the same mode as the organisation phase, because both
					// read synAll.
					handler.sendEmptyMessage(isSynAll() ? MSG_ALL_USER
							: MSG_MAKE_USER);
				} else {
					if (listener != null) {
						listener.onFail(context
								.getString(R.string.org_dept_data_error));
					}
					syning = false;
				}
			}
		};
		job.execute();
	}

	@Override
	public void dealUserList(final JsonObject json) {
		AsyncJob job = new AsyncJob();
		job.task = new Producer() {

			@Override
			public Object compute() {
				// Status 1 means finished, 0 means another page was requested, and -1 means
				// storing the changes failed. A response with neither shape, or whose "userlist"
				// is not an array, keeps 1 and so completes.
				int status = 1;
				if (json.has("userlist")) {
					// 当从服务器请求的是全部用户的时候，返回的字段为userlist
					if (json.get("userlist") instanceof JsonArray) {
						List<UserDetailBean> userList = new Gson().fromJson(
								json.get("userlist").getAsJsonArray(),
								new TypeToken<List<UserDetailBean>>() {
								}.getType());
						// Paging example with pageSize 500: a page of 500 users raises pageIndex
						// to 2 and requests again, and a following page of 320 ends the sync. With
						// exactly 1000 users, a third request returns 0 users, which also ends it.
						if (userList.size() >= pageSize) {
							pageIndex++;
							handler.sendEmptyMessage(MSG_ALL_USER);
							status = 0;
						}
						// The next page is already requested before this page is stored; each page
						// is saved as additions only, with null update and delete lists.
						ContactDao.syncUsers(userList, null, null);
					}
				}
				// 同步变化数据时返回三个列表 分别是add,update,delete
				else if (json.has("add") && json.has("update")
						&& json.has("delete")) {
					try {
						ContactDao
								.syncUsers(
										new Gson()
												.fromJson(
														json.get("add")
																.getAsJsonArray(),
														new TypeToken<List<UserDetailBean>>() {
														}.getType()),
										new Gson()
												.fromJson(
														json.get("update")
																.getAsJsonArray(),
														new TypeToken<List<UserDetailBean>>() {
														}.getType()),
										new Gson()
												.fromJson(
														json.get("delete")
																.getAsJsonArray(),
														new TypeToken<List<UserDetailBean>>() {
														}.getType()));
					} catch (Exception e) {
						status = -1;
						e.printStackTrace();
					}
				}
				return status;
			}
		};
		job.callback = new ResultCallback<Integer>() {

			@Override
			public void onResult(Integer result) {
				if (result == 1) {
					// The time and URL are saved only on full success, so after any failure the
					// next startSyn asks for changes since the older time, or repeats the full
					// sync.
					updateSynTime();
					pageIndex = 1;
					if (listener != null) {
						listener.onComplete();
					}
				} else if (result == -1) {
					if (listener != null) {
						listener.onFail(context
								.getString(R.string.org_user_data_error));
					}
				}
				// Status 0 leaves it set while the next page is still loading.
				if (result != 0) {
					syning = false;
				}
			}
		};
		job.execute();
	}

	@Override
	public void updateSynTime() {
		// The time and URL are written together because startSyn checks both to choose between a
		// full sync and an incremental one.
		KeyValueStore.put("key_lastSynTime", DateUtils.now());
		KeyValueStore.put("key_lastSynURL", AppSession.getInstance()
				.getBusinessUrl());
	}

	private void sendSyncMessage() {
		syning = true;
		// Every start restarts user paging at page 1, and the 200 ms delay lets a burst of start
		// calls queue in order on the handler thread.
		pageIndex = 1;
		handler.sendEmptyMessageDelayed(isSynAll() ? MSG_ALL_OU : MSG_MAKE_OU,
				200);
		// IM类型为1时同步群组
		if (IMPluginApi.getInstance().getType() == IMPluginApi.IM_TYPE_FASTMSG) {
			// Group sync is triggered in parallel for this IM type; its result is not awaited and
			// does not affect syning or the listener.
			IMPluginApi.getInstance().getInvoke().getHandle()
					.synGroups();
		}
	}

	private void sendOuRequest(Call<ResponseBody> req) {
		// A null call object, which AddressRequests returns when the API cannot be created, is
		// passed on as null. The user path passes the request itself instead of req.clone().
		new SimpleRequest(context, req == null ? null : req.clone(),
				new RequestCallback<JsonObject>() {

					@Override
					public void onSuccess(JsonObject json) {
						dealOuList(json);
					}

					@Override
					public void onError(int code, String msg, JsonObject json) {
						if (listener != null) {
							listener.onFail(msg);
						}
						// Any network error in the organisation phase ends the sync; the user
						// phase is never reached.
						syning = false;
					}

				}).call();
	}

	private void sendUserRequest(Call<ResponseBody> req) {
		// The user phase ends the same way on error; if it happens on a later page, users from
		// earlier pages stay stored and no sync time is written.
		new SimpleRequest(context, req, new RequestCallback<JsonObject>() {

			@Override
			public void onSuccess(JsonObject json) {
				dealUserList(json);
			}

			@Override
			public void onError(int code, String msg, JsonObject json) {
				if (listener != null) {
					listener.onFail(msg);
				}
				syning = false;
			}

		}).call();
	}

}
