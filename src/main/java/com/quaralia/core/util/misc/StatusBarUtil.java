/*
 * Switches the status bar icon colour on Flyme systems by reading hidden fields of
 * WindowManager.LayoutParams through reflection and toggling one bit in the window's meizuFlags.
 * On systems without those fields, getDeclaredField throws; the exception is logged, and the
 * window is left unchanged.
 */
package com.quaralia.core.util.misc;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族（Flyme）状态栏字体颜色
 */
public class StatusBarUtil {

    /**
     * light true gives dark status bar icons, false light ones, through Flyme's meizuFlags.
     */
    public static void setLightMode(Activity activity, boolean light) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // A static field is read with a null receiver; its value is the bit mask to toggle.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (light) {
                // OR sets only that bit; the AND NOT below clears only that bit, and all other
                // flags are kept.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes applies the changed params to the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
