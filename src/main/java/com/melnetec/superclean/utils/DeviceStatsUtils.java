/*
 * Supplies the device figures shown by the speed, battery and cooling screens. Net speed is the
 * WiFi link speed when one is known. The power-app count comes from each app's requested
 * permissions. Temperatures and cooling times are random values within fixed ranges.
 */
package com.melnetec.superclean.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.common.android.library_common.app.ContextHolder;
import com.melnetec.superclean.bean.home.BN_AppInfo;

import java.util.List;
import java.util.Random;

/**
 * 设备状态数据：耗电应用个数、温度和网速。读不到真实数据的地方按范围模拟。
 */
public class DeviceStatsUtils {
    private static final Random random = new Random();
    //本次进程内模拟的基础网速，保证测速过程中数值稳定
    private static float simulatedNetSpeed;

    /**
     * 当前网速（Mbps）：WiFi连接速率，读不到时用本进程内固定的模拟值（10-20）。
     */
    public static float getBaseNetSpeed() {
        WifiManager wifiManager = (WifiManager) ContextHolder.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // getLinkSpeed is in Mbps; a value that is not positive means no link speed is known,
        // which falls through to the simulated value.
        if (info != null && info.getLinkSpeed() > 0) {
            return info.getLinkSpeed();
        }
        if (simulatedNetSpeed == 0) {
            // nextInt(100) / 10f is 0.0 to 9.9, so the value lies between 10.0 and 19.9; being
            // nonzero, it is computed only once per process.
            simulatedNetSpeed = 10 + random.nextInt(100) / 10f;
        }
        return simulatedNetSpeed;
    }

    /**
     * 电池温度不合理（不在25-48℃）时使用的温度：35-42℃。
     */
    public static int getFallbackTemperature() {
        // nextInt(8) is 0 to 7, giving 35 to 42 inclusive.
        return 35 + random.nextInt(8);
    }

    /**
     * 耗电应用：申请了唤醒锁或开机自启的应用。
     */
    public static int getPowerAppCount(List<BN_AppInfo> apps) {
        PackageManager pm = ContextHolder.getContext().getPackageManager();
        int count = 0;
        // A package removed since the list was built throws NameNotFoundException and is not
        // counted.
        for (BN_AppInfo app : apps) {
            try {
                PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
                // Apps that request no permissions are not counted.
                if (info.requestedPermissions == null) continue;
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.WAKE_LOCK.equals(permission)
                            || Manifest.permission.RECEIVE_BOOT_COMPLETED.equals(permission)) {
                        count++;
                        // break counts each app once, even when it requests both permissions.
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return count;
    }

    /**
     * 一次降温降低的温度：2-5℃。
     */
    public static int getReduceTemperature() {
        // nextInt(4) is 0 to 3, giving 2 to 5.
        return 2 + random.nextInt(4);
    }

    /**
     * 达到最佳降温效果所需时间，如"45S"：30-59秒。
     */
    public static String getTemperatureCleanTime() {
        // nextInt(30) is 0 to 29, giving 30S to 59S.
        return (30 + random.nextInt(30)) + "S";
    }
}
