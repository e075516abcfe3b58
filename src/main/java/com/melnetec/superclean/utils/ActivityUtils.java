package com.melnetec.superclean.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.melnetec.superclean.activity.main.MainActivity;

/**
 * 页面跳转与关闭的公共方法。
 */
public class ActivityUtils {
    //两次点击的最短间隔
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    /**
     * True when the previous call was less than 500 ms ago (by SystemClock); each call that is not
     * rejected becomes the new reference time. The first call is never fast.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 页面还在（未结束、未销毁）时才可以弹窗或继续展示。
     */
    public static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 关闭页面，页面已关闭时不做处理。
     */
    public static void finishSelf(Activity activity) {
        if (canShowDialog(activity)) {
            activity.finish();
        }
    }

    /**
     * 回到首页：已有的首页被带到前台，它上面的页面都关闭。
     */
    public static void openHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        finishSelf(activity);
    }
}
