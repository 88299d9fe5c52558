/*
 * Builds Retrofit service proxies on two lazily created OkHttp clients: one for normal calls, and
 * one for uploads with five-minute read and write timeouts. Both share an interceptor that reads
 * the stored token on every request and adds a Bearer Authorization header, so a login or logout
 * takes effect on the next call without rebuilding anything. Callbacks are posted to the main
 * looper.
 */
package com.quaralia.core.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.core.bean.TokenBean;
import com.quaralia.core.storage.KeyValueStore;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * 创建retrofit接口，请求头Authorization带上sso令牌
 */
public class HttpAuthHelper {
    // 上传文件的类型
    public static final MediaType mediaType = MediaType.parse("application/octet-stream");

    /**
     * Created on the first create call and reused for every service after that.
     */
    private static OkHttpClient client;
    private static OkHttpClient uploadClient;

    /**
     * 给请求加上Authorization头，无令牌时不加
     */
    private static final Interceptor authInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Read per request rather than once, so the header always follows the token currently
            // stored.
            String authorization = getAuthorization();
            Request request = chain.request();
            if (!TextUtils.isEmpty(authorization)) {
                // header replaces any Authorization value the caller already set on the request.
                request = request.newBuilder().header("Authorization", authorization).build();
            }
            return chain.proceed(request);
        }
    };

    public static <T> T create(String baseUrl, Class<T> service) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(authInterceptor)
                    .build();
        }
        return build(baseUrl, client, service);
    }

    /**
     * 上传文件用，读写超时更长
     */
    public static <T> T createUpload(String baseUrl, Class<T> service) {
        if (uploadClient == null) {
            uploadClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(authInterceptor)
                    .build();
        }
        return build(baseUrl, uploadClient, service);
    }

    private static <T> T build(String baseUrl, OkHttpClient okHttpClient, Class<T> service) {
        // A new Retrofit is built on each call, but the OkHttp client passed in is shared.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                // 回调在主线程执行
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // Posting to a Handler on the main looper runs each callback on the UI
                        // thread, in the order posted, so callbacks may touch views directly.
                        handler.post(command);
                    }
                })
                .build()
                .create(service);
    }

    /**
     * 文本表单字段
     */
    public static RequestBody textBody(String text) {
        // For text parts of a multipart form sent alongside file parts of mediaType.
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * 当前令牌的Authorization头（Bearer + access_token），无令牌时为空字符串
     */
    public static String getAuthorization() {
        String tokenStr = KeyValueStore.get("key_userToken");
        if (TextUtils.isEmpty(tokenStr)) {
            return "";
        }
        // Example: a stored token {"access_token":"abc"} gives "Bearer abc"; an empty access_token
        // gives "".
        TokenBean token = new Gson().fromJson(tokenStr, TokenBean.class);
        return TextUtils.isEmpty(token.access_token) ? "" : "Bearer " + token.access_token;
    }
}
