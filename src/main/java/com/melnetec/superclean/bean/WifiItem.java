/*
 * Read-only pair of a network name and a signal level, both fixed at construction.
 */
package com.melnetec.superclean.bean;

/**
 * 附近的WiFi：名称和信号等级（0-3）。
 */
public class WifiItem {
    private String ssid;
    private int level;

    public WifiItem(String ssid, int level) {
        this.ssid = ssid;
        this.level = level;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }
}
