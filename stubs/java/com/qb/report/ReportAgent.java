// Stand-in for the qb report SDK (com.qb.report), which no registry serves: see README.
package com.qb.report;

import android.content.Context;

/**
 * Takes the events it is given and sends them nowhere.
 */
public class ReportAgent {
    private static boolean started;

    public static void start(Context context, boolean debug) {
        started = true;
    }

    public static void onEvent(String eventId, String label) {
    }
}
