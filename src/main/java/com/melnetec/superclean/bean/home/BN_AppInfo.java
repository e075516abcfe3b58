package com.melnetec.superclean.bean.home;

import android.graphics.drawable.Drawable;

/**
 * 已安装应用信息，内存与缓存大小由CleanDataManager模拟。
 * Two entries are equal when they name the same package, so a copy made for a list row matches
 * the entry it was copied from.
 */
public class BN_AppInfo {
    public long memorySize;
    public long cacheSize;
    private String appName;
    private String packageName;
    private Drawable icon;
    private boolean selected;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BN_AppInfo) || packageName == null) return false;
        return packageName.equals(((BN_AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
