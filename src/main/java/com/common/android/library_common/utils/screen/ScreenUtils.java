/*
 * Reads the screen height and the system status bar height from the given context's resources,
 * both in pixels.
 */
package com.common.android.library_common.utils.screen;

import android.content.Context;

/**
 * 屏幕尺寸与状态栏高度
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 系统 status_bar_height 尺寸，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimen, so only a positive id
        // is resolved.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
