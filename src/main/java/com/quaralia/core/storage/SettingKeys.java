/*
 * Builds preference keys by adding the current user's loginid to a fixed prefix, so each account
 * on the device keeps its own settings.
 */
package com.quaralia.core.storage;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * 按用户区分的设置键：登录、手势锁、指纹锁、人脸登录
 */
public class SettingKeys {

    public static String getLoginKey() {
        // Example: loginid u01 gives "key_login_u01"; when logged out, every key ends with an
        // empty id.
        return "key_login_" + getLoginId();
    }

    public static String getLockPatternKey() {
        return "key_lockPattern_" + getLoginId();
    }

    public static String getLockFingerKey() {
        return "key_lockFinger_" + getLoginId();
    }

    public static String getFaceLoginKey() {
        return getFaceLoginKey(getLoginId());
    }

    public static String getFaceLoginKey(String loginid) {
        return "key_faceLogin_" + loginid;
    }

    /**
     * 当前用户的登录名，取自登录时保存的用户信息，未登录时为空字符串
     */
    private static String getLoginId() {
        String userInfo = KeyValueStore.get("key_userInfo");
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        }
        // key_userInfo must hold a JSON object; a missing or JSON null loginid gives "".
        JsonElement loginid = JsonParser.parseString(userInfo).getAsJsonObject().get("loginid");
        return loginid == null || loginid.isJsonNull() ? "" : loginid.getAsString();
    }
}
