package com.quaralia.workplatform.contract;

/**
 * Splash screen settings, filled by loadConfig.
 */
public interface SplashConfig {

    void loadConfig();

    void setToken(String token);
    
    boolean isLoggedIn();

    boolean isFirstLaunch();

    String getToken();

    int getDurationTime();
}
