package com.quaralia.core.util.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端 JSON 的解析
 */
public class JsonArrayUtil {

    /**
     * Each item of the array as a bean of the given class.
     */
    public static <T> List<T> toList(JsonArray array, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * The server's message, status.text of {"status":{"code":0,"text":"..."},"custom":...};
     * "" when there is none.
     */
    public static String getErrorMessage(JsonObject json) {
        // Each check guards against a missing field or one of another type, so a malformed reply
        // gives "" rather than an exception.
        if (json == null || !json.has("status") || !json.get("status").isJsonObject()) {
            return "";
        }
        JsonObject status = json.getAsJsonObject("status");
        // A number or boolean in text is also a primitive and comes back in its string form.
        if (!status.has("text") || !status.get("text").isJsonPrimitive()) {
            return "";
        }
        return status.get("text").getAsString();
    }
}
