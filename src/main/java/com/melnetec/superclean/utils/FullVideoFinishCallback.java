/*
 * Full-video interaction listener that FullVideoLoadFinishCallback attaches, reading that loader's
 * activity and finishOnClose flag when the ad ends. Show, click, skip and completion are ignored.
 */
package com.melnetec.superclean.utils;

import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * Dismiss and show error act alike: with finishOnClose set, both close the activity.
 */
class FullVideoFinishCallback implements AdFullVideoResponse.AdFullVideoInteractionListener {
    /**
     * The load listener that created this object; its fields are read at event time rather than
     * copied.
     */
    final FullVideoLoadFinishCallback parent;

    FullVideoFinishCallback(FullVideoLoadFinishCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdDismiss() {
        if (parent.finishOnClose)
            parent.activity.finish();
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onAdShowError(int code, String message) {
        if (parent.finishOnClose)
            parent.activity.finish();
    }
}
