/*
 * Holds one collected (favourited) message for a user as public string fields and turns them into
 * ContentValues, the form taken by Android's SQLite insert and update calls.
 */
package com.quaralia.baseapp.collectionmanage;

import android.content.ContentValues;

/**
 * 消息收藏实体
 *
 */
public class CollectionBean
{
    /**
     * 所属用户guid
     */
    public String userGuid;

    /**
     * 消息的guid
     */
    public String msgGuid;

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息发布时间日期
     */
    public String dateTime;

    /**
     * 消息发布人
     */
    public String publisher;

    /**
     * 消息类型
     */
    public String type;

    /**
     * 消息转发地址
     */
    public String forward;

    /**
     * 备注信息
     */
    public String remark;

    /**
     * 消息标记
     */
    public String flag;

    /**
     * 消息收藏时间
     */
    public String collectionTime;

    /**
     * 转换为ContentValues类型数据
     */
    public ContentValues toContentValues() {
        // Each key equals its field name, so the target table's columns must use these exact
        // names; fields that are still null are put as null values rather than left out.
        ContentValues values = new ContentValues();
        values.put("userGuid", userGuid);
        values.put("msgGuid", msgGuid);
        values.put("title", title);
        values.put("dateTime", dateTime);
        values.put("publisher", publisher);
        values.put("type", type);
        values.put("forward", forward);
        values.put("remark", remark);
        values.put("flag", flag);
        values.put("collectionTime", collectionTime);
        return values;
    }
}
