// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The ad SDK's entry point. The stand-in keeps the user it is given and answers every show or
 * load with "no ad" through the listener's onError, later on the main thread.
 */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    private Context context;
    private boolean initialized;
    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK for the app's channel (the stand-in has no network to tell it to). */
    public void init(Context context, String channel) {
        this.context = context.getApplicationContext();
        initialized = true;
    }

    /** Whether ads are on: true once init has run (shrunken name, no readable twin). */
    public boolean o() {
        return initialized;
    }

    /** The app is leaving: the SDK ends its session until the next init (shrunken name). */
    public void f(Context context) {
        initialized = false;
    }

    /** The advertising id: made once per install and kept, "" before init. */
    public String getOaid() {
        if (context == null) return "";
        SharedPreferences sp = context.getSharedPreferences("qb_adsdk", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
    }

    public void showInterstitialAd(Activity activity, String adId, float widthDp, AdListener listener) {
        noAd(adId, listener);
    }

    public void showAd(Activity activity, String adId, boolean option, AdListener listener) {
        noAd(adId, listener);
    }

    public void loadNativeAds(Activity activity, String adId, float widthDp, int count, NativeAdListener listener) {
        noAd(adId, listener);
    }

    private static void noAd(final String adId, final AdListener listener) {
        AdLoader.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(adId, AdLoader.ERROR_NO_AD, AdLoader.MSG_NO_AD);
            }
        });
    }

    /** Events of a shown ad. */
    public interface AdListener {
        void onAdShow(String adId);

        void onAdClose(String adId);

        void onError(String adId, int code, String message);
    }

    public interface NativeAdListener extends AdListener {
        void onAdLoaded(List<NativeAd> ads);
    }

    /** A loaded native ad. */
    public interface NativeAd {
        void render(ViewGroup container);
    }
}
