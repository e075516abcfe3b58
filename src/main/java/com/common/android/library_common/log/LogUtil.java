package com.common.android.library_common.log;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
    private static final String TAG = "SuperClean";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
