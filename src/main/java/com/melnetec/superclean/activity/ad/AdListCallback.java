package com.melnetec.superclean.activity.ad;

import com.qb.adsdk.AdSdk;

/**
 * 信息流广告回调：onAdLoaded 收到加载到的广告，其余事件同 AdCallback。
 */
public abstract class AdListCallback extends AdCallback implements AdSdk.NativeAdListener {
}
