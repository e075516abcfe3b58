/*
 * Reads the battery temperature from the sticky battery broadcast. Calling registerReceiver with a
 * null receiver returns that broadcast without registering anything.
 */
package com.melnetec.superclean.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.common.android.library_common.app.ContextHolder;

/**
 * 读取电池温度。
 */
public class TemperatureSensor {
    private static final TemperatureSensor instance = new TemperatureSensor();

    public static TemperatureSensor getInstance() {
        return instance;
    }

    /**
     * 电池温度（℃，取整），系统还没有电池广播时为0。
     */
    public int getTemperature() {
        Intent battery = ContextHolder.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // 系统给出的是0.1℃为单位的整数
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }
}
