/*
 * Static helpers that read device facts (ANDROID_ID, the wlan0 MAC, a maker and model string,
 * screen size, network generation, tablet layout, a string-resource style flag) or trigger system
 * actions (calls, dialer, SMS, soft keyboard, status bar colour, full screen). The methods share
 * no state; each takes the Context, Activity or View it needs and calls the platform service
 * directly. The three methods that start activities add FLAG_ACTIVITY_NEW_TASK, so they also work
 * from a non-Activity context.
 */
package com.quaralia.core.util.misc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息与系统操作
 */
public class DeviceUtil {

    /**
     * The device's ANDROID_ID; may be null or empty.
     */
    public static String getDeviceId(Context context) {
        // The value comes straight from the secure settings provider, so callers must handle null
        // or empty themselves.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", "" when it cannot be read.
     */
    public static String getMacAddress() {
        try {
            // Walks every interface but acts only on the one named wlan0, ignoring case; if there
            // is none, the loop ends and the method falls through to return "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // An interface with no readable hardware address gives "" instead of failing.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte except the first, so a six-byte address gives
                    // 17 characters.
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff maps the signed byte to 0..255, so a byte of -1 prints as
                    // "ff" rather than as a negative number.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any exception while enumerating interfaces is logged, and the empty result below is
            // returned.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备厂商、型号与系统版本
     */
    public static String getDeviceInfo() {
        // The three Build fields are joined with spaces, with the literal word "Android" placed
        // before the release string.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Screen width and height in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Gives the same value as getScreenSize(context).x without creating a Point.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * "none", "wifi", "2g", "3g", "4g", "5g", or "unknown" for another mobile network.
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi is named; any other connected transport type still goes through the mobile
        // subtype switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // The subtype is the radio technology, grouped here into generations; subtypes not listed,
        // including NETWORK_TYPE_UNKNOWN, give "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // NETWORK_TYPE_NR is a compile-time int constant, so it is inlined and does not need
            // to exist on older devices, which simply never report it.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /**
     * Places the call when CALL_PHONE is granted, otherwise opens the dialer with the number.
     */
    public static void callPhone(Context context, String number) {
        // The permission is checked at call time; without it the method falls back to ACTION_DIAL,
        // which needs no permission, so startActivity does not throw a SecurityException.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context throws unless NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number, without calling.
     */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String number) {
        // Delegates with an empty body, so the messaging app opens with no text filled in.
        sendSms(context, number, "");
    }

    /**
     * Opens the SMS app with the number and the text filled in.
     */
    public static void sendSms(Context context, String number, String text) {
        // ACTION_SENDTO with an smsto: URI limits the choice to messaging apps; "sms_body" is the
        // extra key those apps read for prefilled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still identifies this window, so the
        // keyboard is hidden anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard however it was shown, not only when it was shown
        // implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and shows the soft keyboard for it once the view is attached.
     */
    public static void showSoftInput(final View view) {
        // Focus is requested first so the keyboard shown later targets this view.
        view.requestFocus();
        // The show request is delayed by a fixed 200 ms; the view's context and token are read
        // only when the runnable runs.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; the size constants rise from small to xlarge, so >=
        // LARGE matches large and xlarge, while an undefined size (0) does not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Colours the status bar with a colour resource, on Android 5.0 and later.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists only from API 21, so older versions leave the bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status must be cleared and system bar backgrounds enabled, or the window
            // does not paint the colour set next.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes must be a colour resource id; ContextCompat.getColor resolves it and throws
            // Resources.NotFoundException for an unknown id.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * Hides the status bar; hideNavigation also hides the navigation bar until the user swipes.
     */
    public static void setFullScreen(Activity activity, boolean hideNavigation) {
        // The flag stays on the window; this method never clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hideNavigation) {
            // setSystemUiVisibility replaces the whole flag set on the decor view; with
            // IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The old page style is string app_style "0".
     */
    public static boolean useOldStyle(Context context) {
        // getIdentifier returns 0 when app_style is not defined, so an app without it, or with any
        // value other than "0", uses the new style.
        int id = context.getResources().getIdentifier("app_style", "string", context.getPackageName());
        return id != 0 && "0".equals(context.getString(id));
    }
}
