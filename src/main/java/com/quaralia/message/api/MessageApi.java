package com.quaralia.message.api;

import b.ad;

import d.Call;
import d.a.Field;
import d.a.FormUrlEncoded;
import d.a.POST;

/**
 * Retrofit-style service. Every endpoint is a form POST whose only field is "params", holding a
 * JSON object serialized to a string.
 */
public interface MessageApi {
    /**
     * 查询各类别的最新消息
     *
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "listfirstmessageeachtype_v7")
    Call<ad> listFirstMessageEachType(@Field(value = "params") String params);

    /**
     * 查询某类别下的所有消息
     *
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "listmessagebytype_v7")
    Call<ad> listMessageByType(@Field(value = "params") String params);

    /**
     * 设置类别某些类别是否置顶
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "setistop_v7")
    Call<ad> setIsTop(@Field(value = "params") String params);

    /**
     * 设置某些消息是否为已读
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "setstatus_v7")
    Call<ad> setStatus(@Field(value = "params") String params);

    /**
     * 删除消息
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "delmessage_v7")
    Call<ad> delMessage(@Field(value = "params") String params);

    /**
     * 设置某些类别是否适用免打扰
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "setisenable_v7")
    Call<ad> setIsEnable(@Field(value = "params") String params);

    /**
     * 获取某些类别是否适用免打扰
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "getisenable_v7")
    Call<ad> getIsEnable(@Field(value = "params") String params);

    /**
     * 按类别删除消息
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "delmessagebytype_v7")
    Call<ad> delMessageByType(@Field(value = "params") String params);

    /**
     * 获取某条消息状态
     * @return Call<ad>
     */
    @FormUrlEncoded
    @POST(value = "getstatus_v7")
    Call<ad> getStatus(@Field(value = "params") String params);
}
