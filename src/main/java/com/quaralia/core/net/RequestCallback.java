package com.quaralia.core.net;

import com.google.gson.JsonObject;

/**
 * 网络请求回调
 */
public interface RequestCallback<T> {

    /**
     * Receives the successful result typed as T.
     */
    void onSuccess(T data);

    /**
     * @param code 错误码
     * @param msg  错误信息
     * @param json 服务端返回的内容，没有时为null
     */
    void onError(int code, String msg, JsonObject json);
}
