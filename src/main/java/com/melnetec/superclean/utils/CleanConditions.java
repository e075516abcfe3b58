/*
 * Decides whether the boost, clean, battery and cooling tasks are due by comparing the wall clock
 * with each task's last run time from CleanPrefs.
 */
package com.melnetec.superclean.utils;

import android.content.Context;

/**
 * 各功能是否需要再次执行：距上次执行超过120秒（时间取自CleanPrefs，从未执行过时为0，即需要执行）。
 */
public class CleanConditions {
    public static final long INTERVAL = 120 * 1000L;

    public static boolean shouldBoost(Context context) {
        return isDue(CleanPrefs.getPhoneBoostCleanTime(context));
    }

    public static boolean shouldClean(Context context) {
        return isDue(CleanPrefs.getPhoneCleanTime(context));
    }

    public static boolean shouldSaveBattery(Context context) {
        return isDue(CleanPrefs.getBatteryCleanTime(context));
    }

    public static boolean shouldCool(Context context) {
        return isDue(CleanPrefs.getTemperatureCleanTime(context));
    }

    private static boolean isDue(long lastTime) {
        // The test is strictly greater, so a run exactly 120,000 ms ago is not yet due. It uses
        // currentTimeMillis, so changing the device clock shifts the result.
        return System.currentTimeMillis() - lastTime > INTERVAL;
    }
}
