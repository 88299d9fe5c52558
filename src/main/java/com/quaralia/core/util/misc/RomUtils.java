/*
 * Reads system properties in two ways: a getprop child process whose first output line is
 * returned, and reflection on the hidden android.os.SystemProperties class with a fallback
 * default. isFlyme tests the build display id read the second way, and the MIUI status bar call
 * also works by reflection, printing and ignoring any failure so other ROMs stay unchanged.
 */
package com.quaralia.core.util.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 读取系统属性并判断 ROM 类型，以及设置状态栏字体颜色
 */
public class RomUtils {

    /**
     * True when the getprop command run by readSystemProperty prints a non-empty first line; a
     * failed command gives null and so false.
     */
    public static boolean hasSystemProperty() {
        String property = readSystemProperty("");
        return !TextUtils.isEmpty(property);
    }

    /**
     * Case-insensitive match; when the property can't be read the empty default makes this false.
     */
    public static boolean isFlyme() {
        return getDisplayId().toLowerCase().contains("flyme");
    }

    /**
     * Only the first output line is read; no output gives null, as does an IOException while
     * starting the process.
     */
    private static String readSystemProperty(String name) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException e) {
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * Any reflective failure, from a missing class to an invocation error, returns defValue; the
     * class object passed as receiver is ignored because get is static.
     */
    private static String getSystemProperty(String key, String defValue) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            return (String) method.invoke(clz, key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Passes straight through to StatusBarUtil.setLightMode.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        StatusBarUtil.setLightMode(activity, light);
    }

    /**
     * 修改MIUI状态栏图标颜色以及黑色字体
     *
     * @param window 当前Activity的window
     * @param dark   true,字体黑色;false，字体白色
     */
    public static void setMiuiStatusBarDark(Window window, boolean dark) {
        try {
            Class<? extends Window> clazz = window.getClass();
            @SuppressLint("PrivateApi")
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The static field's value is the flag bit; setExtraFlags takes new bits and a mask,
            // so (flag, flag) sets it and (0, flag) clears only that bit.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                //状态栏亮色且黑色字体
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
