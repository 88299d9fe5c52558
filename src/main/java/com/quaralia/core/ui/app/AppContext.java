/*
 * Static access points for the application singleton, its context and Universal Image Loader
 * display options, for code that holds no context of its own.
 */
package com.quaralia.core.ui.app;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaralia.core.application.FrmApplication;

/**
 * 全局上下文：应用实例、应用上下文和图片显示参数
 */
public class AppContext {

    public static FrmApplication getInstance() {
        return FrmApplication.getInstance();
    }

    public static Context getContext() {
        // Throws a NullPointerException if called before FrmApplication.onCreate has stored the
        // instance.
        return FrmApplication.getInstance().getApplicationContext();
    }

    /**
     * 加载中、地址为空、加载失败都显示默认图，缓存到内存和磁盘
     *
     * @param defaultImage 默认图，0为不显示
     */
    public static DisplayImageOptions getImageOptions(int defaultImage) {
        // One image serves for loading, an empty address and failure: getImageOptions(icon) equals
        // getImageOptions(icon, icon, true, true).
        return getImageOptions(defaultImage, defaultImage, true, true);
    }

    /**
     * @param loadingImage  加载中显示的图，0为不显示
     * @param failImage     地址为空或加载失败时显示的图，0为不显示
     * @param cacheInMemory 是否缓存到内存
     * @param cacheOnDisk   是否缓存到磁盘
     */
    public static DisplayImageOptions getImageOptions(int loadingImage, int failImage, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(failImage)
                .showImageOnFail(failImage)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }
}
