/*
 * Keeps message summary rows in the Frame_Message table of the per-user database that
 * MessageDbOpenHelper opens. saveMessages replaces the whole table with a list from the server and
 * keeps rows the user hid hidden. getMessageList reads the visible rows back, pinned rows first.
 * The update and delete methods change pin state, notify state, tip counts or whole types in
 * place. Every method is static synchronized, so calls from different threads run one at a time
 * under the class lock.
 */
package com.quaralia.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.bean.PushInfoBean;
import com.quaralia.workplatform.database.ModuleDao;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表  每次保存时全部替换
 *
 */
public class MessageDao {

    /**
     * 功能描述:得到消息列表
     */

    public static synchronized List<MessageBean> getMessageList() {
        MessageDbOpenHelper dbHelper = MessageDbOpenHelper.getInstance();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only rows with IsShow "1" are returned. IsTop and Sendtime are TEXT columns, so rows are
        // ordered by string comparison: a top value of "1" sorts above "0", and within each group
        // later send times come first as long as the time strings share one fixed format.
        Cursor cursor = database.rawQuery("select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,"
                        + "FromUsername,IsTop,Tips FROM Frame_Message Where IsShow=? Order By IsTop Desc, Sendtime Desc",
                new String[]{"1"});
        MessageBean item;
        List<MessageBean> beanList = new ArrayList<>();
        while (cursor.moveToNext()) {
            item = new MessageBean();
            item.messageguid = cursor.getString(0);
            // A null TypeId becomes an empty string, so later string calls on typeid, such as
            // stripping the im_ prefix in the recent list, never see null.
            item.typeid = cursor.getString(1) == null ? "" : cursor.getString(1);
            item.typename = cursor.getString(2);
            item.moduleguid = cursor.getString(3);
            //注意pushinfo的json要对应PushInfoBean
            String json = cursor.getString(4);
            // Null or empty PushInfo leaves pushinfo unset instead of passing Gson nothing to
            // parse.
            if (!TextUtils.isEmpty(json)) {
                item.pushinfo = new Gson().fromJson(json, PushInfoBean.class);
            }
            item.sendtime = cursor.getString(5);
            item.fromusername = cursor.getString(6);
            item.istop = cursor.getInt(7);

            if (!TextUtils.isEmpty(cursor.getString(7))) {
                item.istop = cursor.getInt(7);
            }
            // Tips keeps the bean's default when the stored text is null or empty. Otherwise
            // getInt lets SQLite convert the text, so "3" becomes 3.
            if (!TextUtils.isEmpty(cursor.getString(8))) {
                item.tips = cursor.getInt(8);
            }
            // Each row that names a module costs one extra ModuleDao lookup, made while the cursor
            // is still open.
            if (!TextUtils.isEmpty(item.moduleguid)){
                item.moduleBean = ModuleDao.getModule(item.moduleguid);
            }
            beanList.add(item);
        }
        cursor.close();
        return beanList;
    }

    /**
     * 功能描述:保存或更新 所有的消息记录 先清空再保存
     */
    public static synchronized int saveMessages(List<MessageBean> messageBeans) {
        // A null list returns 0 and leaves the table untouched. An empty list still clears every
        // row and returns 0.
        if (messageBeans == null) {
            return 0;
        }
        SQLiteDatabase database = MessageDbOpenHelper.getInstance().getWritableDatabase();
        // Marking, wiping and inserting run in one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful, everything rolls back and the old rows survive.
        database.beginTransaction();
        int count = 0;
        try {
            //先查询那些已经被删除了  打上标记

            //查询有这个被删除了
            Cursor cursor;
            // The hidden state exists only in the stored rows, so it must be copied onto the
            // incoming beans as isShow 0 before the delete below erases it. A bean is marked only
            // when both its TypeId and MessageId match a hidden row.
            for (MessageBean item : messageBeans) {
                cursor = database.query("Frame_Message", new String[]{"TypeId"}, "TypeId=? And MessageId=? And IsShow=?",
                        new String[]{item.typeid, item.messageguid, "0"}, null, null, null);
                if (cursor.getCount() > 0) {
                    item.isShow = 0;
                }
                cursor.close();
            }
            //删除所有的消息
            database.delete("Frame_Message", null, null);
            long id;
            for (MessageBean item : messageBeans) {
                id = database.insert("Frame_Message", null, item.toContentValues());
                // insert returns -1 on failure, so count is the number of rows actually written:
                // 20 beans with one failed insert give 19.
                if (id > -1) {
                    count++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    /**
     * 功能描述:更新tips
     */
    public static synchronized int updateTips(String messageID, int tips) {
        SQLiteDatabase database = MessageDbOpenHelper.getInstance().getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Tips is a TEXT column, so the count is stored as its decimal string.
        cv.put("Tips", "" + tips);
        return database.update("Frame_Message", cv, "MessageId=?", new String[]{messageID});
    }


    /**
     * 功能描述:删除一类消息
     */
    public static synchronized int deleteByType(String typeID) {
        SQLiteDatabase database = MessageDbOpenHelper.getInstance().getWritableDatabase();
        // Returns the number of removed rows; every message of the type goes, hidden or not.
        return database.delete("Frame_Message", "TypeId=?", new String[]{typeID});
    }

    /**
     * 功能描述:更新置顶
     */
    public static synchronized int updateTop(String typeID, int top) {
        SQLiteDatabase database = MessageDbOpenHelper.getInstance().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("IsTop", top);
        // Changes every row of the type and returns how many changed; 0 means the type has no
        // local row.
        return database.update("Frame_Message", cv, "TypeId=?", new String[]{typeID});
    }

    /**
     * 功能描述:更新提醒
     */
    public static synchronized int updateNotify(String typeId, int enable) {
        SQLiteDatabase database = MessageDbOpenHelper.getInstance().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("IsNotify", enable);
        return database.update("Frame_Message", cv, "TypeId=?", new String[]{typeId});
    }

    public static synchronized int updateTopAndNotify(String typeId, int top, int notify) {
        SQLiteDatabase database = MessageDbOpenHelper.getInstance().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("IsNotify", notify);
        cv.put("IsTop", top);
        return database.update("Frame_Message", cv, "TypeId=?", new String[]{typeId});
    }

    /**
     * 功能描述:获取一类的状态 置顶 提醒
     */
    public static synchronized MessageBean getTypeState(String typeID) {
        MessageDbOpenHelper dbHelper = MessageDbOpenHelper.getInstance();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // When several rows share the type, the loop leaves the values of the last row read. With
        // no rows, the bean keeps its default istop and isenable.
        Cursor cursor = database.rawQuery("select IsTop,IsNotify FROM Frame_Message Where TypeId=?", new String[]{typeID});
        MessageBean item = new MessageBean();
        while (cursor.moveToNext()) {
            item.istop = cursor.getInt(0);
            item.isenable = cursor.getInt(1);
        }
        cursor.close();
        return item;
    }
}
