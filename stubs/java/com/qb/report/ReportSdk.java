// Stand-in for the qb report SDK (com.qb.report), which no registry serves: see README.
package com.qb.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Common properties sent with every report.
 */
public class ReportSdk {
    private static final Map<String, String> PROPERTIES = new HashMap<>();

    public static void setProperty(String key, String value) {
        PROPERTIES.put(key, value);
    }

}
