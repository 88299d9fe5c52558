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
    public Call<ResponseBody> a(@Field(value = "params") String params);

    //查询模块列表
    @FormUrlEncoded
    @POST(value = "modulelist")
    public Call<ResponseBody> b(@Field(value = "params") String params);

    @FormUrlEncoded
    @POST(value = "feedback")
    public Call<ResponseBody> c(@Field(value = "params") String params);
    
    @FormUrlEncoded
    @POST(value = "uploaderrorlog")
    public Call<ResponseBody> d(@Field(value = "params") String params);
    
    @FormUrlEncoded
    @POST(value = "getAppParams")
    public Call<ResponseBody> e(@Field(value = "params") String params);
    
    @FormUrlEncoded
    @POST(value = "update")
    public Call<ResponseBody> f(@Field(value = "params") String params);
}
