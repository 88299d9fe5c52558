/*
 * Checks, requests and explains runtime permissions one at a time or by numbered groups that
 * getPermissionGroup maps to fixed arrays. Checks choose the support-library call by the app's
 * target SDK read from the PackageManager, and requests go to an Activity or either Fragment type
 * so the result reaches that component's callback. openAppSettings sends the user to the app's
 * system details page.
 */
package com.quaralia.core.util.misc;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {

    /**
     * Target M or later uses the runtime-grant check; older targets go through PermissionChecker,
     * which also looks at app-op state. Any exception yields false.
     */
    public static Boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        try {
            int targetSdkVersion = getTargetSdkVersion(context);
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            else {
                hasPermission = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        catch (Exception e) {
        }
        return hasPermission;
    }

    /**
     * True only when every permission is granted, stopping at the first denied one; an empty array
     * gives true.
     */
    public static Boolean hasPermissions(Context context, String[] permissions) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            hasPermission = hasPermission(context, permission);
            if (!hasPermission) {
                break;
            }
        }
        return hasPermission;
    }

    /**
     * Framework Fragment.requestPermissions exists from M only, so older systems request through
     * the host Activity, whose callback then gets the result. An object of any other type is
     * ignored.
     */
    public static void requestPermissions(Object object, String[] permissionGroup, int requestCode) {
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissionGroup, requestCode);
        }
        else if (object instanceof Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Fragment) object).requestPermissions(permissionGroup, requestCode);
            }
            else {
                ActivityCompat.requestPermissions(((Fragment) object).getActivity(), permissionGroup, requestCode);
            }
        }
        else if (object instanceof android.support.v4.app.Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((android.support.v4.app.Fragment) object).requestPermissions(permissionGroup, requestCode);
            }
            else {
                ActivityCompat.requestPermissions(((android.support.v4.app.Fragment) object).getActivity(), permissionGroup, requestCode);
            }
        }
    }

    /**
     * Below target M this always gives false.
     */
    public static Boolean shouldShowRationale(Activity activity, String permission) {
        if (getTargetSdkVersion(activity) >= Build.VERSION_CODES.M) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = buildAppSettingsIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * The package: URI selects this app's details page; the flags start it in a new task kept out
     * of history and recents.
     */
    private static Intent buildAppSettingsIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * Gives 0 when the package can't be found, which callers then treat as a target below M.
     */
    private static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * permissionType must be 0 to 6, or getPermissionGroup throws; type 0 requires both location
     * permissions.
     */
    public static Boolean hasPermission(Context context, int permissionType) {
        String[] permissionGroup = getPermissionGroup(permissionType);
        return hasPermissions(context, permissionGroup);
    }

    public static void requestPermissions(Object object, int permissionType, int requestCode) {
        String[] permissionGroup = getPermissionGroup(permissionType);
        requestPermissions(object, permissionGroup, requestCode);
    }

    /**
     * True only when every permission in the group wants a rationale; type 2, for example, needs
     * all three phone permissions to say so.
     */
    public static Boolean shouldShowRationale(Activity activity, int permissionType) {
        String[] permissionGroup = getPermissionGroup(permissionType);
        for (String permission : permissionGroup) {
            Boolean shouldShowRationale = PermissionUtils.shouldShowRationale(activity, permission);
            if (!shouldShowRationale) {
                return false;
            }
        }
        return true;
    }

    public static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PHONE_PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG
    };

    public static final String[] CAMERA_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA
    };

    public static final String[] SMS_PERMISSIONS = new String[] {
            Manifest.permission.SEND_SMS
    };

    public static final String[] CONTACTS_PERMISSIONS = new String[] {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    public static final String[] AUDIO_PERMISSIONS = new String[] {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Any type outside 0 to 6 throws IllegalArgumentException naming it; the shared public array
     * is returned, not a copy.
     */
    private static String[] getPermissionGroup(int permissionType) {
        String[] permissionGroup;
        switch (permissionType) {
            case 0: // 定位
                permissionGroup = LOCATION_PERMISSIONS;
                break;
            case 1: // 存储
                permissionGroup = STORAGE_PERMISSIONS;
                break;
            case 2: // 电话
                permissionGroup = PHONE_PERMISSIONS;
                break;
            case 3: // 相机
                permissionGroup = CAMERA_PERMISSIONS;
                break;
            case 4: // 短信
                permissionGroup = SMS_PERMISSIONS;
                break;
            case 5: // 通讯录
                permissionGroup = CONTACTS_PERMISSIONS;
                break;
            case 6: // 录音
                permissionGroup = AUDIO_PERMISSIONS;
                break;
            default:
                throw new IllegalArgumentException("permissionType:" + permissionType + " is not supported");
        }
        return permissionGroup;
    }
}
