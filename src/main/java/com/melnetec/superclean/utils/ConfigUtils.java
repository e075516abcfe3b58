/*
 * One shared instance reads and writes long and boolean flags in the app_config SharedPreferences
 * file. A missing key reads as 0 or false. Writes use apply, so new values are visible at once and
 * reach disk later.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.android.library_common.app.ContextHolder;

/**
 * 本地开关与时间记录（如enhance_signal_key、is_opened_permission），存在app_config文件中。
 */
public class ConfigUtils {
    private static final String FILE_NAME = "app_config";
    private static final ConfigUtils instance = new ConfigUtils();

    public static ConfigUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
