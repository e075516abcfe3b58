// Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: see README.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the events it is given, in order: "id", or "id:label" for a labelled one, and the
 * signed-in user, the channel and the device's advertising id.
 */
public class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static String channel;
    private static boolean initialized;
    private static String userId;
    private static String oaid;

    /** Before agreement is complete: only the channel is noted, nothing is collected yet. */
    public static void preInit(Context context, String channel) {
        MobclickAgent.channel = channel;
    }

    public static void init(Context context, String channel) {
        MobclickAgent.channel = channel;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setOaid(String oaid) {
        MobclickAgent.oaid = oaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void onProfileSignIn(String uid) {
        userId = uid;
    }

    public static void onEvent(String eventId, String label) {
        EVENTS.add(label == null ? eventId : eventId + ":" + label);
    }

    public static List<String> getEvents() {
        return EVENTS;
    }
}
