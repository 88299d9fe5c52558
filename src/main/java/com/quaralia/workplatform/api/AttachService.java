/*
 * Retrofit interface for the attachment calls: a multipart upload of six text parts plus one file
 * part, a GET that downloads from a URL passed in by the caller, and a form POST whose single
 * params field carries a JSON string.
 */
package com.quaralia.workplatform.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import retrofit2.Call;

public interface AttachService {
    
    @Multipart
    @POST(value = "uploadattach_v7")
    public Call<ResponseBody> uploadAttach(@Part(value = "attachfilename") RequestBody attachfilename,
            @Part(value = "contenttype") RequestBody contenttype,
            @Part(value = "documenttype") RequestBody documenttype,
            @Part(value = "clienttag") RequestBody cliettag,
            @Part(value = "clientinfo") RequestBody clientinfo,
            @Part(value = "clientguid") RequestBody clientguid,
            @Part MultipartBody.Part part);
    
    @GET
    public Call<ResponseBody> downloadFile(@Url String url);
    
    @FormUrlEncoded
    @POST(value = "getcornercountlist_v7")
    public Call<ResponseBody> getCornerCountList(@Field(value = "params") String params);
}
