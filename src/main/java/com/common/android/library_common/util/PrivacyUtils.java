package com.common.android.library_common.util;

/**
 * 隐私协议是否已同意，存在调用方给的偏好文件里（启动页用 sugarBean）
 */
public class PrivacyUtils {
    public static final String KEY_PRIVACY_AGREED = "PRIVACY_AGREED";

    public static boolean isAgreed(SpUtils prefs) {
        return prefs.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setAgreed(SpUtils prefs) {
        prefs.put(KEY_PRIVACY_AGREED, true);
    }
}
