/*
 * Builds the JSON "params" strings for the contact endpoints and returns unexecuted Retrofit calls
 * for them. Each method gets a ContactApi from HttpAuthHelper at the session's business URL, fills
 * a Gson JsonObject, and passes its text to the matching interface method; the caller runs the
 * call and owns its cancellation. A null from HttpAuthHelper turns into a null return, so callers
 * must check before executing. The one shared state read is AppSession, for the base URL and, when
 * changing a password, the login id.
 */
package com.quaralia.contact.api;

import okhttp3.ResponseBody;

import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class AddressRequests {

    /**
     * Read fresh on every request, so a change of business URL in the session applies to the next
     * call without rebuilding anything here.
     */
    private static String getBaseUrl() {
        // 确保业务地址以/结尾
        String businessUrl = AppSession.getInstance().getBusinessUrl();
        // Appends the trailing slash only when missing: "a/b" becomes "a/b/", and "a/b/" is
        // returned as is; a null URL comes back null and is handed to HttpAuthHelper unchanged.
        return businessUrl != null && !businessUrl.endsWith("/") ? businessUrl + "/" : businessUrl;
    }

    /**
     * 根据设备号获取用户guid
     */
    public static Call<ResponseBody> getUserInfoByDevice() {
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        // The same guard appears in every method: no API instance means no Call, and the body
        // built so far is discarded.
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // The device id is taken with the application context, not an activity context, so this
        // can run from any screen or background path.
        json.addProperty("devicenumber", DeviceUtil.getDeviceId(AppContext.getContext()));
        return api.getUserInfoByGuid(json.toString());
    }

    /**
     * 获取所有机构
     */
    public static Call<ResponseBody> getAllOuList() {
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // The body is an empty JSON object, serialized as "{}", not an empty string.
        return api.getAllOuList(json.toString());
    }

    /**
     * 获取所有人员
     */
    public static Call<ResponseBody> getAllUserList(int pageIndex, int pageSize) {
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // The parent org and keyword are sent as empty strings, and paging comes only from the two
        // arguments; SynOrgPresenter advances pageIndex from 1 and keeps pageSize fixed.
        json.addProperty("parentouguid", "");
        json.addProperty("keyword", "");
        json.addProperty("currentpageindex", pageIndex);
        json.addProperty("pagesize", pageSize);
        return api.getAllUserList(json.toString());
    }

    /**
     * 获取变更机构
     */
    public static Call<ResponseBody> getMakeSameOuList(String lastSyntime) {
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // The last sync time goes out exactly as stored, with no reformatting; a null value is
        // left out of the object by addProperty.
        json.addProperty("lasttime", lastSyntime);
        return api.getMakeSameOuList(json.toString());
    }

    /**
     * 获取变更人员
     */
    public static Call<ResponseBody> getMakeSameUserList(String lastSyntime) {
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("lasttime", lastSyntime);
        return api.getMakeSameUserList(json.toString());
    }

    /**
     * 获取机构列表以及用户的名称
     */
    public static Call<ResponseBody> getOuWithUsers(String ouguid) {
        // Here the body is built before the API is created; apart from editPassword's session
        // read, this order changes nothing, because building the JSON has no side effects.
        JsonObject json = new JsonObject();
        json.addProperty("ouguid", ouguid);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getOuWithUsers(json.toString());
    }

    /**
     * 获取所有父级机构列表
     */
    public static Call<ResponseBody> getParentOuList(String ouguid) {
        JsonObject json = new JsonObject();
        json.addProperty("ouguid", ouguid);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getParentOuList(json.toString());
    }

    /**
     * 根据guid获取用户详情
     */
    public static Call<ResponseBody> getUserDetail(String userguid) {
        JsonObject json = new JsonObject();
        json.addProperty("userguid", userguid);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getUserDetail(json.toString());
    }

    /**
     * 按关键字搜索用户
     */
    public static Call<ResponseBody> searchUsers(String keyword, int pageIndex, int pageSize) {
        JsonObject json = new JsonObject();
        json.addProperty("keyword", keyword);
        json.addProperty("currentpageindex", pageIndex);
        json.addProperty("pagesize", pageSize);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.searchUsers(json.toString());
    }

    /**
     * 获取个人详情
     */
    public static Call<ResponseBody> getPersonalDetail() {
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        return api.getPersonalDetail(json.toString());
    }

    /**
     * 修改个人信息
     */
    public static Call<ResponseBody> editPersonalInfo(String key, String value) {
        JsonObject json = new JsonObject();
        // The caller's key becomes the JSON field name, so each call changes one field, named by
        // the caller.
        json.addProperty(key, value);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.editPersonalInfo(json.toString());
    }

    /**
     * 修改个人密码
     */
    public static Call<ResponseBody> editPassword(String oldPwd, String newPwd) {
        JsonObject json = new JsonObject();
        // getAccount() must not return null, or this throws before the null check on the API
        // below.
        json.addProperty("loginid", AppSession.getInstance().getAccount().loginid);
        json.addProperty("oldpwd", oldPwd);
        json.addProperty("newpwd", newPwd);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.editPassword(json.toString());
    }

    /**
     * 修改个人照片
     *
     * @param picContent 图片数据
     */
    public static Call<ResponseBody> editPhoto(String picContentType, String picContent) {
        JsonObject json = new JsonObject();
        json.addProperty("piccontenttype", picContentType);
        json.addProperty("piccontent", picContent);
        // Uses createUpload rather than create, because the picture content is sent inside the
        // params string.
        ContactApi api = HttpAuthHelper.createUpload(getBaseUrl(), ContactApi.class);
        // If the upload client cannot be created, the already-built picture payload is dropped and
        // null is returned, as elsewhere.
        if (api == null) {
            return null;
        }
        return api.editPhoto(json.toString());
    }

    /**
     * 获取我的通讯录分组
     *
     * @param showPublic 是否显示公共通讯录
     */
    public static Call<ResponseBody> getMyAddressGroupList(boolean showPublic) {
        JsonObject json = new JsonObject();
        // The type is either "public" or an empty string, never omitted.
        json.addProperty("type", showPublic ? "public" : "");
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getMyAddressGroupList(json.toString());
    }

    /**
     * 获取我的通讯录列表
     *
     * @param showPublic 是否显示公共通讯录
     * @param groupguid  通讯录分组guid
     * @param keyword    搜索关键字
     */
    public static Call<ResponseBody> getMyAddressBookList(boolean showPublic, String groupguid, String keyword) {
        JsonObject json = new JsonObject();
        json.addProperty("type", showPublic ? "public" : "");
        // Null group and keyword become empty strings, so both fields are always present in the
        // body.
        json.addProperty("groupguid", groupguid == null ? "" : groupguid);
        json.addProperty("keyword", keyword == null ? "" : keyword);
        // Page index 1 and page size -1 are fixed here; callers cannot page this list.
        json.addProperty("currentpageindex", 1);
        json.addProperty("pagesize", -1);
        ContactApi api = HttpAuthHelper.create(getBaseUrl(), ContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getMyAddressBookList(json.toString());
    }
}
