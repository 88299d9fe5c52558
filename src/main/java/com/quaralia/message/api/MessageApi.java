/*
 * Declares the Retrofit endpoints of the message service: the newest message of each type, paging
 * messages within one type, pinning types, marking messages read, deleting by id or by type,
 * setting and reading do-not-disturb per type, and reading one message's status. Every method is a
 * form-encoded POST whose only field, "params", carries a JSON string built by MessageApiClient.
 * Every method returns the raw ResponseBody, so parsing the reply is left to whoever executes the
 * Call.
 */
package com.quaralia.message.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths carry no leading slash, so Retrofit resolves them under the base URL's path instead of
 * replacing it with the host root.
 */
public interface MessageApi {
    /**
     * 查询各类别的最新消息
     *
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "listfirstmessageeachtype_v7")
    Call<ResponseBody> listFirstMessageEachType(@Field(value = "params") String params);

    /**
     * 查询某类别下的所有消息
     *
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "listmessagebytype_v7")
    Call<ResponseBody> listMessageByType(@Field(value = "params") String params);

    /**
     * 设置类别某些类别是否置顶
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "setistop_v7")
    Call<ResponseBody> setIsTop(@Field(value = "params") String params);

    /**
     * 设置某些消息是否为已读
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "setstatus_v7")
    Call<ResponseBody> setStatus(@Field(value = "params") String params);

    /**
     * 删除消息
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "delmessage_v7")
    Call<ResponseBody> delMessage(@Field(value = "params") String params);

    /**
     * 设置某些类别是否适用免打扰
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "setisenable_v7")
    Call<ResponseBody> setIsEnable(@Field(value = "params") String params);

    /**
     * 获取某些类别是否适用免打扰
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "getisenable_v7")
    Call<ResponseBody> getIsEnable(@Field(value = "params") String params);

    /**
     * 按类别删除消息
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "delmessagebytype_v7")
    Call<ResponseBody> delMessageByType(@Field(value = "params") String params);

    /**
     * 获取某条消息状态
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST(value = "getstatus_v7")
    Call<ResponseBody> getStatus(@Field(value = "params") String params);
}
