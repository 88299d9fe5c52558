/*
 * Drives a unit-by-unit browser of the organization. ouPath is the trail of units from the top
 * down to the one shown. When only one unit with a guid is known, loadData first fills in that
 * trail, then loads the last unit's child units and users into items. Each step picks the local
 * database, the server or both, according to mode and needsSync. The listener receives 0 once the
 * trail is settled and 1 when items change; user search fills searchResults locally, or over the
 * network hands the server's answer straight to the caller's callback.
 */
package com.quaralia.contact.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.contract2.ValueListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class OrgListModelImpl implements OrgListModel {
    /**
     * Mode 1 still goes to the network while needsSync is true, because every branch checks
     * needsSync first.
     */
    private int mode = 3; // 1:仅本地，2:仅联网，其他:本地加联网
    private List<Object> items = new ArrayList<>();
    private List<OUBean> ouPath = new ArrayList<>();
    private List<Object> searchResults = new ArrayList<>();
    private ValueListener<Integer> callback;
    private retrofit2.Call<ResponseBody> orgRequest, userRequest;
    /**
     * Set when the object is built: true while the stored key_lastSynTime value is empty, and
     * while it is true every load and search uses the network.
     */
    private boolean needsSync = TextUtils.isEmpty(KeyValueStore.get("key_lastSynTime"));

    @Override
    public void loadData(ActivityHost host) {
        // Example: a path holding only unit X, with a non-empty guid, first gets X's ancestors; a
        // path of just the root with its empty guid, or of several units, goes straight to loading
        // the last one.
        boolean isRoot = ouPath.size() == 1 && !TextUtils.isEmpty(ouPath.get(0).ouguid);
        if (isRoot) {
            loadRootLevel(host);
        } else {
            loadCurrentOu(host);
        }
    }

    private void loadRootLevel(ActivityHost host) {
        if (needsSync || mode == 2) {
            loadOrgsRemote(host);
        } else {
            loadOrgsLocal(host);
        }
    }

    private void loadCurrentOu(ActivityHost host) {
        items.clear();
        // The last entry of ouPath is the unit on screen; the items from an earlier load are
        // dropped before the new one starts.
        OUBean currentOu = ouPath.get(ouPath.size() - 1);
        String ouguid = currentOu.ouguid;
        if (needsSync || mode == 2) {
            // Only this network-only branch shows a loading indicator, but the remote callbacks
            // hide it in every mode.
            host.showLoading();
            loadUsersRemote(host, ouguid);
        } else if (mode == 1) {
            loadUsersLocal(ouguid);
        } else {
            // Local results are shown first with value 1, then replaced by the server's list when
            // it arrives, so the listener can hear 1 twice.
            loadUsersLocal(ouguid);
            loadUsersRemote(host, ouguid);
        }
    }

    @Override
    public boolean hasSingleOrg() {
        return ouPath.size() == 1 && !TextUtils.isEmpty(ouPath.get(0).ouguid);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Network searches fetch only the first page of 50 users. Local results replace the earlier
     * ones.
     */
    @Override
    public void searchUsers(ActivityHost host, final String keyword, final RequestCallback callback) {
        if (needsSync || mode == 2) {
            // The server's answer goes only to the given callback; searchResults is not touched on
            // this path.
            retrofit2.Call<ResponseBody> request = AddressRequests.searchUsers(keyword, 1, 50);// 只请求第1页，50条
            new SimpleRequest(host, request, callback).call();
        } else {
            AsyncJob job = new AsyncJob();
            job.task = new Producer() {
                @Override
                public Object compute() {
                    return ContactDao.searchUsers(keyword);
                }
            };
            job.callback = new ResultCallback<Object>() {
                @Override
                public void onResult(Object result) {
                    // The results the adapter shows are replaced here, on the main thread, so an
                    // earlier search's answer adds nothing to them.
                    searchResults.clear();
                    if (result != null) {
                        searchResults.addAll((List<UserBean>) result);
                    }
                    callback.onSuccess(null);
                }
            };
            job.execute();
        }
    }

    public OUBean createRootOrg() {
        OUBean ou = new OUBean();
        // The empty guid marks the top of the tree; SelectedPersons.getUsersInOu maps it to every
        // user.
        ou.ouguid = "";
        ou.ouname = AppContext.getContext().getString(R.string.org_title);
        return ou;
    }

    @Override
    public void addOrg(OUBean org) {
        // Null means start at the top, so the path begins with the made-up root unit.
        if (org == null) {
            org = createRootOrg();
        }
        ouPath.add(org);
    }

    @Override
    public void setCallback(ValueListener callback) {
        this.callback = callback;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public List<OUBean> getOrgs() {
        return ouPath;
    }

    @Override
    public List getSearchResults() {
        return searchResults;
    }

    private void loadOrgsLocal(ActivityHost host) {
        String rootOuGuid = ouPath.get(0).ouguid;
        OUBean ouDefault = createRootOrg();
        // When the database knows no more than one unit for this path, the server is asked
        // instead, even in mode 1.
        List<OUBean> ouList = ContactDao.getOuPath(rootOuGuid, ouDefault);
        if (ouList.size() <= 1) {
            loadOrgsRemote(host);
        } else {
            ouPath.clear();
            ouPath.addAll(ouList);
            if (callback != null) callback.onValue(0);
            // The path now has several entries, so this second loadData call loads the last unit
            // rather than coming back here.
            loadData(host);
        }
    }

    /**
     * 获取组织机构路径
     */
    private void loadOrgsRemote(final ActivityHost host) {
        if (orgRequest != null && orgRequest.isExecuted()) {
            orgRequest.cancel();
        }
        orgRequest = AddressRequests.getParentOuList(ouPath.get(0).ouguid);
        new SimpleRequest(host, orgRequest.clone(), new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                if (result.has("parentoulist") && result.get("parentoulist") instanceof JsonArray) {
                    Type type = new TypeToken<List<OUBean>>() {}.getType();
                    List<OUBean> ouList = new Gson().fromJson(result.get("parentoulist").getAsJsonArray(), type);
                    // Ancestors go in front of the known unit, which keeps the top-down order; if
                    // none come back, the path stays at one entry and the made-up root is put
                    // ahead of it.
                    ouPath.addAll(0, ouList);
                }
                if (ouPath.size() == 1) { // 添加根部门
                    ouPath.add(0, createRootOrg());
                }
                if (callback != null) callback.onValue(0);
                // With two or more entries now, loadData goes on to load the unit at the end.
                loadData(host);
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject result) {
                // On error only 0 is reported; the unit's contents are not requested.
                if (callback != null) callback.onValue(0);
            }
        }).call();
    }

    /**
     * 本地获取单位用户列表
     */
    private void loadUsersLocal(String ouguid) {
        List<OUBean> childOus = ContactDao.getChildOus(ouguid);
        items.addAll(childOus);

        List<UserBean> userList = ContactDao.getUsersByOu(ouguid);
        items.addAll(userList);

        if (callback != null) callback.onValue(1);
    }

    /**
     * 联网获取单位用户列表
     */
    private void loadUsersRemote(final ActivityHost host, final String ouguid) {
        // A previous user request that has already started is cancelled before a new one is made
        // for this unit.
        if (userRequest != null && userRequest.isExecuted()) {
            userRequest.cancel();
        }
        userRequest = AddressRequests.getOuWithUsers(ouguid);
        new SimpleRequest(host, userRequest, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                host.hideLoading();
                List<Object> items = new ArrayList<>();
                if (result.has("oulist") && result.get("oulist") instanceof JsonArray) {
                    Type type = new TypeToken<List<OUBean>>() {}.getType();
                    List<OUBean> ouList = new Gson().fromJson(result.get("oulist").getAsJsonArray(), type);
                    items.addAll(ouList);
                }
                if (result.has("userlist") && result.get("userlist") instanceof JsonArray) {
                    Type type = new TypeToken<List<UserBean>>() {}.getType();
                    List<UserBean> userList = new Gson().fromJson(result.get("userlist").getAsJsonArray(), type);
                    // Each user the server returns is tagged with the guid of the requested unit.
                    for (UserBean user : userList) user.ouguid = ouguid;
                    items.addAll(userList);
                }
                // Results are built in a local list and copied in only when a listener is set;
                // without one, items keeps what it had.
                if (callback != null) {
                    OrgListModelImpl.this.items.clear();
                    OrgListModelImpl.this.items.addAll(items);
                    callback.onValue(1);
                }
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject result) {
                host.hideLoading();
                if (callback != null) callback.onValue(1);
            }
        }).call();
    }
}
