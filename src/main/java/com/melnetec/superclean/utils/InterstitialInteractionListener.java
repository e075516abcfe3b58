/*
 * Handles an interstitial ad's show, dismiss and show-error events using the settings held by its
 * InterstitialLoadListener. In finish-on-dismiss mode, a show increments a per-placement counter
 * in shared preferences, and a dismiss or error finishes the activity for most placements.
 * Otherwise, a dismiss or error calls dismissCallback so the page carries on. Pages tagged
 * TRACK_T201 whose activity is an AC_Base also get home-page show and close events through
 * AdEventReporter.
 */
package com.melnetec.superclean.utils;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.common.android.library_common.util_ui.AC_Base;
import com.qb.adsdk.callback.AdInterstitialResponse;

class InterstitialInteractionListener implements AdInterstitialResponse.AdInterstitialInteractionListener {

    private final InterstitialLoadListener loadListener;

    InterstitialInteractionListener(InterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        // Counting happens only when finishOnDismiss is set. Each branch stores the old value,
        // defaulting to 0, plus one, so the first show of adType 1 writes 1 to CLEAN_SHOW_1_KEY.
        // Types outside 0 to 9 touch no key.
        if (loadListener.finishOnDismiss) {
            SpUtils spHelper = new SpUtils(ContextHolder.getContext(), AppConstants.AD_FILE_NAME_COPY_KEY);
            if (loadListener.adType == 0) {
                int count = spHelper.getInt(AppConstants.HOME_SHOW_1_KEY, 0);
                spHelper.put(AppConstants.HOME_SHOW_1_KEY, count + 1);
                // The show event is reported only for adType 0 in finish-on-dismiss mode. The
                // instanceof test also rules out a null activity, and calling equals on the
                // constant tolerates a null trackTag.
                if (AppConstants.TRACK_T201.equals(loadListener.trackTag) && loadListener.activity != null && loadListener.activity instanceof AC_Base) {
                    AdEventReporter.report("home_page_ad_show", (AC_Base) loadListener.activity);
                }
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
        // Unlike the show event, the close event is reported before the mode check, so it fires in
        // both modes and for every adType.
        if (AppConstants.TRACK_T201.equals(loadListener.trackTag) && loadListener.activity != null && loadListener.activity instanceof AC_Base) {
            AdEventReporter.report("home_page_ad_close", (AC_Base) loadListener.activity);
        }

        if (loadListener.finishOnDismiss) {
            // Placements 0 and 9 stay open after the ad; other types finish the activity if one
            // was given.
            if (loadListener.adType != 0 && loadListener.activity != null && loadListener.adType != 9) {
                loadListener.activity.finish();
            }
        } else {
            if (loadListener.dismissCallback != null) {
                loadListener.dismissCallback.onDismiss();
            }
        }
    }

    @Override
    public void onAdShowError(int code, String message) {
        if (loadListener.finishOnDismiss) {
            if (loadListener.adType != 0 && loadListener.activity != null && loadListener.adType != 9) {
                loadListener.activity.finish();
            }
        } else {
            // Outside finish mode, a failed show still calls dismissCallback first and then
            // failCallback below, so callers receive both, in that order.
            if (loadListener.dismissCallback != null) {
                loadListener.dismissCallback.onDismiss();
            }
        }
        if (loadListener.failCallback != null) {
            loadListener.failCallback.onFail();
        }
    }
}
