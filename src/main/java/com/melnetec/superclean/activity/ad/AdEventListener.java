/*
 * Callbacks a page receives for its ad: shown, completed, and closed with its completion state.
 */
package com.melnetec.superclean.activity.ad;

/**
 * 页面广告的生命周期事件。
 */
public interface AdEventListener {
    void onAdClosed(boolean isComplete);

    void onAdShow();

    void onAdComplete();
}
