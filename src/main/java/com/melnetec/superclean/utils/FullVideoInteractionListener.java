/*
 * Reacts to a full-screen video ad's show, dismiss and show-error events for the page described by
 * a FullVideoLoadListener, reading that listener's fields on every event. A show increments a
 * per-placement counter in shared preferences, but only when finishOnDismiss is set. Dismiss and
 * error then either finish the activity or hand off to AdLayoutUtils.continueAfterAd, so that one
 * flag chooses between closing the page and letting it carry on. Click, skip and video-completion
 * events do nothing.
 */
package com.melnetec.superclean.utils;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * Same counting and closing rules as the interstitial listener, but no event is reported, and a
 * dismiss without finishOnDismiss continues the page's flow through dismissCallback.
 */
class FullVideoInteractionListener implements AdFullVideoResponse.AdFullVideoInteractionListener {

    /**
     * Shared with the load listener that created this object; every decision below reads its
     * adType, activity, mode flag and callbacks.
     */
    private final FullVideoLoadListener loadListener;

    FullVideoInteractionListener(FullVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        // Counters advance only in finish-on-dismiss mode. Each branch reads the stored count,
        // defaulting to 0, and writes it back plus one, so adType 3 shown twice with nothing
        // stored leaves CLEAN_SPEED_SHOW_1_KEY at 2. An adType outside 0 to 9 updates no key.
        if (loadListener.finishOnDismiss) {
            // A new SpUtils over the preferences file named by AD_FILE_NAME_COPY_KEY is opened on
            // each show, so the read and the write hit the same store.
            SpUtils spHelper = new SpUtils(ContextHolder.getContext(), AppConstants.AD_FILE_NAME_COPY_KEY);
            if (loadListener.adType == 0) {
                int count = spHelper.getInt(AppConstants.HOME_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.HOME_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 1) {
                int count = spHelper.getInt(AppConstants.CLEAN_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 2) {
                int count = spHelper.getInt(AppConstants.CLEAN_REDPACKAGE_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_REDPACKAGE_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 5) {
                int count = spHelper.getInt(AppConstants.CLEAN_FILE_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_FILE_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 3) {
                int count = spHelper.getInt(AppConstants.CLEAN_SPEED_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_SPEED_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 4) {
                int count = spHelper.getInt(AppConstants.VIDEO_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.VIDEO_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 6) {
                int count = spHelper.getInt(AppConstants.CLEAN_FILE_LIST_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_FILE_LIST_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 7) {
                int count = spHelper.getInt(AppConstants.CLEAN_SPEED_LIST_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_SPEED_LIST_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 8) {
                int count = spHelper.getInt(AppConstants.CLEAN_VIDEO_LIST_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.CLEAN_VIDEO_LIST_SHOW_1_KEY, count + 1);
            } else if (loadListener.adType == 9) {
                int count = spHelper.getInt(AppConstants.HOME_STATIC_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.HOME_STATIC_SHOW_1_KEY, count + 1);
            }
        }
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdDismiss() {
        if (loadListener.finishOnDismiss) {
            // Placements 0 and 9 keep their page open after the ad; every other type finishes it,
            // as long as an activity was supplied.
            if (loadListener.adType != 0 && loadListener.activity != null && loadListener.adType != 9) {
                loadListener.activity.finish();
            }
        } else {
            // continueAfterAd calls dismissCallback while the page is still open.
            AdLayoutUtils.continueAfterAd(loadListener.activity, loadListener.adType,
                    loadListener.finishOnDismiss, loadListener.dismissCallback, loadListener.failCallback);
        }
    }

    @Override
    public void onAdShowError(int code, String message) {
        // A failed show ends the page or continues it exactly as a dismiss would.
        if (loadListener.finishOnDismiss) {
            if (loadListener.adType != 0 && loadListener.activity != null && loadListener.adType != 9) {
                loadListener.activity.finish();
            }
        } else {
            // A failed show continues the page's flow and also calls failCallback below.
            AdLayoutUtils.continueAfterAd(loadListener.activity, loadListener.adType,
                    loadListener.finishOnDismiss, loadListener.dismissCallback, loadListener.failCallback);
        }
        // failCallback runs in both modes, after the page has been finished or continued.
        if (loadListener.failCallback != null) {
            loadListener.failCallback.onFail();
        }
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onVideoComplete() {
    }
}
