package com.quaralia.core.util.common;

import org.json.JSONArray;

/**
 * JSON 工具
 */
public class JsonUtil {

    /**
     * The array's items as strings, or defaultValue when the array is null.
     */
    public static String[] toStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optString gives "" for an item that is missing, so the result always has the array's
            // length.
            result[i] = array.optString(i);
        }
        return result;
    }
}
