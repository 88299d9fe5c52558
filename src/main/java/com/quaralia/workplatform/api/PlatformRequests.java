/*
 * Builds calls to the platform server. Each public method creates a PlatformService for the
 * platform URL held in AppSession. It packs its arguments and session values, such as the app key,
 * account fields, version name and device data, into a JsonObject and passes that object's string
 * form as the only form field. The methods return an unexecuted Retrofit Call, or null when
 * HttpAuthHelper gives no service, so callers must check for null before enqueueing.
 */
package com.quaralia.workplatform.api;

import android.os.Build;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class PlatformRequests {

    private static String getBaseUrl() {
        String url = AppSession.getInstance().getPlatformUrl();
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }
    
    /**
     * 用户绑定
     */
    public static Call<ResponseBody> checkUser(String loginid, String userid, String displayname) {
        // A new service proxy is built for every request, and the null branch covers
        // HttpAuthHelper returning no service.
        PlatformService service = HttpAuthHelper.create(getBaseUrl(), PlatformService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            info.addProperty("loginid", loginid);
            info.addProperty("userid", userid);
            info.addProperty("displayname", displayname);
            // The binding ties the login to this device by sending the device id, the app key, the
            // installed version name and a single deviceinfo string made of manufacturer and model
            // joined by a space.
            info.addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.getContext()));
            info.addProperty("appguid", AppSession.getInstance().getAppKey());
            info.addProperty("appversion", ClipboardUtil.getVersionName(AppContext.getContext()));
            info.addProperty("deviceinfo", Build.MANUFACTURER + " " + Build.MODEL);
            return service.checkUser(info.toString());
        }
        return null;
    }
    
    /**
     * 获取模块列表
     */
    public static Call<ResponseBody> getModuleList() {
        PlatformService service = HttpAuthHelper.create(getBaseUrl(), PlatformService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            info.addProperty("appguid", AppSession.getInstance().getAppKey());
            // The platform value is looked up by resource name through ResManager, so a string
            // resource named platform must exist for this to resolve.
            info.addProperty("platform", AppContext.getContext().getString(ResManager.getStringInt("platform")));
            return service.getModuleList(info.toString());
        }
        return null;
    }
    
    public static Call<ResponseBody> sendFeedback(String feedback) {
        PlatformService service = HttpAuthHelper.create(getBaseUrl(), PlatformService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            // Account fields are passed through as they are, so without the contact plugin these
            // come from an empty AccountBean; uploadErrorLog, by contrast, replaces nulls with
            // empty strings.
            info.addProperty("userid", AppSession.getInstance().getAccount().userguid);
            info.addProperty("content", feedback);
            info.addProperty("appguid", AppSession.getInstance().getAppKey());
            info.addProperty("deviceinfo", DeviceUtil.getDeviceInfo());
            info.addProperty("displayname", AppSession.getInstance().getAccount().displayname);
            return service.sendFeedback(info.toString());
        }
        return null;
    }
    
    public static Call<ResponseBody> uploadErrorLog(String logContent) {
        PlatformService service = HttpAuthHelper.create(getBaseUrl(), PlatformService.class);
        if (service != null) {
            AccountBean account = AppSession.getInstance().getAccount();
            JsonObject info = new JsonObject();
            info.addProperty("appguid", AppSession.getInstance().getAppKey());
            info.addProperty("logcontent", logContent);
            info.addProperty("appversion", ClipboardUtil.getVersionName(AppContext.getContext()));
            info.addProperty("systemversion", Build.VERSION.RELEASE);
            info.addProperty("devicemodel", Build.MODEL);
            info.addProperty("manufacturer", Build.MANUFACTURER);
            // Null account fields become empty strings, so the log always carries the userid,
            // loginid and displayname keys even before a user has logged in.
            info.addProperty("userid", account.userguid == null ? "" : account.userguid);
            info.addProperty("loginid", account.loginid == null ? "" : account.loginid);
            info.addProperty("displayname", account.displayname == null ? "" : account.displayname);
            return service.uploadErrorLog(info.toString());
        }
        return null;
    }
    
    /**
     * 获取应用配置参数
     */
    public static Call<ResponseBody> getAppParams() {
        PlatformService service = HttpAuthHelper.create(getBaseUrl(), PlatformService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            info.addProperty("appguid", AppSession.getInstance().getAppKey());
            return service.getAppParams(info.toString());
        }
        return null;
    }
    
    /**
     * 检查是否有最新版本
     */
    public static Call<ResponseBody> checkUpdate() {
        // Sends the same appguid and platform pair as getModuleList, so the server can match the
        // update to this app and OS.
        PlatformService service = HttpAuthHelper.create(getBaseUrl(), PlatformService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            info.addProperty("appguid", AppSession.getInstance().getAppKey());
            info.addProperty("platform", AppContext.getContext().getString(ResManager.getStringInt("platform")));
            return service.checkUpdate(info.toString());
        }
        return null;
    }
}
