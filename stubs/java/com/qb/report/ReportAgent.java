// Stand-in for the qb report SDK (com.qb.report), which no registry serves: see README.
package com.qb.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the events it is given, in order: "id", or "id:label" for a labelled one.
 */
public class ReportAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static boolean started;

    public static void start(Context context, boolean debug) {
        started = true;
    }

    public static void onEvent(String eventId, String label) {
        EVENTS.add(label == null ? eventId : eventId + ":" + label);
    }

    public static List<String> getEvents() {
        return EVENTS;
    }
}
