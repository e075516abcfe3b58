/*
 * Answers three connectivity questions from system services. isNetworkAvailable and
 * isWifiConnected both read the active network through activeNetwork, which always goes through
 * the application context. isWifiEnabled asks WifiManager only about the radio switch.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.common.android.library_common.app.ContextHolder;

/**
 * 网络状态：是否联网、是否连着 Wi-Fi、Wi-Fi 开关。
 */
public class NetworkUtils {

    /**
     * The caller passes the context here, while the two Wi-Fi checks use ContextHolder's context
     * instead.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork(ContextHolder.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True whenever the Wi-Fi radio is on, even with no network joined, so it can be true while
     * isWifiConnected is false.
     */
    public static boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) ContextHolder.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
