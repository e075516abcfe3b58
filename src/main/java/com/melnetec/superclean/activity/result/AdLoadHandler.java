package com.melnetec.superclean.activity.result;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;

/**
 * Receives the result of loading a full-screen video ad for ResultScanDialog. A loaded ad first
 * closes the dialog and is then shown with an AdInteractionHandler. A load error finishes the
 * activity straight away.
 */
class AdLoadHandler implements AdLoadListener<AdFullVideoResponse> {
    final ResultScanDialog dialog;
    final Activity activity;

    AdLoadHandler(ResultScanDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onLoaded(AdFullVideoResponse response) {
        // On a null response this handler does nothing more, so the dialog stays open.
        if (response != null) {
            dialog.cancelAdAnimation();
            response.show(activity, new AdInteractionHandler(this));
        }
    }

    @Override
    public void onError(String error, int code, String message) {
        dialog.proceedAfterAd(activity);
    }
}
