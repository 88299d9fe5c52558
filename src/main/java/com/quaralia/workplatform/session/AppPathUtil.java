/*
 * Every getter rebuilds its path from the storage root and passes it through folder, which calls
 * mkdirs. A folder deleted between calls is therefore recreated on the next call. getOtherSize and
 * clearCache touch only cache/, walking it recursively.
 */
package com.quaralia.workplatform.session;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.quaralia.core.ui.app.AppContext;

import java.io.File;

/**
 * 应用的文件夹：存储根目录、下载、缓存、保存的文件；路径都以"/"结尾，取路径时目录不存在则创建
 */
public class AppPathUtil {

    /**
     * 存储根目录（应用的外部文件目录，没有时用内部文件目录）
     */
    public static String getStoragePath() {
        Context context = AppContext.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return folder(root.getAbsolutePath() + "/");
    }

    public static String getDownloadPath() {
        return folder(getStoragePath() + "download/");
    }

    /**
     * 某类下载的目录，类型为空时即下载目录
     */
    public static String getDownloadPath(String type) {
        if (TextUtils.isEmpty(type)) {
            return getDownloadPath();
        }
        // For example, type "img" gives <root>download/img/, and both levels are created.
        return folder(getDownloadPath() + type + "/");
    }

    public static String getCachePath() {
        return folder(getStoragePath() + "cache/");
    }

    /**
     * 保存的文件（如分享的图片）
     */
    public static String getSaveDir() {
        return folder(getStoragePath() + "save/");
    }

    /**
     * 图片缓存以外的缓存大小（字节）
     */
    public static long getOtherSize() {
        // Only file lengths are counted, summed through every subfolder. Folders add nothing
        // themselves, and a folder that cannot be listed counts as 0.
        return size(new File(getCachePath()));
    }

    /**
     * 同getOtherSize，格式化为文字
     */
    public static String getDataSize() {
        return Formatter.formatFileSize(AppContext.getContext(), getOtherSize());
    }

    /**
     * 清空缓存目录，下载和保存的文件保留
     */
    public static void clearCache() {
        File[] files = new File(getCachePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the children are deleted, so the cache folder itself stays in place for
                // later writes.
                delete(file);
            }
        }
    }

    private static String folder(String path) {
        new File(path).mkdirs();
        return path;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory. For a
     * plain file listFiles is null, so only the file itself is deleted.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
