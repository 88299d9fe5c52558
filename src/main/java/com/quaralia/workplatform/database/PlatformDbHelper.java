/*
 * Opens one SQLite database per login id, or one shared database, and keeps it as a single
 * process-wide helper that the DAO classes fetch through getInstance. The database name comes from
 * dbKey, which is read only when the helper is built, so useSharedDb takes effect only before the
 * first getInstance or after closeInstance. Schema version 2 creates the search-record, module and
 * module-param tables.
 */
package com.quaralia.workplatform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.session.AppSession;

public class PlatformDbHelper extends SQLiteOpenHelper {
    private static PlatformDbHelper instance;
    private static String dbKey = "";

    public static PlatformDbHelper getInstance() {
        if (instance == null) {
            synchronized (PlatformDbHelper.class) {
                if (instance == null) {
                    // 如果是空，也就是没有共享个人数据库的调用
                    if (TextUtils.isEmpty(dbKey)) {
                        // 获取当前用户名
                        dbKey = AppSession.getInstance().getAccount().loginid;
                    }
                    // 判断用户名是否存在
                    if (TextUtils.isEmpty(dbKey)) {
                        Log.e("WplDbOpenHelper", "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().");
                        return null;
                    }
                    // 指定使用/data/data/packageName/databases/下的某个数据库
                    instance = new PlatformDbHelper(AppContext.getContext(), dbKey);
                }
            }
        }
        return instance;
    }

    /**
     * 使用个人共享数据库
     */
    public static void useSharedDb() {
        dbKey = "share";
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            // Setting dbKey to null makes the next getInstance fall back to the current login id,
            // since TextUtils.isEmpty treats null as empty.
            dbKey = null;
            instance = null;
        }
    }

    private PlatformDbHelper(Context context, String name) {
        // For login id u1 the database file is the fixed prefix followed by u1, at schema version
        // 2.
        super(context, "epointworkplatform_" + name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //检索相关
        //搜索记录
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_SearchRecord "
                + "(RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "Keyword TEXT NOT NULL ,"
                + "SearchTime TEXT," + "SearchType TEXT" + ")");

        //用户收藏相关
        //模块
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Module " + "(ModuleId TEXT NOT NULL PRIMARY KEY," + "Name TEXT,"
                + "IconUrl TEXT," + "Type TEXT," + "Froward TEXT," + "OrderNum INTEGER," + "Tips TEXT,"
                + "IsFav TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_ModuleParam "
                + "(RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "ModuleId TEXT," + "Key TEXT,"
                + "Value TEXT" + ")");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading just reruns onCreate; the IF NOT EXISTS clauses keep existing tables and their
        // rows, and no existing table is altered.
        onCreate(db);
    }

    /**
     * 一键清空数据库
     */
    public void clearAllTables() {
        //清空当前数据库所有的表数据
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            // Rows are deleted but the tables remain, so the helper keeps working without
            // recreating them.
            database.delete("Frame_SearchRecord", null, null);
            database.delete("Frame_Module", null, null);
            database.delete("Frame_ModuleParam", null, null);
        }
    }

}
