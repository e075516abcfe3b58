// Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: see README.
package com.umeng.analytics;

import android.content.Context;

/**
 * Takes the events it is given and sends them nowhere; keeps the signed-in user and the channel.
 */
public class MobclickAgent {
    private static String channel;
    private static String userId;

    /** Before agreement is complete: only the channel is noted, nothing is collected yet. */
    public static void preInit(Context context, String channel) {
        MobclickAgent.channel = channel;
    }

    public static void init(Context context, String channel) {
        MobclickAgent.channel = channel;
    }

    public static void setOaid(String oaid) {
    }

    public static void onProfileSignIn(String uid) {
        userId = uid;
    }

    public static void onEvent(String eventId, String label) {
    }
}
