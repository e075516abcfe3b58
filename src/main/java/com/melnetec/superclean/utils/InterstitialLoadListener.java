/*
 * Carries one page's interstitial settings, including the trackTag used for event reporting, and
 * reacts to the ad SDK's load result. A loaded ad is shown on the activity with an
 * InterstitialInteractionListener that reads these package-private fields directly. A load error
 * calls failCallback.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;

import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;

final class InterstitialLoadListener implements AdLoadListener<AdInterstitialResponse> {
    final Activity activity;
    final boolean finishOnDismiss;
    final int adType;
    final AdLayoutUtils.SuccessCallback dismissCallback;
    final AdLayoutUtils.FailCallback failCallback;
    final String trackTag;

    InterstitialLoadListener(Activity activity, String trackTag, boolean finishOnDismiss, int adType,
                             AdLayoutUtils.SuccessCallback dismissCallback, AdLayoutUtils.FailCallback failCallback) {
        this.activity = activity;
        this.trackTag = trackTag;
        this.finishOnDismiss = finishOnDismiss;
        this.adType = adType;
        this.dismissCallback = dismissCallback;
        this.failCallback = failCallback;
    }

    @Override
    public void onLoaded(AdInterstitialResponse adInterstitialResponse) {
        // A null response or a missing activity is dropped without calling either callback.
        if (adInterstitialResponse != null && activity != null) {
            adInterstitialResponse.show(activity, new InterstitialInteractionListener(this));
        }
    }

    @Override
    public void onError(String adId, int code, String message) {
        if (failCallback != null) {
            failCallback.onFail();
        }
    }
}
