/*
 * Checks whether the package in WECHAT_PACKAGE is installed by asking PackageManager for its info;
 * NameNotFoundException means it is not.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 查询其他应用是否安装。
 */
public class AppInstallUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
