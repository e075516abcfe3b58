/*
 * Default AdSdk.AdListener whose three callbacks only write one line under the AD_SDK log tag;
 * subclasses override the events they act on.
 */
package com.melnetec.superclean.activity.ad;

import com.common.android.library_common.log.LogUtil;
import com.qb.adsdk.AdSdk;

/**
 * 广告展示回调：子类只覆盖关心的事件，其余只记日志。
 */
public class AdCallback implements AdSdk.AdListener {

    @Override
    public void onAdShow(String adId) {
        LogUtil.log("AD_SDK", "show " + adId);
    }

    @Override
    public void onAdClose(String adId) {
        LogUtil.log("AD_SDK", "close " + adId);
    }

    @Override
    public void onError(String adId, int code, String message) {
        LogUtil.log("AD_SDK", "error " + adId + " " + code + " " + message);
    }
}
