/*
 * Handles the settings of one message type, whose id comes from the Intent's "moduleTypeId" extra
 * and stays empty until readIntent runs. Each change goes to the server first, and the local
 * Frame_Message rows change only in the success callback, so a failed request leaves local state
 * as it was. loadState pulls the current pin and notify flags from the server, stores them locally
 * and hands them to the listener; getMessageBean reads the stored copy. Failures reach the error
 * listener with an ERROR_ code naming the action that failed.
 */
package com.quaralia.message.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.message.api.MessageApiClient;
import com.quaralia.message.db.MessageDao;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.contract2.ObjectConsumer;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class MessageTypePresenterImpl implements MessageTypePresenter {
    /**
     * Codes passed to the error listener for a failed state load, pin change or notify change.
     */
    public static int ERROR_LOAD = 0, ERROR_TOP = 1, ERROR_NOTIFY = 2;
    private ValueListener listener;
    private ObjectConsumer errorListener;
    private String moduleTypeId = "";

    @Override
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void setErrorListener(ObjectConsumer errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public MessageBean getMessageBean() {
        // Reads only the local table, so the values are defaults when the type has no stored row.
        return MessageDao.getTypeState(moduleTypeId);
    }

    @Override
    public void setTop(final ActivityHost host, final boolean top) {
        host.showLoading();
        // true is sent and later stored as 1, false as 0.
        Call<ResponseBody> request = MessageApiClient.setTop(moduleTypeId, top ? 1 : 0);
        new SimpleRequest(host, request, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                host.hideLoading();
                MessageDao.updateTop(moduleTypeId, top ? 1 : 0);
            }


            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                host.hideLoading();
                host.showToast(msg);
                if (errorListener != null) {
                    errorListener.accept(ERROR_TOP);
                }
            }
        }).call();
    }

    @Override
    public void loadState(final ActivityHost host) {
        Call<ResponseBody> request = MessageApiClient.getEnable(moduleTypeId);
        new SimpleRequest(host, request, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // A missing "info" key or a JSON null leaves info null.
                JsonObject info = result.get("info") instanceof JsonObject ? result.getAsJsonObject("info") : null;
                MessageBean bean = new MessageBean();
                if (info != null) {
                    // Both keys must be present in info. Their values are written to every local
                    // row of the type before the listener sees them.
                    bean.istop = info.get("istop").getAsInt();
                    bean.isenable = info.get("isenable").getAsInt();
                    MessageDao.updateTopAndNotify(moduleTypeId, bean.istop, bean.isenable);
                }
                // Without info, the listener still gets a new bean with default fields and nothing
                // is stored.
                if (listener != null) {
                    listener.onValue(bean);
                }
            }

            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                host.showToast(msg);
                if (errorListener != null) {
                    errorListener.accept(ERROR_LOAD);
                }
            }
        }).call();
    }

    @Override
    public void clearType(final ActivityHost host) {
        host.showLoading();
        Call<ResponseBody> request = MessageApiClient.deleteMessagesByType(moduleTypeId);
        new SimpleRequest(host, request, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                host.hideLoading();
                // After the server delete, the local rows are removed too, and the screen closes
                // with RESULT_OK so the opener can tell a clear happened.
                MessageDao.deleteByType(moduleTypeId);
                host.getActivity().setResult(Activity.RESULT_OK);
                host.getActivity().finish();
            }


            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                host.hideLoading();
                host.showToast(msg);
            }
        }).call();
    }

    @Override
    public void setNotify(final ActivityHost host, Boolean isChecked) {
        // A checked switch sends and stores 0, an unchecked one 1. isChecked must not be null,
        // because unboxing it would throw before any request.
        final int enable = isChecked ? 0 : 1;
        host.showLoading();
        Call<ResponseBody> request = MessageApiClient.setEnable(moduleTypeId, enable);
        new SimpleRequest(host, request, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Local IsNotify is written only after the server accepts the change, then the
                // loading view is hidden.
                MessageDao.updateNotify(moduleTypeId, enable);
                host.hideLoading();
            }


            @Override
            public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                host.hideLoading();
                host.showToast(msg);
                if (errorListener != null) {
                    errorListener.accept(ERROR_NOTIFY);
                }
            }
        }).call();
    }

    @Override
    public void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        moduleTypeId = intent.getStringExtra("moduleTypeId");
    }
}
