/*
 * Gson target for the params JSON read by EpointWorkflowActivity.initData. Every field is a
 * string: the activity parses numbers, colours and "0"/"1" flags itself, and tabTitles, views,
 * urls and isEditBtn hold semicolon-separated lists.
 */
package com.quaralia.android.workflow.container;

public class EpointWorkflowBean {

    public String title;

    public String rightTitle;

    public String tabTitles;

    public String views;

    public String urls;

    public String bottomBtns;

    public String qpFilePath;

    public String zwFilePath;

    public String qpmode;

    public String tabBgColor;

    public String linePadding;

    public String lineHeight;

    public String lineColor;

    public String titleSelectColor;

    public String tabSelectedFontBold;

    public String tabSelectedFontSize;

    public String titleColor;

    public String tabFontSize;

    public String isEditBtn;

    public String showTab;

    public String isAllowScroll;

    public String bottomBtnsMaxSize;

}
