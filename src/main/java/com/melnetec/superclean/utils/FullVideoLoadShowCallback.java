/*
 * Load listener that shows a full-screen video as soon as it loads, passing its settings to
 * FullVideoShowCallback, which counts shows and decides what follows the ad. A failed load calls
 * only failCallback. successCallback is never called here, only forwarded.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;

final class FullVideoLoadShowCallback implements AdLoadListener<AdFullVideoResponse> {
    final Activity activity;
    /**
     * When true, each show is counted per adType and the activity may be finished on close; when
     * false, AdLayoutUtils.continueAfterAd runs instead.
     */
    final boolean countShows;
    final int adType;
    final AdLayoutUtils.SuccessCallback successCallback;
    final AdLayoutUtils.FailCallback failCallback;

    FullVideoLoadShowCallback(Activity activity, boolean countShows, int adType, AdLayoutUtils.SuccessCallback successCallback, AdLayoutUtils.FailCallback failCallback) {
        this.activity = activity;
        this.countShows = countShows;
        this.adType = adType;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    @Override
    public void onLoaded(AdFullVideoResponse adFullVideoResponse) {
        // A null response or activity ends the flow silently, and neither callback fires.
        if (adFullVideoResponse != null && activity != null) {
            adFullVideoResponse.show(activity, new FullVideoShowCallback(FullVideoLoadShowCallback.this));
        }
    }

    @Override
    public void onError(String adId, int errorCode, String errorMsg) {
        if (failCallback != null)
            failCallback.onFail();
    }
}
