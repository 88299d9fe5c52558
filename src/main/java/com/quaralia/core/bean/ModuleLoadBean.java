/*
 * Public-field holder for module loading settings: menu key, search flag and URL, REST URLs, entry
 * points and parameters.
 */
package com.quaralia.core.bean;

import java.util.List;

/**
 * 模块加载对象,自定义经典模块，内置应用，第一个配置项，表示加载页面的节点标识,例如 信访、部长信箱
 */
public class ModuleLoadBean {
    public String menukey;
    public String canSearch;
    public String searchUrl;
    public String restUrl;
    public String tipRestUrl;
    public String h5Enter;
    public String androidEnter;
    public List<ParamBean> params;
}
