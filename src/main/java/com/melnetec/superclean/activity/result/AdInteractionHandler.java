package com.melnetec.superclean.activity.result;

import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * Passes full-screen video ad callbacks on to the dialog held by the load handler. When the ad is
 * dismissed or fails to show, proceedAfterAd finishes the hosting activity. Show, click,
 * video-complete and skip events do nothing.
 */
class AdInteractionHandler implements AdFullVideoResponse.AdFullVideoInteractionListener {
    /**
     * Provides both the dialog and the activity that the ad was shown in.
     */
    final AdLoadHandler loadHandler;

    AdInteractionHandler(AdLoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdDismiss() {
        loadHandler.dialog.proceedAfterAd(loadHandler.activity);
    }

    @Override
    public void onAdShowError(int code, String message) {
        loadHandler.dialog.proceedAfterAd(loadHandler.activity);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkip() {
    }
}
