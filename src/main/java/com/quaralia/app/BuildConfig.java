package com.quaralia.app;

/**
 * The build's constants, as the Android build generates them; WpInitActivity.checkVersion reads
 * VERSION_CODE by reflection. Keep it equal to android:versionCode in AndroidManifest.xml.
 */
public final class BuildConfig {
    public static final int VERSION_CODE = 20180330;
}
