/*
 * handleBack loads a full-screen video for adId and passes the result to
 * FullVideoLoadFinishCallback, built with the activity and true.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;

import com.qb.adsdk.AdLoader;

/**
 * 离开页面时：播放全屏视频广告，广告关闭或没有广告时关闭页面。
 */
public class EventTracker {

    public static void handleBack(Activity activity, String adId) {
        AdLoader.loadFullVideo(activity, adId, null, new FullVideoLoadFinishCallback(activity, true));
    }
}
