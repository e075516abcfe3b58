/*
 * Sends one event, labelled with the page's simple class name, to both MobclickAgent and
 * ReportAgent through AnalyticsUtils.
 */
package com.melnetec.superclean.utils;

import com.common.android.library_common.util_ui.AC_Base;

/**
 * 广告相关页面事件：以页面名为标签，同时发往友盟和自有上报。
 */
public class AdEventReporter {

    public static void report(String eventId, AC_Base activity) {
        String page = activity.getClass().getSimpleName();
        AnalyticsUtils.recordEvent(eventId, page);
        AnalyticsUtils.reportEvent(eventId, page);
    }
}
