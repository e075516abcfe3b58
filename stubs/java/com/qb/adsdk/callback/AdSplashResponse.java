// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk.callback;

import android.view.ViewGroup;

public interface AdSplashResponse extends AdResponse {
    void show(ViewGroup container, AdSplashInteractionListener listener);

    interface AdSplashInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdSkip();

        void onAdShowError(int code, String message);
    }
}
