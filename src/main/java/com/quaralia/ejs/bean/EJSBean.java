/*
 * Serializable description of one web page: its address, title bar style and screen orientation,
 * where the orientation default 1 equals SCREEN_ORIENTATION_PORTRAIT.
 */
package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * 页面参数：一个web页面的地址及其显示方式
 */
public class EJSBean implements Serializable {
    /**
     * 页面地址
     */
    public String pageUrl = "";

    /**
     * 标题栏样式，传给页面的"pageStyle"参数（1：默认标题栏，2：搜索标题栏，其他：无标题栏）
     */
    public int pageStyle = 1;

    /**
     * 屏幕方向，取值同Activity.setRequestedOrientation
     */
    public int orientation = 1;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
