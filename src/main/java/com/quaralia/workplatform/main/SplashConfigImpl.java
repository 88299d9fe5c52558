/*
 * Reads splash-screen settings from KeyValueStore when constructed and exposes them through
 * SplashConfig. Calling loadConfig again rereads the store. The jump URL is never loaded and is
 * set only by callers.
 */
package com.quaralia.workplatform.main;

import android.text.TextUtils;

import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.contract.SplashConfig;

public class SplashConfigImpl implements SplashConfig {

    private boolean firstLaunch;
    
    private boolean loggedIn = false;
    
    private String imageUrl;

    /**
     * This default is kept when the stored duration is missing or not an integer.
     */
    private int durationTime = 3;

    private String jumpUrl;
    
    public SplashConfigImpl() {
        loadConfig();
    }
    
    @Override
    public int getDurationTime() {
        return durationTime;
    }
    
    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }
    
    @Override
    public boolean isFirstLaunch() {
        return firstLaunch;
    }
    
    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }
    
    @Override
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
    
    @Override
    public void loadConfig() {
        imageUrl = KeyValueStore.get("app-init-image-url");
        // It is a first launch only when the flag key holds no value; any non-empty value counts
        // as already launched.
        firstLaunch = TextUtils.isEmpty(KeyValueStore.get("key_isFirst"));
        // Only the exact string "1" means logged in; a missing value or any other value gives
        // false.
        loggedIn = "1".equals(KeyValueStore.get("key_isLogin"));

        String durationTimeStr = KeyValueStore.get("app-init-duration-time");
        if (!TextUtils.isEmpty(durationTimeStr)) {
            try {
                // For example, "5" gives 5, while "abc" throws, the error is printed, and the
                // previous duration stays.
                durationTime = Integer.parseInt(durationTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
