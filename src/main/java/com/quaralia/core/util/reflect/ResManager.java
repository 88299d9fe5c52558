/*
 * Looks up resource ids by type and name at runtime through Resources.getIdentifier, using the
 * application-wide context from AppContext. The typed getters all resolve against the app's own
 * package through getResId, while getResourceIdByName lets a caller name another package. A result
 * of 0 means the resource does not exist.
 */
package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.ui.app.AppContext;

/**
 * 按名称取资源id，找不到时返回0
 */
public class ResManager {

    public static int getIdInt(String name) {
        return getResId("id", name);
    }

    public static int getStringInt(String name) {
        return getResId("string", name);
    }

    public static int getMipmapInt(String name) {
        return getResId("mipmap", name);
    }

    public static int getArrayInt(String name) {
        return getResId("array", name);
    }

    /**
     * @param packageName 资源所在包名
     * @param type        资源类型，如string、mipmap
     * @param name        资源名
     */
    public static int getResourceIdByName(String packageName, String type, String name) {
        return AppContext.getContext().getResources().getIdentifier(name, type, packageName);
    }

    private static int getResId(String type, String name) {
        Context context = AppContext.getContext();
        return getResourceIdByName(context.getPackageName(), type, name);
    }
}
