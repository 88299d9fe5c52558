/*
 * Callbacks run when the database is first created, or when it moves from oldVersion to
 * newVersion.
 */
package com.quaralia.core.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库创建、升级时的回调，用于补充表和迁移数据
 */
public interface DbUpgradeListener {

    void onDbCreate(SQLiteDatabase db);

    void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
