// Stand-in for the qb monitoring SDK (com.qb.mon), which no registry serves: see README.
package com.qb.mon;

import android.content.Context;

/**
 * Keeps what the app tells it: whether it is on, and the user's creation time.
 */
public class MonSDK {
    private static boolean initialized;
    private static boolean enabled = true;
    private static String userCreateTime;

    public static void init(Context context, String channel) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnable() {
        return enabled;
    }

    public static void setUserCreateTime(String createTime) {
        userCreateTime = createTime;
    }

}
