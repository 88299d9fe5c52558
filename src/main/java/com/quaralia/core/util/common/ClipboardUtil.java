package com.quaralia.core.util.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.widget.Toast;

import com.quaralia.core.R;
import com.quaralia.core.util.misc.DeviceUtil;

import java.security.MessageDigest;

/**
 * 剪贴板与应用包信息
 */
public class ClipboardUtil {

    /**
     * MD5 of the installed package's signing certificate, as lowercase hex; "" when it cannot be
     * read.
     */
    public static String getSignMd5(Context context) {
        // Any failure, a missing digest algorithm included, gives "" rather than an exception.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed.
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 with %02x keeps two digits per byte. A 16-byte digest gives 32
                // characters, and byte -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * versionName of the installed package, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be unset in the manifest, so null is turned into "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Called as each page resumes, on the UI thread: the clipboard service is first fetched there,
     * as older systems fail to create it on a thread without a looper.
     */
    public static void checkClipboard(Context context) {
        // The result is ignored; the call is made only to create the service on this thread.
        context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The intent that starts the app from the launcher.
     */
    public static Intent getLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Copies the app version and the device details for support.
     */
    public static void copyDebugInfo(Context context) {
        // The lines are joined with "\n", so they paste as one block.
        String info = "package: " + context.getPackageName()
                + "\nversion: " + getVersionName(context)
                + "\ndevice: " + DeviceUtil.getDeviceInfo()
                + "\nsdk: " + Build.VERSION.SDK_INT
                + "\ndeviceid: " + DeviceUtil.getDeviceId(context);
        copy(context, info);
        Toast.makeText(context, R.string.core_util_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the app's configured parameters: the platform address and the app key.
     */
    public static void copyAppParams(Context context) {
        // Strings the app does not define come out as "", so the copy still works.
        String params = "package: " + context.getPackageName()
                + "\nversion: " + getVersionName(context)
                + "\nplatform_url: " + getStringByName(context, "platform_url")
                + "\napp_key: " + getStringByName(context, "app_key");
        copy(context, params);
        Toast.makeText(context, R.string.core_util_copied, Toast.LENGTH_SHORT).show();
    }

    private static String getStringByName(Context context, String name) {
        // The lookup is by name at run time, so an app that defines these strings supplies them
        // without this module declaring them. An id of 0 means there is none.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
