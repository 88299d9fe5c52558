package com.quaralia.ejs.jsbridge;

/**
 * 桥接API标识接口：实现类以静态字段RegisterName注册到JSBridge，其静态方法
 * (视图, WebView, JSONObject, Callback)可由页面脚本调用
 */
public interface IBridgeImpl {
}
