/*
 * Turns three WiFi broadcasts into calls on one WifiStateListener: radio on or off, connection up
 * or down, and new scan results. A broadcast is dropped when it arrives before
 * setWifiStateListener, when it has no action, or when it carries any other action. The receiver
 * reacts only to the actions it was registered for.
 */
package com.melnetec.superclean.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi广播接收：开关变化、连接变化、扫描结果更新时通知监听者。
 */
public class WifiStateReceiver extends BroadcastReceiver {

    public interface WifiStateListener {
        void onWifiStateChanged(boolean enabled);

        void onWifiConnectionChanged(boolean connected);

        void onScanResultsChanged();
    }

    private WifiStateListener listener;

    public void setWifiStateListener(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // 只在开、关完成时通知，正在开启/关闭的中间状态忽略
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    listener.onWifiStateChanged(true);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    listener.onWifiStateChanged(false);
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // Connection state comes from the attached NetworkInfo; an intent without it
                // produces no callback.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    listener.onWifiConnectionChanged(info.isConnected());
                }
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                listener.onScanResultsChanged();
                break;
            default:
                break;
        }
    }
}
