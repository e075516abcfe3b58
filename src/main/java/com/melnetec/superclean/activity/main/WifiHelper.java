package com.melnetec.superclean.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Description: wifi开启或打开设置页面
 */
class WifiHelper {

    private static final String TAG = "i";

    /**
     * Returns true when it switched Wi-Fi on, false if Wi-Fi was already on. A thrown error or a
     * refused switch opens the settings screen, which also returns true. A requestCode of 0 starts
     * settings without a result; any other code routes the result to onActivityResult.
     */
    public static boolean enableWifiOrOpenSettings(Activity activity, int requestCode) {
        try {
            final WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean changed = false;
            if (!wifiMgr.isWifiEnabled()) {
                // 开启WiFi
                changed = wifiMgr.setWifiEnabled(true);
                if (!changed) throw new IllegalStateException("Wi-Fi switch refused");
            }
            return changed;
        } catch (Throwable ignore) {
            // 打开WiFi设置界面
            try {
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                if (requestCode == 0) {
                    activity.startActivity(wifiSettingsIntent);
                } else {
                    activity.startActivityForResult(wifiSettingsIntent, requestCode);
                }
            } catch (Throwable ignored) {
                return false;
            }
            return true;
        }
    }
}
