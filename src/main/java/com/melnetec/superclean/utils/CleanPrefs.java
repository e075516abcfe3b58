/*
 * Static getters and setters over one shared-preferences file named by PREF_CLEAN, holding totals,
 * sizes, a percentage and last-run times for the cleaning features. getPrefs builds the SpUtils
 * once and reuses it, so any context may be passed to any method. Every setter posts EventMessage
 * code 45660001 after writing so listeners can refresh; getters post nothing. Unset keys read as 0
 * or false, except the rubbish percent.
 */
package com.melnetec.superclean.utils;

import android.content.Context;

import com.common.android.library_common.util.SpUtils;

import androidx.annotation.NonNull;
import net.common.bus.EventMessage;
import org.greenrobot.eventbus.EventBus;

public class CleanPrefs {
    /**
     * Created lazily without synchronization, from the application context, so an activity passed
     * in is not retained by this field.
     */
    private static SpUtils prefs;

    @NonNull
    private static SpUtils getPrefs(Context context) {
        if (prefs == null)
            prefs = new SpUtils(context.getApplicationContext(), CleanPrefKeys.PREF_CLEAN);
        return prefs;
    }

    public static void setPhoneBoostUpPercent(Context context, int percent) {
        getPrefs(context).put(CleanPrefKeys.KEY_PHONE_BOOST_UP_PERCENT, percent);
        // Every write posts this same code, so a listener cannot tell which value changed and must
        // reread what it needs.
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static float getTotalCleanRubbishPercent(Context context) {
        // Defaults to 1.0 when unset, which equals the first value stored by
        // increaseTotalCleanRubbishPercent.
        return getPrefs(context).getFloat(CleanPrefKeys.KEY_TOTAL_CLEAN_RUBBISH_PERCENT, 1.0f);
    }

    public static long getCurrentPhoneCleanSize(Context context) {
        return getPrefs(context).getLong(CleanPrefKeys.KEY_CURRENT_PHONE_CLEAN_SIZE, 0L);
    }

    public static long getDeepCleanTime(Context context) {
        // This key is a literal shared with updateDeepCleanTime rather than a CleanPrefKeys
        // constant, so both places must change together.
        return getPrefs(context).getLong("clean_time_deep_clean", 0L);
    }

    public static boolean isPhoneBoostClean(Context context) {
        return getPrefs(context).getBoolean(CleanPrefKeys.KEY_PHONE_BOOST_IS_CLEAN, false);
    }

    public static int getPhoneBoostCleanAppSize(Context context) {
        return getPrefs(context).getInt(CleanPrefKeys.KEY_PHONE_BOOST_CLEAN_APP_SIZE, 0);
    }

    public static long getPhoneBoostCleanTime(Context context) {
        return getPrefs(context).getLong(CleanPrefKeys.KEY_PHONE_BOOST_CLEAN_TIME, 0L);
    }

    public static long getPhoneCleanTime(Context context) {
        return getPrefs(context).getLong(CleanPrefKeys.KEY_PHONE_CLEAN_TIME, 0L);
    }

    public static int getPhoneBoostUpPercent(Context context) {
        return getPrefs(context).getInt(CleanPrefKeys.KEY_PHONE_BOOST_UP_PERCENT, 0);
    }

    public static long getBatteryCleanTime(Context context) {
        return getPrefs(context).getLong(CleanPrefKeys.CLEAN_TIME_BATTERY, 0L);
    }

    public static long getTemperatureCleanTime(Context context) {
        // The literal "clean_time_temperature" is shared with updateTemperatureCleanTime in the
        // same way.
        return getPrefs(context).getLong("clean_time_temperature", 0L);
    }

    public static long getWaitPhoneCleanSize(Context context) {
        return getPrefs(context).getLong(CleanPrefKeys.KEY_WAIT_PHONE_CLEAN_SIZE, 0L);
    }

    public static void increaseTotalCleanRubbishPercent(Context context) {
        SpUtils prefs = getPrefs(context);
        // An unset value reads as 0.9, so the first call stores 0.9 + 0.1 = 1.0 and the next one
        // stores 1.1; nothing caps the value.
        float percent = prefs.getFloat(CleanPrefKeys.KEY_TOTAL_CLEAN_RUBBISH_PERCENT, 0.9f);
        percent += 0.1f;
        prefs.put(CleanPrefKeys.KEY_TOTAL_CLEAN_RUBBISH_PERCENT, percent);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void updateDeepCleanTime(Context context) {
        // Stores wall-clock milliseconds since the epoch; getDeepCleanTime returns 0 until the
        // first update.
        getPrefs(context).put("clean_time_deep_clean", System.currentTimeMillis());
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void updatePhoneBoostCleanTime(Context context) {
        getPrefs(context).put(CleanPrefKeys.KEY_PHONE_BOOST_CLEAN_TIME, System.currentTimeMillis());
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void updatePhoneCleanTime(Context context) {
        getPrefs(context).put(CleanPrefKeys.KEY_PHONE_CLEAN_TIME, System.currentTimeMillis());
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void updateTemperatureCleanTime(Context context) {
        getPrefs(context).put("clean_time_temperature", System.currentTimeMillis());
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void setBatteryCleanTime(Context context, long time) {
        getPrefs(context).put(CleanPrefKeys.CLEAN_TIME_BATTERY, time);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void setWaitPhoneCleanSize(Context context, long size) {
        getPrefs(context).put(CleanPrefKeys.KEY_WAIT_PHONE_CLEAN_SIZE, size);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static long getTotalCleanRubbish(Context context) {
        return getPrefs(context).getLong(CleanPrefKeys.KEY_TOTAL_CLEAN_RUBBISH, 0L);
    }

    public static void setPhoneBoostClean(Context context, boolean isClean) {
        getPrefs(context).put(CleanPrefKeys.KEY_PHONE_BOOST_IS_CLEAN, isClean);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void setCurrentPhoneCleanSize(Context context, long size) {
        getPrefs(context).put(CleanPrefKeys.KEY_CURRENT_PHONE_CLEAN_SIZE, size);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void setPhoneBoostCleanAppSize(Context context, int size) {
        getPrefs(context).put(CleanPrefKeys.KEY_PHONE_BOOST_CLEAN_APP_SIZE, size);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }

    public static void setTotalCleanRubbish(Context context, long totalSize) {
        getPrefs(context).put(CleanPrefKeys.KEY_TOTAL_CLEAN_RUBBISH, totalSize);
        // This also overwrites the current clean size with the same total. That call posts the
        // event as well, so listeners receive it twice per call.
        setCurrentPhoneCleanSize(context, totalSize);
        EventBus.getDefault().post(EventMessage.of(45660001));
    }
}
