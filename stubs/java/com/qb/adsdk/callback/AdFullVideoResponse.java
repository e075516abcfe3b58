// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk.callback;

import android.app.Activity;

public interface AdFullVideoResponse extends AdResponse {
    void show(Activity activity, AdFullVideoInteractionListener listener);

    interface AdFullVideoInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onSkip();

        void onVideoComplete();

        void onAdShowError(int code, String message);
    }
}
