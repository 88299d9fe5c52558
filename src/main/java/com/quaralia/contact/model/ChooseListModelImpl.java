/*
 * Keeps the recent contacts from the contact database in memory and tells a listener when they
 * change. loadUsers reads them on an AsyncJob and swaps the cached list in the result callback.
 * refresh compares only the newest stored contact with the head of the cache to decide whether to
 * clear, reload or do nothing.
 */
package com.quaralia.contact.model;

import android.text.TextUtils;

import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选人-最近联系人
 */
public class ChooseListModelImpl implements ChooseListModel {
    private ValueListener callback;
    private List<UserBean> users = new ArrayList<>();
    private List<Map<String, Object>> rows = new ArrayList<>();

    public void loadUsers() {
        AsyncJob job = new AsyncJob();
        job.task = new Producer() {
            @Override
            public Object compute() {
                return loadCurrentContacts();
            }
        };
        job.callback = new ResultCallback<List<UserBean>>() {
            @Override
            public void onResult(List<UserBean> result) {
                // The list is cleared and refilled in place, so anyone holding the getUsers
                // reference sees the new contents.
                users.clear();
                users.addAll(result);
                if (callback != null) callback.onValue(result);
            }
        };
        job.execute();
    }

    private List<UserBean> loadCurrentContacts() {
        return ContactDao.getCurrentContacts();
    }

    @Override
    public void refresh() {
        UserBean latest = ContactDao.getLatestCurrentContact();
        // Example: with cache [A, B] and no stored contacts left, clear and report null. With
        // latest C and cache [A, B], or any latest and an empty cache, reload. With latest A and
        // cache [A, B], do nothing, even if later entries changed.
        if (latest == null && !users.isEmpty()) {
            users.clear();
            if (callback != null) callback.onValue(null);
        } else if (latest != null && (users.size() < 1 || !TextUtils.equals(latest.userguid, users.get(0).userguid))) {
            loadUsers();
        }
    }

    @Override
    public void removeAt(int position) {
        // Deletes from the database first, then from the cache at the same index; no listener call
        // follows.
        ContactDao.removeCurrentContact(users.get(position).userguid);
        users.remove(position);
    }

    @Override
    public List<Map<String, Object>> getRows() {
        return rows;
    }

    @Override
    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    @Override
    public List<UserBean> getUsers() {
        return users;
    }

    @Override
    public void setCallback(ValueListener callback) {
        this.callback = callback;
    }
}
