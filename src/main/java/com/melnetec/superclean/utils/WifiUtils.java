/*
 * Wraps WifiManager, always fetched through the application context. startScan only asks the
 * system for a new scan, while getWifiList reads whatever results the system holds when it is
 * called, so a list read right after startScan can still be the previous one. connect tries the
 * legacy network-config path first and falls back to a network suggestion.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;

import com.melnetec.superclean.bean.WifiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WiFi操作：扫描、附近列表、当前连接的名称与信号、连接指定网络。
 */
public class WifiUtils {
    public static final WifiUtils INSTANCE = new WifiUtils();

    private WifiUtils() {
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan(Context context) {
        wifiManager(context).startScan();
    }

    /**
     * 当前连接的WiFi名称（去掉引号）。已连接但系统不给名称（缺少定位权限）时为"已连接"，未连接时为""。
     */
    public String getConnectedSsid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        if (info == null) {
            return "";
        }
        String ssid = info.getSSID();
        // The system reports SSIDs in double quotes, so "Home" becomes Home. The length check
        // leaves a lone quote character untouched.
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            // A network id other than -1 means a network is joined even though its name is
            // withheld.
            return info.getNetworkId() != -1 ? "已连接" : "";
        }
        return ssid;
    }

    /**
     * 当前连接的信号等级 0-4。
     */
    public int getSignalLevel(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        // Buckets the RSSI into five levels, so 0 covers both the weakest signal and missing
        // connection info.
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /**
     * 扫描到的WiFi，同名只保留信号最强的一个，按信号从强到弱排列；等级 0-3。
     */
    public List<WifiItem> getWifiList(Context context) {
        List<ScanResult> results = wifiManager(context).getScanResults();
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) continue;
                ScanResult old = strongest.get(result.SSID);
                // ScanResult.level is in dBm, so -50 replaces -70, and on an equal level the first
                // result seen stays. Networks with an empty SSID were already skipped.
                if (old == null || old.level < result.level) {
                    strongest.put(result.SSID, result);
                }
            }
        }
        List<ScanResult> sorted = new ArrayList<>(strongest.values());
        Collections.sort(sorted, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                // Sorts strongest first. Collections.sort is stable, so networks with equal levels
                // keep their scan order.
                return b.level - a.level;
            }
        });
        List<WifiItem> items = new ArrayList<>();
        for (ScanResult result : sorted) {
            // Four buckets are used here, so list items range from 0 to 3 while getSignalLevel
            // gives 0 to 4.
            items.add(new WifiItem(result.SSID, WifiManager.calculateSignalLevel(result.level, 4)));
        }
        return items;
    }

    /**
     * 用密码连接WPA网络。Android 10起应用不能再添加网络配置，改为提交网络建议由系统连接。
     */
    public void connect(Context context, String ssid, String password) {
        WifiManager wifiManager = wifiManager(context);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects both the SSID and the key wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // addNetwork returns -1 when the system refuses the config, which it does for apps
        // targeting Android 10 or higher.
        int netId = wifiManager.addNetwork(config);
        if (netId != -1) {
            // Dropping the current network, then enabling the new id with its second argument true
            // and reconnecting, moves the device onto it.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the system decides when to join the suggested network, and this
            // method returns before any connection is made. Below Android 10, a refused config
            // leads to nothing further.
            WifiNetworkSuggestion suggestion = new WifiNetworkSuggestion.Builder()
                    .setSsid(ssid).setWpa2Passphrase(password).build();
            wifiManager.addNetworkSuggestions(Collections.singletonList(suggestion));
        }
    }
}
