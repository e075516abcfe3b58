// Stand-in for the qb monitoring SDK (com.qb.mon), which no registry serves: see README.
package com.qb.mon;

import android.content.Context;

/**
 * Keeps what the app tells it: the user's creation time.
 */
public class MonSDK {
    private static String userCreateTime;

    public static void init(Context context, String channel) {
    }

    public static void setEnable(boolean enable) {
    }

    public static void setUserCreateTime(String createTime) {
        userCreateTime = createTime;
    }

}
