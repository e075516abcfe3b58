/*
 * Default splash and full-screen ad interaction listener. Show, dismiss, skip and show-error each
 * only log under the AD_SDK tag, and the error line includes the code and message. Subclasses
 * override only the events they handle.
 */
package com.melnetec.superclean.activity.callback;

import com.common.android.library_common.log.LogUtil;
import com.qb.adsdk.callback.AdSplashResponse;

/**
 * 开屏/全屏广告回调：子类只覆盖关心的事件，其余只记日志。
 */
public class FullScreenAdCallback implements AdSplashResponse.AdSplashInteractionListener {

    @Override
    public void onAdShow() {
        LogUtil.log("AD_SDK", "full screen show");
    }

    @Override
    public void onAdDismiss() {
        LogUtil.log("AD_SDK", "full screen dismiss");
    }

    @Override
    public void onAdSkip() {
        LogUtil.log("AD_SDK", "full screen skip");
    }

    @Override
    public void onAdShowError(int code, String message) {
        LogUtil.log("AD_SDK", "full screen error " + code + " " + message);
    }
}
