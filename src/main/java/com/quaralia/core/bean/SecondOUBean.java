/*
 * Carries one department and maps it to ContentValues; secondouguid goes to the OuGuid column, and
 * mark defaults to empty rather than null.
 */
package com.quaralia.core.bean;

import android.content.ContentValues;

public class SecondOUBean {
    public String secondouguid;// OU标识
    public String ordernumber;// 单位顺序号
    public String title;// 部门名称
    public String mark = "";

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("OuGuid", secondouguid);
        cv.put("Title", title);
        cv.put("OrderNumber", ordernumber);
        cv.put("Mark", mark);
        return cv;
    }
}
