/*
 * Turns JSON text into an object of a given type with one shared Gson instance. Empty input gives
 * null without calling Gson, and any parse exception is logged as a warning and also gives null.
 */
package com.tordabex.widget;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing that never throws: null or unparsable text gives null.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Log.w("GsonUtils", "cannot parse: " + e.getMessage());
            return null;
        }
    }
}
