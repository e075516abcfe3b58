/*
 * Forwards ad lifecycle events to its BaseActivity: showing an ad calls adShown, and completing an
 * ad or closing it incomplete calls finishWithAd. Both ending paths also set
 * AppPrefKeys.shouldShowPrompt.
 */
package com.melnetec.superclean.base;

import com.melnetec.superclean.activity.ad.AdEventListener;
import com.melnetec.superclean.application.AppPrefKeys;

class ActivityAdListener implements AdEventListener {
    final BaseActivity activity;

    ActivityAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed(boolean isComplete) {
        if (!isComplete) {
            activity.finishWithAd();
        }
        AppPrefKeys.shouldShowPrompt = true;
    }

    @Override
    public void onAdShow() {
        activity.adShown();
    }

    @Override
    public void onAdComplete() {
        activity.finishWithAd();
        AppPrefKeys.shouldShowPrompt = true;
    }
}
