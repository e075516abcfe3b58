/*
 * Thin wrappers that send an event id, with or without a label, to MobclickAgent or to
 * ReportAgent; the unlabelled forms pass null as the label. AdEventReporter calls both labelled
 * forms together.
 */
package com.melnetec.superclean.utils;

import com.qb.report.ReportAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计打点：onEvent/recordEvent 发往友盟，onEventByReport/reportEvent 发往自有上报。
 */
public class AnalyticsUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(eventId, null);
    }

    public static void onEventByReport(String eventId) {
        ReportAgent.onEvent(eventId, null);
    }

    /** 带标签的事件，如 ("phone_clean", "首页一键清理") */
    public static void recordEvent(String eventId, String label) {
        MobclickAgent.onEvent(eventId, label);
    }

    /** recordEvent 的自有上报版本 */
    public static void reportEvent(String eventId, String label) {
        ReportAgent.onEvent(eventId, label);
    }
}
