/*
 * Holds app-wide session state in a lazily created singleton. On first use it reads the platform
 * URL and app key from string resources, and reads the business URL, SSO and message settings,
 * saved password and login flag from KeyValueStore. It then pushes the SSO and message settings
 * into their plugin handles. Account, token and photo data come from the contact and SSO plugins
 * when those are loaded, with empty beans as fallbacks. clearConfig and logout remove stored keys
 * and reset the matching plugin state.
 */
package com.quaralia.workplatform.session;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.message.IMessageHandle;
import com.quaralia.baseapp.pluginapi.message.MessageConfigBean;
import com.quaralia.baseapp.pluginapi.message.MessagePluginApi;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.core.bean.SsoConfigBean;
import com.quaralia.core.bean.TokenBean;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.util.common.StorageUtil;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.database.PlatformDbHelper;
import com.google.gson.Gson;

public class AppSession {
    private static AppSession instance;
    private String userPassword;
    private String platformUrl;
    private String appKey;
    private String businessUrl;
    /**
     * Set only by loadLoginState from storage, and cleared to false by logout.
     */
    private boolean loggedIn;

    /**
     * Each plugin getter looks the handle up again on every call and returns null when that plugin
     * has no invoke, which is why callers below check before each use.
     */
    public IContactHandle getContactHandle() {
        if (ContactPluginApi.getInstance().getInvoke() != null)
            return (IContactHandle) ContactPluginApi.getInstance().getInvoke().getHandle();
        return null;
    }

    public ISsoHandle getSsoHandle() {
        if (SsoPluginApi.getInstance().getInvoke() != null)
            return (ISsoHandle) SsoPluginApi.getInstance().getInvoke().getHandle();
        return null;
    }

    public IMessageHandle getMessageHandle() {
        if (MessagePluginApi.getInstance().getInvoke() != null)
            return (IMessageHandle) MessagePluginApi.getInstance().getInvoke().getHandle();
        return null;
    }

    /**
     * The platform URL and app key come only from resources, while loadConfig applies SSO and
     * message settings only when those plugins are present at construction time.
     */
    private AppSession() {
        //获取平台地址
        loadPlatformUrl();
        //获取appkey
        loadAppKey();
        //加载配置信息
        loadConfig();
        //用户密码
        loadUserPassword();
        //加载登录状态
        loadLoginState();
    }

    /**
     * Synchronized on the class, so only one thread runs the constructor, and the first caller
     * pays for all the resource and storage reads.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null)
                    instance = new AppSession();
            }
        }
        return instance;
    }

    /**
     * Reads storage afresh each time, so calling it after new values are saved refreshes the
     * business URL and the plugin settings.
     */
    public void loadConfig() {
        //业务地址
        setBusinessUrl(KeyValueStore.get("business-rest-url"));
        //sso信息
        if (getSsoHandle() != null) {
            SsoConfigBean ssoConfig = new SsoConfigBean();
            ssoConfig.oauthresturl = KeyValueStore.get("oauth-rest-url");
            ssoConfig.oauthclientid = KeyValueStore.get("oauth-client-id");
            ssoConfig.oauthclientsecret = KeyValueStore.get("oauth-client-secret");
            ssoConfig.oauthscope = KeyValueStore.get("oauth-client-scope");
            getSsoHandle().setSsoInfo(ssoConfig);
            //设置token
            String tokenStr = KeyValueStore.get("key_userToken");
            // A token is restored only when key_userToken holds a non-empty JSON string, which
            // Gson parses into a TokenBean.
            if (!TextUtils.isEmpty(tokenStr)) {
                TokenBean tokenBean = new Gson().fromJson(tokenStr, TokenBean.class);
                getSsoHandle().setTokenBean(tokenBean);
            }
        }
        //消息配置
        if (getMessageHandle() != null) {
            MessageConfigBean messageConfig = new MessageConfigBean();
            messageConfig.username = "msgclient";
            messageConfig.password = "MESSAGE_PASSWORD_PLACEHOLDER";
            messageConfig.channelid = KeyValueStore.get("message-channel-id");
            messageConfig.messageresturl = KeyValueStore.get("message-rest-url");
            messageConfig.mqttserveruri = KeyValueStore.get("message-mqtt-uri");
            getMessageHandle().setMessageConfig(messageConfig);
        }
    }

    /**
     * Empties the local database and removes the business, SSO, message and cached launch keys;
     * the in-memory business URL becomes an empty string, and the token and login flag are left to
     * logout.
     */
    public void clearConfig() {
        //清空本地数据库
        PlatformDbHelper dbHelper = PlatformDbHelper.getInstance();
        if (dbHelper != null)
            dbHelper.clearAllTables();

        //清空业务接口地址
        KeyValueStore.remove("business-rest-url");
        setBusinessUrl("");
        //清空sso信息
        KeyValueStore.remove("oauth-rest-url");
        KeyValueStore.remove("oauth-client-id");
        KeyValueStore.remove("oauth-client-secret");
        KeyValueStore.remove("oauth-client-scope");
        if (getSsoHandle() != null)
            getSsoHandle().setSsoInfo(null);
        //清空消息配置
        KeyValueStore.remove("message-channel-id");
        KeyValueStore.remove("message-rest-url");
        KeyValueStore.remove("message-mqtt-uri");
        if (getMessageHandle() != null)
            getMessageHandle().setMessageConfig(null);

        //清除缓存数据
        KeyValueStore.remove("app-init-image-url");
        KeyValueStore.remove("app-no-account");
        KeyValueStore.remove("app-init-duration-time");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void loadLoginState() {
        // Only the exact string "1" counts as logged in, so null or any other stored value gives
        // false.
        loggedIn = "1".equals(KeyValueStore.get("key_isLogin"));
    }

    private void loadUserPassword() {
        userPassword = KeyValueStore.get("key_userPwd");
    }

    /**
     * Updates memory and storage together, so the in-memory password matches what a new session
     * would read.
     */
    public void setUserPassword(String password) {
        userPassword = password;
        KeyValueStore.put("key_userPwd", password);
    }

    public void setAccount(AccountBean account) {
        if (getContactHandle() != null)
            getContactHandle().setAccount(account);
    }

    /**
     * Without the contact plugin this returns a new AccountBean, so callers get a non-null object
     * whose fields may be empty.
     */
    public AccountBean getAccount() {
        if (getContactHandle() != null)
            return getContactHandle().getAccount();
        return new AccountBean();
    }

    /**
     * Clears the in-memory flag and the SSO token, removes the stored token, its fetch time and
     * the login flag, and then clears storage through StorageUtil.
     */
    public void logout() {
        loggedIn = false;
        if (getSsoHandle() != null)
            getSsoHandle().setTokenBean(null);
        KeyValueStore.remove("key_userToken");
        KeyValueStore.remove("key_userGetTokenTime");
        KeyValueStore.remove("key_isLogin");
        StorageUtil.clear(AppContext.getContext());
    }

    /**
     * Falls back to an empty TokenBean when the SSO plugin or its token is absent.
     */
    public TokenBean getTokenBean() {
        if (getSsoHandle() != null && getSsoHandle().getTokenBean() != null)
            return getSsoHandle().getTokenBean();
        return new TokenBean();
    }

    public String getPhotoUrl() {
        if (getContactHandle() != null)
            return resolvePhotoUrl(getContactHandle().getAccount().photourl);
        return "";
    }

    public String resolvePhotoUrl(String singlePhotourl) {
        if (TextUtils.isEmpty(singlePhotourl) || TextUtils.isEmpty(businessUrl))
            return "";

        String urlPath = singlePhotourl;
        if (!businessUrl.endsWith("/") && !urlPath.startsWith("/"))
            urlPath = "/" + singlePhotourl;

        return businessUrl + urlPath;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getFileUrl(String fileguid) {
        return platformUrl.substring(0, platformUrl.length() - "client/".length()) + "file/getFile?fileName=" + fileguid
                + "&outname=";
    }

    private void loadPlatformUrl() {
        //获取平台地址
        String platUrlStr = "";
        // A resource id of 0 means no string named platform_url exists, so an error is logged and
        // the URL stays empty.
        final int idRes = ResManager.getStringInt("platform_url");
        if (idRes != 0) {
            platUrlStr = AppContext.getContext().getString(idRes);
        } else {
            Log.e("CommonInfo", "请检查strings.xml文件中是否配置了正确的platform_url参数");
        }
        platformUrl = platUrlStr;
    }

    private void loadAppKey() {
        //获取appkey
        String appKeyStr = "";
        // Same lookup as the platform URL: a missing app_key resource leaves the key as an empty
        // string.
        final int idRes = ResManager.getStringInt("app_key");
        if (idRes != 0) {
            appKeyStr = AppContext.getContext().getString(idRes);
        } else {
            Log.e("CommonInfo", "请检查strings.xml文件中是否配置了正确的app_key参数");
        }
        appKey = appKeyStr;
    }
}
