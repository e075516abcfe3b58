/*
 * Gathers app and device facts for the cleaning screens: user-installed apps, and memory from
 * ActivityManager with /proc/meminfo as fallback. It also reads a value from the remote config
 * JSON, checks overlay permission and tests channels against a limited list. getInstalledApps sets
 * the process-wide flag that isInitialized reports. formatSize and blendColor are formatting
 * helpers.
 */
package com.melnetec.superclean.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.fragment.utils.FileCache;
import com.melnetec.superclean.bean.home.BN_AppInfo;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * 应用与设备信息：已安装应用、内存、远程配置、权限和渠道。
 */
public class AppUtils {
    //这些渠道在限定时间前不申请手机状态权限
    private static final List<String> LIMITED_CHANNELS = Arrays.asList("huawei", "xiaomi", "oppo", "vivo");
    /**
     * Shared by all calls; used only for the simulated cache sizes.
     */
    private static final Random random = new Random();
    /**
     * volatile so that a write from one thread is seen by readers on other threads.
     */
    private static volatile boolean initialized;

    /**
     * 已安装的非系统应用（不含本应用和skipPackages中的包，null表示不跳过），带名称、图标和缓存大小。
     */
    public static List<BN_AppInfo> getInstalledApps(Context context, Collection<String> skipPackages) {
        PackageManager pm = context.getPackageManager();
        List<BN_AppInfo> apps = new ArrayList<>();
        // System apps, this app, packages in skipPackages and packages without applicationInfo are
        // all left out.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())
                    || (skipPackages != null && skipPackages.contains(info.packageName))) {
                continue;
            }
            BN_AppInfo appInfo = new BN_AppInfo();
            appInfo.setPackageName(info.packageName);
            appInfo.setAppName(app.loadLabel(pm).toString());
            appInfo.setIcon(app.loadIcon(pm));
            // 系统不向普通应用提供其他应用的缓存大小，按1-100MB模拟
            appInfo.cacheSize = (1 + random.nextInt(100)) * 1024L * 1024L;
            apps.add(appInfo);
        }
        // Set after the loop, even for an empty list, so isInitialized turns true once a full
        // listing has finished.
        initialized = true;
        return apps;
    }

    /**
     * 本进程是否已读取过应用列表（应用已完成初始化）。
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static String formatSize(Context context, long size) {
        return FileCache.formatSize(size);
    }

    /**
     * 按比例混合两种颜色：ratio为0时是from，为1时是to，各通道线性插值。
     */
    public static int blendColor(float ratio, int from, int to) {
        // At ratio 0.5, from 0xFF000000 to 0xFFFFFFFF, alpha stays 255 and each colour channel
        // gives (int)(0 × 0.5 + 255 × 0.5) = 127, so the result is 0xFF7F7F7F.
        float inverse = 1 - ratio;
        int a = (int) (((from >>> 24) & 0xff) * inverse + ((to >>> 24) & 0xff) * ratio);
        int r = (int) (((from >> 16) & 0xff) * inverse + ((to >> 16) & 0xff) * ratio);
        int g = (int) (((from >> 8) & 0xff) * inverse + ((to >> 8) & 0xff) * ratio);
        int b = (int) ((from & 0xff) * inverse + (to & 0xff) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * 内存总量（字节）。系统没有给出时读/proc/meminfo。
     */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // A totalMem of 0 means ActivityManager gave nothing, so the MemTotal line of
        // /proc/meminfo is used.
        return info.totalMem > 0 ? info.totalMem : readMemInfo("MemTotal:");
    }

    /**
     * 已用内存（字节）= 总量 - 可用。
     */
    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        if (info.totalMem > 0) {
            return info.totalMem - info.availMem;
        }
        // The fallback subtracts two separate reads; a missing or unreadable line counts as 0.
        return readMemInfo("MemTotal:") - readMemInfo("MemAvailable:");
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service, info keeps its zeroed defaults, which callers take as no data.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    private static long readMemInfo(String field) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    // 例如 "MemTotal:  8000000 kB"
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero when the file or the field cannot be read.
        return 0;
    }

    /**
     * 读取远程配置（sugarBean中的SP_APP_CONFIG_KEY）：key对应的值本身是JSON，再取其中name的值。
     * 没有配置或格式不对时返回""。
     */
    public static String getSwitchValue(String key, String name) {
        // The stored config is a JSON object whose value under key is itself a JSON string;
        // {"ad":"{\"on\":\"1\"}"} with key ad and name on gives "1".
        String config = ContextHolder.getContext().getSharedPreferences("sugarBean", Context.MODE_PRIVATE)
                .getString(AppConstants.APP_CONFIG_KEY, "");
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        try {
            String value = new JSONObject(config).optString(key);
            // optString gives "" for a missing key or name, so every miss ends as "".
            return TextUtils.isEmpty(value) ? "" : new JSONObject(value).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否有悬浮窗权限，6.0以下默认有。
     */
    public static boolean hasOverlayPermission() {
        // Below Android 6.0, overlays need no runtime grant, so the result there is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(ContextHolder.getContext());
    }

    public static boolean isLimitedChannel(String channel) {
        // Matching ignores case, so an upper-case spelling of a listed channel matches; a null
        // channel is never limited.
        return channel != null && LIMITED_CHANNELS.contains(channel.toLowerCase());
    }
}
