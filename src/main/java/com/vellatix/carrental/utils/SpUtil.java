/*
 * Static helpers that read and write strings in one private preferences file shared by every key.
 */
package com.vellatix.carrental.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的键值信息（如搜索历史）到SharedPreferences。
 */
public class SpUtil {
    private static final String SP_NAME = "config";

    /**
     * Returns def when nothing was saved under key.
     */
    public static String getinfo(Context context, String key, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    public static void saveinfo(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background, so a getinfo right
        // after sees the value.
        sp.edit().putString(key, value).apply();
    }
}
