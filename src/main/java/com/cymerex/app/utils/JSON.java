/*
 * Wraps one shared Gson instance for parsing and writing JSON.
 */
package com.cymerex.app.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson解析
 */
public class JSON {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> cls) {
        // Null json gives null, which is how getUserInfo returns null when nothing is saved.
        return GSON.fromJson(json, cls);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        // A Class alone cannot describe List<T>, so the list type is built from cls at runtime;
        // for example, String.class gives List<String>.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
