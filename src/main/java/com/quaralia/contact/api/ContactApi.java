package com.quaralia.contact.api;

import b.ad;

import d.a.c_2;
import d.a.e;
import d.a.o;
import d.b_2;

/**
 * Service interface for the contact endpoints. Every method posts one form field named "params"
 * holding a JSON string and returns a call object of b_2<ad>. The endpoint names must match the
 * server exactly, including the spelling "personalpasswod_edit_v7".
 */
public interface ContactApi {

    /**
     * 根据设备号获取用户guid
     */
    @e
    @o(a = "getuserinfo_guid_v7")
    b_2<ad> getUserInfoByGuid(@c_2(a = "params") String param);

    /**
     * 获取所有机构列表
     */
    @e
    @o(a = "address_getalloulist_v7")
    b_2<ad> getAllOuList(@c_2(a = "params") String param);

    /**
     * 获取所有人员列表
     */
    @e
    @o(a = "address_getalluserlist_v7")
    b_2<ad> getAllUserList(@c_2(a = "params") String param);

    /**
     * 获取变更机构列表
     */
    @e
    @o(a = "org_makesame_ou_v7")
    b_2<ad> getMakeSameOuList(@c_2(a = "params") String param);

    /**
     * 获取变更用户列表
     */
    @e
    @o(a = "org_makesame_user_v7")
    b_2<ad> getMakeSameUserList(@c_2(a = "params") String param);

    /**
     * 获取机构列表以及用户信息
     */
    @e
    @o(a = "address_getoulistwithuser_v7")
    b_2<ad> getOuWithUsers(@c_2(a = "params") String param);

    /**
     * 获取所有父机构列表
     */
    @e
    @o(a = "address_getallparentou_v7")
    b_2<ad> getParentOuList(@c_2(a = "params") String param);

    /**
     * 获取用户详细信息
     */
    @e
    @o(a = "address_getuserdetail_v7")
    b_2<ad> getUserDetail(@c_2(a = "params") String param);

    /**
     * 搜索用户
     */
    @e
    @o(a = "address_searchuserbycondition_v7")
    b_2<ad> searchUsers(@c_2(a = "params") String param);

    /**
     * 获取个人详情
     */
    @e
    @o(a = "personal_getdetail_v7")
    b_2<ad> getPersonalDetail(@c_2(a = "params") String param);

    /**
     * 修改个人信息
     */
    @e
    @o(a = "personalinfo_edit_v7")
    b_2<ad> editPersonalInfo(@c_2(a = "params") String param);

    /**
     * 修改个人密码
     */
    @e
    @o(a = "personalpasswod_edit_v7")
    b_2<ad> editPassword(@c_2(a = "params") String param);

    /**
     * 修改个人照片
     */
    @e
    @o(a = "personalphoto_edit_v7")
    b_2<ad> editPhoto(@c_2(a = "params") String params);

    /**
     * 获取我的通讯录分组
     */
    @e
    @o(a = "frame_myaddressgrouplist_v7")
    b_2<ad> getMyAddressGroupList(@c_2(a = "params") String params);

    /**
     * 获取我的通讯录列表
     */
    @e
    @o(a = "frame_myaddressbooklist_v7")
    b_2<ad> getMyAddressBookList(@c_2(a = "params") String params);
}
