// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk.callback;

import android.view.ViewGroup;

public interface AdNativeExpressResponse extends AdResponse {
    void show(ViewGroup container, AdNativeExpressInteractionListener listener);

    interface AdNativeExpressInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss(AdNativeExpressResponse response);

        void onAdShowError(int code, String message);
    }
}
