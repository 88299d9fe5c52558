/*
 * Loads one user's detail in two steps. Whatever the contact database holds is shown at once; then
 * the server's copy is fetched and, if it differs, written back to the database and shown. loaded
 * becomes true after either step succeeds. The listener gets null for the local copy and the raw
 * JSON for a changed server copy. addToRecentContacts works only after one of those steps has
 * filled detail.
 */
package com.quaralia.contact.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.contact.model.bean.UserDetailBean;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 用户详情
 */
public class UserDetailModelImpl implements UserDetailModel {
    private boolean loaded = false;
    private List<OUBean> parentOus;
    private UserDetailBean detail;
    private ValueListener callback;
    private String userGuid;
    private String mailSendUrl;

    public UserDetailModelImpl(String userGuid) {
        this.userGuid = userGuid;
        // Read once here, so later changes to the stored value are not seen.
        this.mailSendUrl = KeyValueStore.get("mail-send-url");
    }

    /**
     * 将该用户添加到最近联系人
     */
    @Override
    public void addToRecentContacts() {
        if (this.detail != null) {
            UserBean currentContact = new UserBean();
            currentContact.photourl = detail.photourl;
            currentContact.userguid = detail.userguid;
            currentContact.displayname = detail.displayname;
            // The title is the unit name, plus "-" and the job title when there is one: ouname
            // "Sales" with title "Lead" gives "Sales-Lead", and with an empty title just "Sales".
            currentContact.title = detail.ouname;
            if (!TextUtils.isEmpty(detail.title)) {
                currentContact.title += "-" + detail.title;
            }
            ContactDao.addCurrentContact(currentContact);
        }
    }

    private retrofit2.Call<ResponseBody> request;

    @Override
    public void loadDetail(final ActivityHost host) {
        UserDetailBean userBean = ContactDao.getUserDetail(userGuid);
        if (userBean != null) {
            loaded = true;
            setDetail(userBean);
            setParentOus(ContactDao.getOusByUser(userBean.userguid));
            if (callback != null) {
                callback.onValue(null);
            }
        }

        // A request set through setRequest is used as given; otherwise one is built for this guid
        // and kept for later calls.
        if (request == null) {
            request = AddressRequests.getUserDetail(userGuid);
        }

        // A clone runs each time, because a Retrofit call can execute only once, and the stored
        // one stays reusable for the next loadDetail.
        new SimpleRequest(host, request != null ? request.clone() : null, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                loaded = true;
                UserDetailBean newDetail = new Gson().fromJson(jsonObject.toString(), UserDetailBean.class);
                // Equality is UserDetailBean's own equals; an unchanged server copy causes no
                // write and no listener call.
                if (!newDetail.equals(getDetail())) {
                    // With no local copy yet, the user is inserted through the sync path;
                    // otherwise the existing row is updated.
                    if (getDetail() == null) {
                        List<UserDetailBean> users = new ArrayList<>();
                        users.add(newDetail);
                        ContactDao.syncUsers(users, null, null);
                    } else {
                        ContactDao.updateUser(newDetail);
                    }
                    setDetail(newDetail);
                    setParentOus(ContactDao.getOusByUser(newDetail.userguid));
                    if (callback != null) {
                        callback.onValue(jsonObject);
                    }
                }
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject result) {
                // Automatic error handling is turned off below, so the message is shown here as a
                // toast.
                host.showToast(message);
            }
        }).setAutoDealError(false).call();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public List<OUBean> getParentOus() {
        return parentOus;
    }

    public void setParentOus(List<OUBean> parentOus) {
        this.parentOus = parentOus;
    }


    @Override
    public void setCallback(ValueListener callback) {
        this.callback = callback;
    }

    public void setDetail(UserDetailBean detail) {
        this.detail = detail;
    }

    @Override
    public void setRequest(retrofit2.Call<ResponseBody> request) {
        this.request = request;
    }

    @Override
    public UserDetailBean getDetail() {
        return detail;
    }

    @Override
    public String getMailSendUrl() {
        return mailSendUrl;
    }
}
