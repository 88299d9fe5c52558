/*
 * Keeps a per-type history of search keywords in Frame_SearchRecord, read newest first. Saving
 * removes any earlier copy of the same keyword and type, inserts it with the current time, then
 * trims that type only when the keyword was new. Each method returns an empty result (-1, 0 or an
 * empty list) when PlatformDbHelper yields no database.
 */
package com.quaralia.workplatform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.core.util.common.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索关键字
 */
public class SearchRecordDao {

    public synchronized static long saveSearchRecord(String keyword, String type) {
        // No database without a login id (nor the shared one): nothing is stored, as a failed insert.
        PlatformDbHelper helper = PlatformDbHelper.getInstance();
        if (helper == null) return -1;
        SQLiteDatabase database = helper.getWritableDatabase();
        // deleted counts earlier copies of this keyword and type; re-saving one replaces it, so
        // that type's record count does not grow.
        long deleted = deleteSearchRecord(keyword, type);
        String time = DateUtils.now();
        ContentValues cv = new ContentValues();
        // SQLite matches column names without regard to case, so KeyWord here is the Keyword
        // column.
        cv.put("KeyWord", keyword);
        cv.put("SearchTime", time);
        cv.put("SearchType", type);
        long rowId = database.insert("Frame_SearchRecord", null, cv);

        //如果关键字之前不存在，则删除该类型超出前50条的旧记录。
        //SQLite删除过多数据可以用offset实现。
        if (deleted < 1) {
            // Sorted newest first, rows 51 to 60 of this type are removed: with 53 records after
            // an insert the three oldest go, and at most ten go per call.
            database.delete("Frame_SearchRecord",
                    "Rowid in (select Rowid from Frame_SearchRecord Where SearchType=? " + "order by SearchTime desc limit 10 offset 50)",
                    new String[]{type});
        }
        return rowId;
    }

    public synchronized static long deleteSearchRecord(String keyword, String type) {
        PlatformDbHelper helper = PlatformDbHelper.getInstance();
        if (helper == null) return 0;
        SQLiteDatabase database = helper.getWritableDatabase();
        return database
                .delete("Frame_SearchRecord", "KeyWord=? AND SearchType=?", new String[]{keyword, type});
    }

    public synchronized static long clearSearchRecords(String type) {
        PlatformDbHelper helper = PlatformDbHelper.getInstance();
        if (helper == null) return 0;
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.delete("Frame_SearchRecord", "SearchType=?", new String[]{type});
    }

    public static List<String> getSearchKeywords(String type) {
        PlatformDbHelper helper = PlatformDbHelper.getInstance();
        if (helper == null) return new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select Keyword from Frame_SearchRecord " + "where SearchType =? order by SearchTime desc",
                new String[]{type});

        List<String> keywords = new ArrayList<>();
        // Keywords come back in SearchTime order, newest first, with no limit beyond the trimming
        // done on save.
        while (cursor.moveToNext()) {

            keywords.add(cursor.getString(0));
        }
        cursor.close();

        return keywords;
    }

}
