/*
 * Wraps a Retrofit call and delivers its result either raw through a Retrofit Callback or parsed
 * through a RequestCallback. Build it with a constructor, optionally chain the setters, then run
 * call() once. On the parsed path, dealResponseData chooses by HTTP code. dealOK checks the status
 * block and converts the custom part into the type read from the callback's generic argument. A
 * 403 goes to dealTokenExpire, which may refresh the token through the SSO plugin and run a clone
 * of the call; because call and isAutoDealError change during that retry, one instance serves one
 * logical request.
 */
package com.quaralia.core.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.util.common.JsonArrayUtil;
import com.quaralia.core.util.common.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

/**
 * 带回调的网络查询工具类。
 */
public class SimpleRequest {
    /**
     * 是否输出日志
     */
    public static boolean NEED_LOG;
    /**
     * 原样返回自定义部分的全部数据,包括status信息。
     */
    public static final int RESPONSE_ORIGINAL = 0;
    /**
     * 返回自定义部分的数据
     */
    public static final int RESPONSE_CUSTOM = 1;
    /**
     * Any value other than RESPONSE_CUSTOM behaves like RESPONSE_ORIGINAL in dealOK, and it only
     * matters when the callback type is empty or a Gson JSON type; bean and List types always
     * parse custom.
     */
    private int responseType = RESPONSE_CUSTOM;// 返回类型，默认返回custom部分数据
    private boolean isAutoCancel = true; // 存在ActivityHost时，是否随其自动取消请求
    /**
     * While true, error messages are toasted and a 403 starts token checking; it is switched off
     * before a refreshed retry, so a second 403 is not refreshed again.
     */
    private boolean isAutoDealError = true; // 项目公用处理错误，异常方式。
    private Context con;
    /**
     * Replaced by its clone after a token refresh, because a Retrofit Call can be enqueued only
     * once.
     */
    private Call<ResponseBody> call; // okhttp请求
    private RequestCallback simpleCallBack;// 回调，将json对象解析为标准bean
    /**
     * When set, call() hands the response straight to it and skips parsing, status checks and
     * token refresh.
     */
    private Callback<ResponseBody> okHttpCallback; // okhttp的回调，无需解析json对象
    /**
     * Null when no SSO plugin is available; a 403 then cannot be recovered.
     */
    private IBaseInvoke<ISsoHandle> invoke;// 获取sso插件
    /**
     * Set only by the ActivityHost constructors; without it, setAutoCancel has no effect.
     */
    private ActivityHost act;
    /**
     * Gson target type for a List response whose element type could not be read from the callback.
     */
    private Type listModelType = null;// 集合的模泛型

    /**
     * @param call
     */
    public SimpleRequest(Context context, Call<ResponseBody> call) {
        this.con = context;
        this.call = call;
        // The SSO invoke is fetched at construction, so a plugin that becomes available later is
        // not seen by this instance.
        invoke = SsoPluginApi.getInstance().getInvoke();
    }

    /**
     * 对返回数据进行标准解析
     */
    public SimpleRequest(Context context, Call<ResponseBody> call, RequestCallback simpleCallBack) {
        this.con = context;
        this.call = call;
        this.simpleCallBack = simpleCallBack;
        invoke = SsoPluginApi.getInstance().getInvoke();
    }

    /**
     * 使用okhttp的回调，不解析返回数据
     */
    public SimpleRequest(Context context, Call<ResponseBody> call, Callback<ResponseBody> callback) {
        this.con = context;
        this.call = call;
        this.okHttpCallback = callback;
        invoke = SsoPluginApi.getInstance().getInvoke();
    }

    /**
     * @param activityHost
     */
    public SimpleRequest(ActivityHost activityHost, Call<ResponseBody> call) {
        // Delegates to the matching Context constructor, then records the host so call() can
        // register the request with it.
        this(activityHost.getContext(), call);
        act = activityHost;
    }

    /**
     * 对返回数据进行标准解析
     */
    public SimpleRequest(ActivityHost activityHost, Call<ResponseBody> call, RequestCallback simpleCallBack) {
        this(activityHost.getContext(), call, simpleCallBack);
        act = activityHost;
    }

    /**
     * 使用okhttp的回调，不解析返回数据
     */
    public SimpleRequest(ActivityHost activityHost, Call<ResponseBody> call, Callback<ResponseBody> callback) {
        this(activityHost.getContext(), call, callback);
        act = activityHost;
    }

    /**
     * 返回数据格式
     *
     * @param responseType
     *         0是返回原始json。1是返回custom部分。
     */
    public SimpleRequest setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    /**
     * 退出时是否取消请求。 默认true。
     *
     * @param isAutoCancel
     */
    public SimpleRequest setAutoCancel(boolean isAutoCancel) {
        this.isAutoCancel = isAutoCancel;
        return this;
    }

    /**
     * 是否自动处理错误信息。
     *
     * @param isAutoDealError
     */
    public SimpleRequest setAutoDealError(boolean isAutoDealError) {
        this.isAutoDealError = isAutoDealError;
        return this;
    }

    /**
     * 开始执行请求。
     */
    public void call() {
        // A null call is reported at once: parsed callbacks get code -1, raw callbacks get
        // onFailure with two nulls, and with no callback nothing happens.
        if (call == null) {
            if (simpleCallBack != null) {
                simpleCallBack.onError(-1, "非法的请求地址或参数", null);
            } else if (okHttpCallback != null) {
                okHttpCallback.onFailure(null, null);
            }
            return;
        }
        // An already executed call is only logged, with no callback notified, so retries must use
        // a clone.
        if (call.isExecuted()) {
            Log.e("SimpleRequest", "该接口实例已请求过，请新建实例或者调用call.clone()进行复制请求。");
            return;
        }
        // The call is handed to the host so it can be cancelled when the host exits; cancelled
        // calls are then ignored in the parsing callback's onFailure.
        if (isAutoCancel && act != null) {
            act.setPendingCall(call); // 自动退出取消请求
        }
        // A raw callback takes precedence; otherwise the parsing path is enqueued even with a null
        // simpleCallBack, and responses are then dropped in dealResponseData.
        if (okHttpCallback != null) {
            call.enqueue(okHttpCallback);
        } else {
            enqueueSimpleCallback();
        }
    }

    /**
     * Okhttp的回调
     */
    private void enqueueSimpleCallback() {
        // Both Retrofit callbacks feed this instance's handlers, so every outcome is reported
        // through simpleCallBack.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                dealResponseData(response);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // The parsing callback gets code 0 with no message, unless isCanceled() on the call is
                // set.
                if (!call.isCanceled()) {
                    if (simpleCallBack != null)
                        simpleCallBack.onError(0, null, null);
                }
            }
        });
    }

    /**
     * 处理响应数据。
     *
     * @param response
     */
    private void dealResponseData(Response<ResponseBody> response) {
        // Without a parsing callback nothing is reported.
        if (simpleCallBack == null)
            return;
        int code = response.code();
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            // 2xx之外的code码时，返回errorBody。
            responseBody = response.errorBody();
        }

        String bodyStr = null;
        if (responseBody != null) {
            try {
                // string() reads the whole body; an IOException leaves bodyStr null, which is
                // reported as onError(code, null, null).
                bodyStr = responseBody.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 无法读取响应内容
        if (bodyStr == null) {
            simpleCallBack.onError(code, null, null);
            return;
        }

        // 将字符串转为json
        JsonObject json;
        try {
            // A body that is not a JSON object, such as plain text, an array or an empty string,
            // becomes an empty JsonObject, so later steps see missing fields instead of a parse
            // exception.
            json = new JsonParser().parse(bodyStr).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            json = new JsonObject();
        }

        // 200，成功
        if (200 == code) {
            // Only exactly 200 counts as success; e.g. a 201 falls into the error branch and
            // reports onError(201, msg, json).
            dealOK(json);
            // token过期。或者无权限
        } else if (isAutoDealError && code == 403) {
            // A 403 goes to token handling only while isAutoDealError is true; otherwise it is
            // treated like any other error below.
            dealTokenExpire(response);
            // 其他错误。
        } else {
            // msg starts empty, so a 401 reaches the callback with an empty message rather than
            // null.
            String msg = "";
            if (code != 401)// 401时不解析错误信息
                msg = JsonArrayUtil.getErrorMessage(json);
            if (isAutoDealError)
                ToastUtils.show(con, msg);
            // The same message that may have been toasted is passed to onError, together with the
            // parsed body.
            simpleCallBack.onError(code, msg, json);
        }

    }

    /**
     * 处理正常的返回数据。
     *
     * @param json
     *         responseBody的Json格式。
     */
    private void dealOK(JsonObject json) {
        // The target type comes from the callback's generic argument; e.g. a callback typed with
        // UserBean gives the UserBean class name and isCustom true.
        String classStr = getClassNameFromType(getGenericity());
        boolean isCustom = isParseCustom(classStr);// 是否获取Custom部分

        // 原样返回整个json
        if (!isCustom && responseType != RESPONSE_CUSTOM) {
            simpleCallBack.onSuccess(json);
            return;
        }

        // 错误定义， 直接返回整个json。
        try {
            // The body must contain status.code, and 1 and 200 both mean success; any other code
            // reports onError with HTTP code 200 and status.text as the message.
            JsonObject status = json.get("status").getAsJsonObject();
            int code = status.get("code").getAsInt();
            String msg = "";
            if (status.has("text"))
                msg = status.get("text").getAsString();
            if (code != 1 && code != 200) {
                simpleCallBack.onError(200, msg, json);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or non-object status, or a non-numeric code, throws here and is reported
            // as a server data format error.
            String msg = con.getString(R.string.toast_serverdata_format_error);
            simpleCallBack.onError(200, msg, json);
            return;
        }

        // Null when the body has no custom field; for JSON callback types that null is then passed
        // to onSuccess.
        JsonElement element = json.get("custom");

        // 返回全部自定义json时的数据
        if (!isCustom && responseType == RESPONSE_CUSTOM) {
            simpleCallBack.onSuccess(element);
            return;
        }

        // 返回javaBean,集合，或者jsonobject
        try {
            // List types are recognised by the name prefix; the name of a List with an element
            // type keeps its angle brackets, because getClassNameFromType strips nothing from it.
            if (classStr.startsWith(List.class.getName())) {
                boolean isGeneric = classStr.contains("<") && classStr.contains(">");
                String listModel = null;
                if (isGeneric)
                    listModel = StringUtil.between(classStr, "<", ">");
                // The array is looked up in order: custom itself, then its infolist field, then
                // the first array-valued field; a primitive or null custom throws and ends as a
                // parse error.
                JsonArray jsonArray = null;

                // 若custom直接是集合
                if (element.isJsonArray())
                    jsonArray = element.getAsJsonArray();
                    // 若集合包含在某个字段中
                else if (element.getAsJsonObject().has("infolist"))
                    jsonArray = element.getAsJsonObject().get("infolist").getAsJsonArray();
                    // 有时集合存在于未知字段中。
                else if (element.isJsonObject()) {
                    // 统一用逐个判断。
                    JsonObject jsonObject = element.getAsJsonObject();
                    // 获取所有字段
                    Set<String> set = jsonObject.keySet();
                    // Keys are copied to an array before the scan; the first array-valued field
                    // found wins, so with two array fields the earlier one in key order is used.
                    String[] keys = new String[set.size()];
                    set.toArray(keys);
                    // 依次获取字段，直到有一个字段是集合，则退出。
                    for (String key : keys) {
                        if (jsonObject.get(key).isJsonArray()) {
                            jsonArray = jsonObject.get(key).getAsJsonArray();
                            break;
                        }
                    }
                }
                // Finding no array is not an error: the callback gets an empty list.
                if (jsonArray == null) {
                    jsonArray = new JsonArray();
                    Log.w("OkHttp", "custom中未包涵JsonArray对象");
                }
                List objectList;
                // 如果未定义为class。
                if (TextUtils.isEmpty(listModel)) {
                    // A List with no readable element type and no setListType() throws here and is
                    // reported as a parse error.
                    if (listModelType == null)
                        throw new Exception("未定义实体类。请先调用setListType(), 或者设置泛型，例如List<Bean>。");
                    // listModelType must describe the whole list, e.g. a Gson TypeToken of
                    // List<Bean>, since the full array is parsed with it.
                    objectList = (List) new Gson().fromJson(jsonArray, listModelType);
                } else
                    objectList = JsonArrayUtil.toList(jsonArray, Class.forName(listModel));
                simpleCallBack.onSuccess(objectList);

                // javabean。包含jsonobject。
            } else if (!TextUtils.isEmpty(classStr)) {
                // Any other type is parsed from custom by Gson using its class name, so a type
                // name with generic arguments fails Class.forName and becomes a parse error.
                Object object = new Gson().fromJson(element, Class.forName(classStr));
                simpleCallBack.onSuccess(object);
            } else {
                simpleCallBack.onSuccess(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure in this block, including ClassNotFoundException and Gson errors,
            // reports onError with HTTP code 200 and the data parse error text.
            String msg = con.getString(R.string.toast_data_parse_error);
            // 解析错误。
            simpleCallBack.onError(200, msg, json);
        }
    }

    /**
     * 判断当前token模块下的token是否过期。若过期将重新请求并插入token。
     *
     * @param response
     */
    private void dealTokenExpire(Response<ResponseBody> response) {
        // A refresh is tried only when the rejected request carried the current Authorization
        // header; otherwise the 403 is passed on without refreshing.
        boolean isExpire = checkToken(response);
        // 请求所用token与当前token不一致。
        if (!isExpire) {
            if (simpleCallBack != null)
                simpleCallBack.onError(403, null, null);
            // token过期。
        } else {
            // With no SSO plugin the token can't be refreshed, so 403 is reported.
            if (invoke == null) {
                if (simpleCallBack != null)
                    simpleCallBack.onError(403, null, null);
                return;
            }
            // refreshToken receives the Context and true, and its callback chooses between
            // retrying and reporting the error.
            invoke.getHandle().refreshToken(con, true, new RequestCallback() {

                @Override
                public void onSuccess(Object object) {
                    // 重新激活网络请求。
                    call = call.clone();
                    // Turning automatic handling off sends a second 403 to the generic error
                    // branch instead of another refresh, which stops refresh loops; it also
                    // suppresses toasts for the retry.
                    isAutoDealError = false;
                    call();
                }

                @Override
                public void onError(int code, @Nullable String msg, @Nullable JsonObject json) {
                    // 403、401时不返回错误信息。
                    if (code == 403 || code == 401)
                        msg = null;
                    else if (isAutoDealError)
                        ToastUtils.show(con, msg);
                    // Other codes are toasted only while isAutoDealError is still true, but the
                    // error is always forwarded.
                    simpleCallBack.onError(code, msg, json);
                }
            });
        }

    }

    /**
     * 检查token是否和刚才响应的对应。
     *
     * @param response
     *         okhttp的响应
     * @return true，请求时token和当前最新的token一致。false则不相等
     */
    private boolean checkToken(Response<ResponseBody> response) {
        // The header is read from the request that produced this response, through the raw OkHttp
        // response.
        String requestToken = response.raw().request().header("Authorization");
        // An empty or absent header never matches, so such a 403 is never refreshed.
        return !TextUtils.isEmpty(requestToken) && TextUtils.equals(HttpAuthHelper.getAuthorization(), requestToken);
    }

    /**
     * Okhttp请求错误时的处理。
     *
     * @param json
     *         responseBody
     */
    private void toastError(JsonObject json) {
        if (isAutoDealError) {
            String msg = JsonArrayUtil.getErrorMessage(json);
            ToastUtils.show(con, msg);
        }
    }

    /**
     * 此实体类是否需要解析
     * 
     * @param classStr
     * @return true为需要解析
     */
    private boolean isParseCustom(String classStr) {
        // Returns false for an empty name or any of the three Gson JSON types, which are delivered
        // without bean parsing; e.g. the JsonObject class name gives false and a bean class name
        // gives true.
        return TextUtils.isEmpty(classStr) || TextUtils.equals(classStr, JsonElement.class.getName())
                || TextUtils.equals(classStr, JsonObject.class.getName())
                || TextUtils.equals(classStr, JsonArray.class.getName()) ? false : true;
    }

    /**
     * 提取出回调的泛型类型
     * 
     * @return 泛型对象
     */
    private Type getGenericity() {
        // Only the first interface declared directly by the callback's own class is inspected; a
        // raw RequestCallback, a subclass inheriting the interface, or a non-parameterised type
        // yields null, which dealOK treats as having no target type.
        Type[] interfaces = simpleCallBack.getClass().getGenericInterfaces();
        if (interfaces == null || interfaces.length == 0)
            return null;
        Type type = interfaces[0];// 从上述方法返回值中得到第一个元素
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        // 转型为ParameterizedType
        ParameterizedType parameterized = ((ParameterizedType) type);
        // 得到泛型里的参数 只有一个
        Type[] actualTypeArguments = parameterized.getActualTypeArguments();
        if (actualTypeArguments == null || actualTypeArguments.length == 0)
            return null;
        return actualTypeArguments[0];
    }

    /**
     * 得到泛型类的class字符串
     * 
     * @param type
     *            泛型类
     * @return 泛型类的class字符串。如果是集合，则返回“java.util.List<>”。
     */
    private String getClassNameFromType(Type type) {
        String className = "";
        if (type != null) {
            // Class.toString() prefixes the word class or interface and a space, which the split
            // removes, e.g. class com.x.Bean becomes com.x.Bean; a parameterised List type prints
            // without that prefix and is kept whole.
            className = type.toString();
            if (className.contains(" "))
                className = className.split(" ")[1];
        }
        return className;

    }

    /**
     * 当集合没有定义泛型时，需要自己指定。
     */
    public SimpleRequest setListType(Type type) {
        // Needed only for List callbacks with no readable element type; it is ignored otherwise.
        listModelType = type;
        return this;
    }

}
