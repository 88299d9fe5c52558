/*
 * Carries one organisation unit as strings, numeric-looking values included, and maps all eight
 * fields to same-named columns through getContentValues. equals compares the same eight fields, so
 * two beans match exactly when their stored rows would be identical.
 */
package com.quaralia.core.bean;

import android.content.ContentValues;
import android.text.TextUtils;

public class OUBean {
    public String ouguid;// OU标识
    public String fullouname;// 单位全称
    public String ouname;// 单位名称
    public String parentouguid;// 父单位标识
    public String haschilduser;// 是否有子用户
    public String haschildou;// 是否有子单位
    public String ordernum;// 单位顺序号
    public String usercount;// 用户总数（包含子单位）

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("OuGuid", ouguid);
        cv.put("FullOuName", fullouname);
        cv.put("OuName", ouname);
        cv.put("ParentOuGuid", parentouguid);
        cv.put("HasChildUser", haschilduser);
        cv.put("HasChildOu", haschildou);
        cv.put("OrderNum", ordernum);
        cv.put("UserCount", usercount);

        return cv;

    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only with an OUBean-typed
     * argument; TextUtils.equals counts two nulls as equal.
     */
    public boolean equals(OUBean bean) {
        if (!TextUtils.equals(ouguid, bean.ouguid))
            return false;
        if (!TextUtils.equals(fullouname, bean.fullouname))
            return false;
        if (!TextUtils.equals(ouname, bean.ouname))
            return false;
        if (!TextUtils.equals(parentouguid, bean.parentouguid))
            return false;
        if (!TextUtils.equals(haschilduser, bean.haschilduser))
            return false;
        if (!TextUtils.equals(haschildou, bean.haschildou))
            return false;
        if (!TextUtils.equals(ordernum, bean.ordernum))
            return false;
        if (!TextUtils.equals(usercount, bean.usercount))
            return false;
        return true;
    }

}
