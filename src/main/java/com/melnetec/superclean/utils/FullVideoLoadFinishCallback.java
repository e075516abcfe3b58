/*
 * Load listener that shows a full-screen video as soon as it loads. When finishOnClose is set, it
 * closes the given activity once the ad ends or the load fails.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;

final class FullVideoLoadFinishCallback implements AdLoadListener<AdFullVideoResponse> {
    final Activity activity;
    final boolean finishOnClose;

    FullVideoLoadFinishCallback(Activity activity, boolean finishOnClose) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
    }

    @Override
    public void onLoaded(AdFullVideoResponse adFullVideoResponse) {
        // A null response neither shows anything nor finishes the activity, even with
        // finishOnClose set.
        if (adFullVideoResponse != null) {
            adFullVideoResponse.show(activity, new FullVideoFinishCallback(FullVideoLoadFinishCallback.this));
        }
    }

    @Override
    public void onError(String adId, int errorCode, String errorMsg) {
        if (finishOnClose)
            activity.finish();
    }
}
