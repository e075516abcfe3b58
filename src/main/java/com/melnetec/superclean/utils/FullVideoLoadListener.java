/*
 * Holds one page's ad settings and turns the ad SDK's load result into a display. A loaded
 * full-screen video ad is shown on the activity with a FullVideoInteractionListener that reads
 * these fields back. A load error only fires failCallback.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;

final class FullVideoLoadListener implements AdLoadListener<AdFullVideoResponse> {
    final Activity activity;
    final boolean finishOnDismiss;
    final int adType;
    final AdLayoutUtils.SuccessCallback dismissCallback;
    final AdLayoutUtils.FailCallback failCallback;

    FullVideoLoadListener(Activity activity, boolean finishOnDismiss, int adType,
                          AdLayoutUtils.SuccessCallback dismissCallback, AdLayoutUtils.FailCallback failCallback) {
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
        this.adType = adType;
        this.dismissCallback = dismissCallback;
        this.failCallback = failCallback;
    }

    @Override
    public void onLoaded(AdFullVideoResponse adFullVideoResponse) {
        // With a null response or no activity, nothing is shown and no callback fires.
        if (adFullVideoResponse != null && activity != null) {
            adFullVideoResponse.show(activity, new FullVideoInteractionListener(this));
        }
    }

    @Override
    public void onError(String adId, int code, String message) {
        if (failCallback != null) {
            failCallback.onFail();
        }
    }
}
