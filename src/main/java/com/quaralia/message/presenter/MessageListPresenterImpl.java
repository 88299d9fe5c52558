/*
 * Backs the message list of one type with server pages, keeping the loaded messages in one list
 * that the view reads through getMessages. readIntent must run first: typeId comes from the
 * Intent's "typeid" extra and is sent with every page request. Each successful page load, removal
 * or deletion changes the list and then calls the listener. clearAll touches only the local table
 * and the list.
 */
package com.quaralia.message.presenter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.message.api.MessageApiClient;
import com.quaralia.message.db.MessageDao;
import com.quaralia.workplatform.contract2.ValueListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class MessageListPresenterImpl implements MessageListPresenter {
    private String typeId;
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * The next page to request. It advances only after a full page, so a short page leaves it
     * unchanged.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean hasMore = true;

    private ValueListener listener;

    @Override
    public void refresh(ActivityHost host) {
        // Loads whatever page currently holds, which stays 1 until the first full page arrives.
        loadPage(host);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        typeId = intent.getStringExtra("typeid");
    }

    @Override
    public List<MessageBean> getMessages() {
        return messages;
    }

    @Override
    public void removeMessage(ActivityHost host, final int position) {
        // Positions past the end are ignored. The same index is used again in the callback, so the
        // list must not change while the request runs.
        if (position < messages.size()) {
            Call<ResponseBody> request = MessageApiClient.getStatusOfMessage(messages.get(position).messageguid);
            new SimpleRequest(host, request, new RequestCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    // The message is dropped only when the server reports status 1. Any other
                    // answer, or an error, leaves it in place.
                    if (result.has("status") && result.get("status").getAsInt() == 1) {
                        messages.remove(position);
                        if (listener != null)
                            listener.onValue(null);
                    }
                    //else ignore
                }

                @Override
                public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {

                }
            }).call();
        }
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void deleteMessage(final ActivityHost host, final int position) {
        host.showLoading();
        Call<ResponseBody> request = MessageApiClient.deleteMessages(new String[]{messages.get(position).messageguid});
        new SimpleRequest(host, request, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                messages.remove(position);
                if (listener != null)
                    listener.onValue(null);
            }

            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                host.hideLoading();
                // If the server sends no message, the app's delete-failed string is shown instead.
                if (TextUtils.isEmpty(msg)) {
                    msg = host.getContext().getString(R.string.myfile_delete_fail);
                }
                host.showToast(msg);
            }
        }).call();
    }

    @Override
    public void clearAll(ActivityHost host) {
        // Removes the type's rows from the local table only; no server request is made and the
        // listener is not called.
        MessageDao.deleteByType(typeId);
        messages.clear();
    }

    @Override
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void loadPage(final ActivityHost host) {
        Call<ResponseBody> request = MessageApiClient.listMessagesByType(typeId, page, pageSize);
        // A null call from MessageApiClient skips the load without notifying the listener.
        if (request != null) {
            new SimpleRequest(host, request, new RequestCallback<List<MessageBean>>() {
                @Override
                public void onSuccess(List<MessageBean> result) {
                    if (result != null) {
                        // The first page replaces the list; later pages append to it.
                        if (page == 1) {
                            messages.clear();
                        }
                        messages.addAll(result);
                        // With pageSize 20, a full page of 20 moves page from 1 to 2, while 7
                        // results set hasMore to false and leave page unchanged.
                        if (result.size() < pageSize) {
                            hasMore = false;
                        } else {
                            page++;
                        }
                    } else {
                        // A null result shows a data-error toast, and the listener is still called
                        // with null.
                        host.showToast(host.getContext().getString(R.string.status_data_error));
                    }
                    if (listener != null) {
                        listener.onValue(result);
                    }
                }

                @Override
                public void onError(int code, String msg, JsonObject result) {
                    host.showToast(msg);
                    if (listener != null) {
                        // On error the listener gets the error JSON, which may be null, instead of
                        // a message list.
                        listener.onValue(result);
                    }
                }
            }).call();
        }
    }
}
