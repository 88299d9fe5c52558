/*
 * Retrofit endpoints on the platform server, each a form-encoded POST whose only field, params,
 * holds a JSON string built by PlatformRequests; every path is relative to the base URL passed in
 * when the service is created, and the update path is reached through checkUpdate.
 */
package com.quaralia.workplatform.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import retrofit2.Call;

public interface PlatformService {
    
    //用户登录绑定该设备
	@FormUrlEncoded
    @POST(value = "checkUser")
    public Call<ResponseBody> checkUser(@Field(value = "params") String params);

    //查询模块列表
    @FormUrlEncoded
    @POST(value = "modulelist")
    public Call<ResponseBody> getModuleList(@Field(value = "params") String params);

    @FormUrlEncoded
    @POST(value = "feedback")
    public Call<ResponseBody> sendFeedback(@Field(value = "params") String params);
    
    @FormUrlEncoded
    @POST(value = "uploaderrorlog")
    public Call<ResponseBody> uploadErrorLog(@Field(value = "params") String params);
    
    @FormUrlEncoded
    @POST(value = "getAppParams")
    public Call<ResponseBody> getAppParams(@Field(value = "params") String params);
    
    @FormUrlEncoded
    @POST(value = "update")
    public Call<ResponseBody> checkUpdate(@Field(value = "params") String params);
}
