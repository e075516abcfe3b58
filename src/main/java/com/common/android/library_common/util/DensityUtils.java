package com.common.android.library_common.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dp2px(Context context, float dp) {
        return dp * getDensity(context);
    }

    public static float px2dp(Context context, float px) {
        return px / getDensity(context);
    }
}
