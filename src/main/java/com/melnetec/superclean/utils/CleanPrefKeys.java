/*
 * Names the shared-preferences file and the keys that the cleaning features store under;
 * CleanPrefs reads and writes several of them. The string values, not the constant names, are the
 * stored keys, so changing a value orphans anything already saved under the old one.
 */
package com.melnetec.superclean.utils;

public interface CleanPrefKeys {
    String PREF_CLEAN = "pref_clean";
    String PREF_PHONE_SPEED = "pref_fun_phone_speed";
    String PREF_FILE_CLEAN = "pref_fun_file_clean";
    String PREF_VIDEO_CLEAN = "pref_fun_video_clean";
    String PREF_RED_ENVELOPE_SPEED = "pref_fun_red_envelope_speed";
    String KEY_TOTAL_CLEAN_RUBBISH = "key_total_clean_rubbish";
    String KEY_TOTAL_CLEAN_RUBBISH_PERCENT = "key_total_clean_rubbish_percent";
    String KEY_PHONE_BOOST_CLEAN_TIME = "key_phone_boost_clean_time";
    String KEY_DEEP_CLEAN_TIME = "key_deep_clean_time";
    String KEY_PHONE_BOOST_UP_PERCENT = "KEY_PHONE_BOOST_UP_PERCENT";
    String KEY_PHONE_BOOST_IS_CLEAN = "key_phone_boost_is_clean";
    String KEY_PHONE_BOOST_CLEAN_APP_SIZE = "KEY_PHONE_BOOST_CLEAN_APP_SIZE";
    String KEY_PHONE_CLEAN_TIME = "key_phone_clean_time";
    String KEY_CURRENT_PHONE_CLEAN_SIZE = "key_current_phone_clean_size";
    String KEY_WAIT_PHONE_CLEAN_SIZE = "key_wait_phone_clean_size";
    /**
     * Holds whatever long is passed to CleanPrefs.setBatteryCleanTime; it reads as 0 until first
     * set.
     */
    String CLEAN_TIME_BATTERY = "clean_time_battery";
}
