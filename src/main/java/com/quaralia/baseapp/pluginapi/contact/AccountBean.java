package com.quaralia.baseapp.pluginapi.contact;

/**
 * 描述: 用户信息
 */

public class AccountBean {
    /**
     * 用户的guid
     */
    public String userguid = "";
    /**
     * 用户登录名
     */
    public String loginid = "";
    /**
     * 用户显示名
     */
    public String displayname = "";
    /**
     * 用户所属机构的guid
     */
    public String ouguid = "";
    /**
     * 用户所属机构的名字
     */
    public String ouname = "";

    /**
     * 版本信息
     */
    public String oaversion = "";

    /**
     * 用户头像的url
     */
    public String photourl = "";

    /**
     * 排序号
     */
    public String sequenceid = "";

    /**
     * 签名的url
     */
    public String usersignpicture = "";

    /**
     * 预览的url
     */
    public String previewurl = "";

    /**
     * 用户所属单位的guid
     */
    public String baseouguid = "";

    /**
     * 用户所属单位的名字
     */
    public String baseounme = "";

    /**
     * 强制修改密码标识
     */
    public String forcemodifypwd = "0";

}
