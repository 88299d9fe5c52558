package com.quaralia.core.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;

/**
 * 页面结果的传递：EJS 调用方从存储中读取 JSON 结果，文件路径经 setResult 返回
 */
public class StorageUtil {
    private static final String NAME = "page_result";

    /**
     * Stores the JSON result that the EJS caller reads.
     */
    public static void save(Context context, String value) {
        // apply writes in the background, but a read in the same process right after still sees
        // the value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("result", value).apply();
    }

    /**
     * Stores the search page's result, {"condition":"...","keyWord":"..."}.
     */
    public static void saveSearchResult(Context context, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("searchResult", value).apply();
    }

    /**
     * Reads the search page's result once (null when none is kept) and forgets it.
     */
    public static String takeSearchResult(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The result is removed once read, so a later visit does not pick up an old search.
        String value = preferences.getString("searchResult", null);
        preferences.edit().remove("searchResult").apply();
        return value;
    }

    /**
     * Sets the chosen file as the activity's OK result, as a file Uri in the intent data, which
     * UriUtil.getPath reads back.
     */
    public static void returnFilePath(Activity activity, String path) {
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(new File(path)));
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 清除保存的结果
     */
    public static void clear(Context context) {
        // clear drops every key in this file, both "result" and "searchResult".
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
