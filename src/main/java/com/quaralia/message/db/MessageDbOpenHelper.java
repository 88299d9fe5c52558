/*
 * Opens one SQLite database per logged-in account, held as a lazy singleton, and creates the
 * Frame_Message table that the message code reads and writes. getInstance takes the login id from
 * the current session the first time it is needed and returns null if there is none. closeDb
 * closes the database and forgets both the instance and the id, so the next getInstance reads the
 * session again and may open a different account's file.
 */
package com.quaralia.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.session.AppSession;

public class MessageDbOpenHelper extends SQLiteOpenHelper {
    private static MessageDbOpenHelper instance;
    private static String userLoginId = "";

    /**
     * Checked again under the class lock so that concurrent first calls construct only one helper.
     */
    public static MessageDbOpenHelper getInstance() {
        //双锁
        if (instance == null) {
            synchronized (MessageDbOpenHelper.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(userLoginId)) {
                        userLoginId = AppSession.getInstance().getAccount().loginid;
                    }
                    if (TextUtils.isEmpty(userLoginId)) {
                        Log.e("MessageDbOpenHelper", "用户名获取失败，私有数据库初始化失败!" +
                                "如果想要共享私有数据库请先调用sharePersonalDb().");
                        // Nothing is cached on this path, so a later call tries the session again.
                        return null;
                    }
                    instance = new MessageDbOpenHelper(AppContext.getContext(), userLoginId);
                }
            }
        }
        return instance;
    }

    public static void closeDb() {
        if (instance != null) {
            instance.close();
            instance = null;
            userLoginId = null;
        }
    }

    private MessageDbOpenHelper(Context context, String loginId) {
        // The file name ends with the login id, giving each account its own database; the schema
        // version is 1.
        super(context, "epointV7message_" + loginId, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IsTop, Tips, IsShow and IsNotify are declared TEXT. Ints written to them are stored with
        // TEXT affinity and read back through SQLite's conversion.
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Message (" +
                "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "MessageId TEXT," +
                "TypeId TEXT," +
                "TypeName TEXT," +
                "ModuleId TEXT," +
                "PushInfo TEXT," +
                "Sendtime TEXT," +
                "FromUsername TEXT," +
                "IsTop TEXT," +
                "Tips TEXT," +
                "IsShow TEXT," +
                "IsNotify TEXT," +
                "TopTime TEXT)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //表结构不变,只确保表存在
        onCreate(db);
    }
}
