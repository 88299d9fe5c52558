/*
 * Opens the contact SQLite database through one shared helper bound to the app context and defines
 * four tables: users, departments, second departments and recent contacts. onUpgrade runs the
 * create statements again, then adds a column when the target version is 2. Both hooks then hand
 * the database to an optional DbUpgradeListener, so that listener must be set before the database
 * is first opened.
 */
package com.quaralia.contact.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.storage.DbUpgradeListener;
import com.quaralia.core.ui.app.AppContext;

public class ContactDbHelper extends SQLiteOpenHelper {

    //  此处的DATABASE_NAME和DATABASE_VERSION不适合改变，如若需要修改，
    //  请在DbUpgradeListener中完成数据迁移
    public static int DATABASE_VERSION = 2;
    /**
     * The name and version go to the SQLiteOpenHelper constructor; a version above the one stored
     * on the device makes it call onUpgrade.
     */
    private static String DATABASE_NAME = "epointV7"
            + "contact";
    private static volatile ContactDbHelper instance;
    /**
     * A null handler means the hooks run only the statements defined here.
     */
    private static DbUpgradeListener upgradeHandler;

    /**
     * Double-checked locking on a volatile field.
     */
    public static ContactDbHelper getInstance() {
        if (instance == null) {
            synchronized (ContactDbHelper.class) {
                if (instance == null)
                    instance = new ContactDbHelper(AppContext.getContext());
            }
        }
        return instance;
    }

    /**
     * Set before the database is first opened, so its create and upgrade hooks run.
     */
    public static void setUpgradeHandler(DbUpgradeListener handler) {
        upgradeHandler = handler;
    }

    private ContactDbHelper(Context context) {
        // Null selects the default cursor factory; the database file is opened on first read or
        // write, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call onCreate on an existing database without failing on
        // tables that are already there.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Frame_User (UserGuid TEXT NOT NULL PRIMARY KEY,LoginId TEXT,DisplayName TEXT,OuGuid TEXT," +
                        "BaseOuName TEXT," +
                        "OuName TEXT," +
                        "OrderNumber INTEGER,Title TEXT," +
                        "Telephoneoffice TEXT,Telephonehome TEXT,Mobile TEXT," +
                        "Email TEXT,Sex TEXT,Fax TEXT," +
                        "PostalAddress TEXT,PostalCode TEXT,SequenceId TEXT,ShortMobile TEXT,PinYinInitials TEXT,PhotoUrl TEXT" +
                        ")");
        // 用于存放当前部门信息
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Frame_OU (OuGuid TEXT NOT NULL PRIMARY KEY,FullOuName TEXT,OuName TEXT,ParentOuGuid TEXT,HasChildUser TEXT,HasChildOu TEXT,OrderNum TEXT,UserCount TEXT)");
        // 用于存放兼任部门信息
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Frame_SecondOU (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserGuid TEXT,OuGuid TEXT,Title TEXT,OrderNumber INTEGER,Mark TEXT)");
        // 用于存放最近使用联系人
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Frame_CurrentContact (UserGuid TEXT NOT NULL PRIMARY KEY,PhotoUrl TEXT,DisplayName TEXT,Title TEXT,DateTime TEXT,OwnerId TEXT)");
        // The listener runs only after the built-in tables exist.
        if (upgradeHandler != null)
            upgradeHandler.onDbCreate(db);
    }

    @Override
    public void onUpgrade(
            SQLiteDatabase db,
            int oldVersion,
            int newVersion) {
        // This adds only the tables the old schema lacks; existing tables keep their columns,
        // which is why new columns need ALTER.
        onCreate(db);
        //数据库升级版本为2时，user表中添加一个字段BaseOuName，保存基本部门名称
        if (newVersion == 2) {
           // Going from 1 to 2, the old Frame_User survives onCreate without BaseOuName, so this
           // adds it.
           db.execSQL("ALTER TABLE Frame_User ADD COLUMN BaseOuName Text");
        }
        // The listener gets the database after the built-in changes, along with both version
        // numbers.
        if (upgradeHandler != null)
            upgradeHandler.onDbUpgrade(db, oldVersion, newVersion);
    }

}
