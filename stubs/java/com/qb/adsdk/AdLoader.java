// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdSplashResponse;

import java.util.List;

/**
 * Loads ads by slot id. The stand-in has no ads: every load answers "no ad" through the
 * listener's error path, later on the main thread, as a network answer would come.
 */
public class AdLoader {
    public static final int ERROR_NO_AD = -1;
    public static final String MSG_NO_AD = "no ad (stand-in SDK)";

    public static void loadSplash(Activity activity, String adId, int timeoutMs, AdLoadListener<AdSplashResponse> listener) {
        noAd(adId, listener);
    }

    public static void loadFullVideo(Context context, String adId, w options, AdLoadListener<AdFullVideoResponse> listener) {
        noAd(adId, listener);
    }

    public static void loadInterstitial(Context context, String adId, w options, AdLoadListener<AdInterstitialResponse> listener) {
        noAd(adId, listener);
    }

    public static void loadNativeExpress(Context context, String adId, w options, AdLoadListener<List<AdNativeExpressResponse>> listener) {
        noAd(adId, listener);
    }

    private static void noAd(final String adId, final AdLoadListener<?> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(adId, ERROR_NO_AD, MSG_NO_AD);
            }
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
