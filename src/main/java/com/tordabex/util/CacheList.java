package com.tordabex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordabex.widget.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores lists in a SharedPreferences file as Gson JSON, one list per tag.
 */
public class CacheList {

    private final SharedPreferences preferences;

    public CacheList(Context context, String preferenceName) {
        // MODE_PRIVATE keeps the file to this app; each preferenceName is a separate file.
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // null is stored as "[]", so reading it back gives an empty list. commit writes before
        // returning.
        preferences.edit().putString(tag, new Gson().toJson(datalist != null ? datalist : new ArrayList<T>())).commit();
    }

    /**
     * The list stored under the tag, as Gson reads it back (objects become maps); never null, an
     * empty list when nothing is stored.
     */
    public List getDataList(String tag) {
        List list = GsonUtils.fromJson(preferences.getString(tag, null), new TypeToken<List<Object>>() {
        }.getType());
        return list != null ? list : new ArrayList();
    }
}
