package com.quaralia.contact.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

/**
 * Service interface for the contact endpoints. Every method posts one form field named "params"
 * holding a JSON string and returns a call object of Call<ResponseBody>. The endpoint names must match the
 * server exactly, including the spelling "personalpasswod_edit_v7".
 */
public interface ContactApi {

    /**
     * 根据设备号获取用户guid
     */
    @FormUrlEncoded
    @POST(value = "getuserinfo_guid_v7")
    Call<ResponseBody> getUserInfoByGuid(@Field(value = "params") String param);

    /**
     * 获取所有机构列表
     */
    @FormUrlEncoded
    @POST(value = "address_getalloulist_v7")
    Call<ResponseBody> getAllOuList(@Field(value = "params") String param);

    /**
     * 获取所有人员列表
     */
    @FormUrlEncoded
    @POST(value = "address_getalluserlist_v7")
    Call<ResponseBody> getAllUserList(@Field(value = "params") String param);

    /**
     * 获取变更机构列表
     */
    @FormUrlEncoded
    @POST(value = "org_makesame_ou_v7")
    Call<ResponseBody> getMakeSameOuList(@Field(value = "params") String param);

    /**
     * 获取变更用户列表
     */
    @FormUrlEncoded
    @POST(value = "org_makesame_user_v7")
    Call<ResponseBody> getMakeSameUserList(@Field(value = "params") String param);

    /**
     * 获取机构列表以及用户信息
     */
    @FormUrlEncoded
    @POST(value = "address_getoulistwithuser_v7")
    Call<ResponseBody> getOuWithUsers(@Field(value = "params") String param);

    /**
     * 获取所有父机构列表
     */
    @FormUrlEncoded
    @POST(value = "address_getallparentou_v7")
    Call<ResponseBody> getParentOuList(@Field(value = "params") String param);

    /**
     * 获取用户详细信息
     */
    @FormUrlEncoded
    @POST(value = "address_getuserdetail_v7")
    Call<ResponseBody> getUserDetail(@Field(value = "params") String param);

    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @POST(value = "address_searchuserbycondition_v7")
    Call<ResponseBody> searchUsers(@Field(value = "params") String param);

    /**
     * 获取个人详情
     */
    @FormUrlEncoded
    @POST(value = "personal_getdetail_v7")
    Call<ResponseBody> getPersonalDetail(@Field(value = "params") String param);

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST(value = "personalinfo_edit_v7")
    Call<ResponseBody> editPersonalInfo(@Field(value = "params") String param);

    /**
     * 修改个人密码
     */
    @FormUrlEncoded
    @POST(value = "personalpasswod_edit_v7")
    Call<ResponseBody> editPassword(@Field(value = "params") String param);

    /**
     * 修改个人照片
     */
    @FormUrlEncoded
    @POST(value = "personalphoto_edit_v7")
    Call<ResponseBody> editPhoto(@Field(value = "params") String params);

    /**
     * 获取我的通讯录分组
     */
    @FormUrlEncoded
    @POST(value = "frame_myaddressgrouplist_v7")
    Call<ResponseBody> getMyAddressGroupList(@Field(value = "params") String params);

    /**
     * 获取我的通讯录列表
     */
    @FormUrlEncoded
    @POST(value = "frame_myaddressbooklist_v7")
    Call<ResponseBody> getMyAddressBookList(@Field(value = "params") String params);
}
