/*
 * Static wrapper over one private SharedPreferences file. Every read and write fetches the file
 * through the application context, so it only works after FrmApplication.onCreate.
 */
package com.quaralia.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.core.ui.app.AppContext;

/**
 * 持久化的键值存储（SharedPreferences），未存的键取到空字符串；也保存崩溃日志
 */
public class KeyValueStore {
    static final String FILE_NAME = "quaralia_store";
    /**
     * Only one crash log is kept; each save overwrites the last.
     */
    private static final String KEY_CRASH_LOG = "key_crashLog";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Missing keys read as "", so callers test with isEmpty or "1".equals rather than null.
        return prefs().getString(key, "");
    }

    // commit：写入后立即落盘，进程随即退出也不丢
    public static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public static String getCrashLog() {
        return get(KEY_CRASH_LOG);
    }

    public static void saveCrashLog(String log) {
        put(KEY_CRASH_LOG, log);
    }

    public static void clearCrashLog() {
        remove(KEY_CRASH_LOG);
    }
}
