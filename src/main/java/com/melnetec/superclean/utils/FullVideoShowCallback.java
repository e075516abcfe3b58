/*
 * Listener that FullVideoLoadShowCallback attaches to a shown full-screen video. With countShows
 * set, each show raises a per-type counter in the ad preference file, and dismissal or show error
 * finishes the activity unless adType is 0 or 9. Without it, dismissal or error hands control to
 * AdLayoutUtils.continueAfterAd with the parent's arguments. A show error also calls failCallback
 * in both modes.
 */
package com.melnetec.superclean.utils;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.qb.adsdk.callback.AdFullVideoResponse;

class FullVideoShowCallback implements AdFullVideoResponse.AdFullVideoInteractionListener {
    final FullVideoLoadShowCallback parent;

    FullVideoShowCallback(FullVideoLoadShowCallback parent) {
        this.parent = parent;
    }

    // Counts the shows per ad type
    @Override
    public void onAdShow() {
        // Nothing is counted when countShows is false. Otherwise a new SpUtils is opened on
        // ContextHolder's context for each show, and adType values outside 0 to 9 are counted
        // nowhere. For example, adType 5 with a stored 2 writes 3 under CLEAN_FILE_SHOW_1_KEY.
        if (parent.countShows) {
            SpUtils prefs = new SpUtils(ContextHolder.getContext(), AppConstants.AD_FILE_NAME_COPY_KEY);
            if (parent.adType == 0) {
                int count = prefs.getInt(AppConstants.HOME_SHOW_1_KEY, 0);
                prefs.put(AppConstants.HOME_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 1) {
                int count = prefs.getInt(AppConstants.CLEAN_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 2) {
                int count = prefs.getInt(AppConstants.CLEAN_REDPACKAGE_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_REDPACKAGE_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 5) {
                int count = prefs.getInt(AppConstants.CLEAN_FILE_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_FILE_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 3) {
                int count = prefs.getInt(AppConstants.CLEAN_SPEED_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_SPEED_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 4) {
                int count = prefs.getInt(AppConstants.VIDEO_SHOW_1_KEY, 0);
                prefs.put(AppConstants.VIDEO_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 6) {
                int count = prefs.getInt(AppConstants.CLEAN_FILE_LIST_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_FILE_LIST_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 7) {
                int count = prefs.getInt(AppConstants.CLEAN_SPEED_LIST_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_SPEED_LIST_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 8) {
                int count = prefs.getInt(AppConstants.CLEAN_VIDEO_LIST_SHOW_1_KEY, 0);
                prefs.put(AppConstants.CLEAN_VIDEO_LIST_SHOW_1_KEY, count + 1);
            } else if (parent.adType == 9) {
                int count = prefs.getInt(AppConstants.HOME_STATIC_SHOW_1_KEY, 0);
                prefs.put(AppConstants.HOME_STATIC_SHOW_1_KEY, count + 1);
            }
        }
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdDismiss() {
        if (parent.countShows) {
            // adType 0 and 9 keep the activity open, and every other type finishes it when one is
            // present; for example, adType 3 closes the screen after the ad.
            if (parent.adType != 0 && parent.activity != null && parent.adType != 9)
                parent.activity.finish();
        } else {
            // With counting off, the same five values go back to AdLayoutUtils.continueAfterAd, so
            // the flow continues there after this ad.
            AdLayoutUtils.continueAfterAd(parent.activity, parent.adType, parent.countShows, parent.successCallback, parent.failCallback);
        }
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onAdShowError(int code, String message) {
        if (parent.countShows) {
            if (parent.adType != 0 && parent.activity != null && parent.adType != 9) {
                parent.activity.finish();
            }
        } else {
            AdLayoutUtils.continueAfterAd(parent.activity, parent.adType, parent.countShows, parent.successCallback, parent.failCallback);
        }
        // Runs after either branch, so with counting off both continueAfterAd and failCallback run
        // for a single show error.
        if (parent.failCallback != null)
            parent.failCallback.onFail();
    }
}
