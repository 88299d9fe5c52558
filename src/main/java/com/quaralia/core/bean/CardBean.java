/*
 * Home-page card settings: icon and page URLs, title, native feature tag, and grid height.
 */
package com.quaralia.core.bean;

/**
 * 多租户首页Card配置
 */

public class CardBean {
    public String iconurl;
    public String pageurl;
    public String title;
    public String nativetag;//	原生功能标识，跟移动端内置页面功能的标识对应，如果没有对应，首页暂不显示	root/notice。root/msg
    public int heightunit;//	卡片所占格子（共4个格子）
}
