/*
 * Contract for splash-screen settings: login and first-launch state, a settable jump URL and a
 * display duration.
 */
package com.quaralia.workplatform.contract;

public interface SplashConfig {

    void loadConfig();

    void setJumpUrl(String jumpUrl);
    
    boolean isLoggedIn();

    boolean isFirstLaunch();

    String getJumpUrl();

    int getDurationTime();
}
