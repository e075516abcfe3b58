/*
 * Loads interstitial, full-screen video and native express ads through AdLoader and keeps each
 * loaded response in adCache under its ad id. It reports each outcome on EventBus as a sticky
 * event carrying either the id or the id followed by "AD_LOAD_ERROR". Callers wait for that event
 * and then call the matching show method, which takes the response out of the cache, so each
 * loaded response is shown at most once. storeAdToCache instead hands a response back to the SDK
 * through storeToCache and drops it from the map. The three typed fields are only scratch slots
 * shared by these methods around that one map.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.common.android.library_common.util.DensityUtils;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.bean.eventtypes.EventNativeAd;
import com.qb.adsdk.AdLoader;
import com.qb.adsdk.w;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdResponse;

import java.util.List;

import net.common.utils.state.LifecycleChecker;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import org.greenrobot.eventbus.EventBus;

public class AdManager {
    /**
     * Keyed by ad id, so a second load of the same id replaces the earlier response. The value's
     * runtime type decides which show method or store branch will accept it.
     */
    private ArrayMap<String, AdResponse> adCache = new ArrayMap<>();

    /**
     * The holder class is initialized only when getInstance first touches it. By the JVM's
     * class-initialization rules, this gives lazy, thread-safe creation of the shared instance.
     */
    private static final class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    /**
     * Scratch slots filled while storing or showing. The show methods clear them once they are
     * done with a response, so a shown ad is not kept alive here.
     */
    private AdInterstitialResponse interstitialAd;
    private AdFullVideoResponse fullVideoAd;
    private AdNativeExpressResponse nativeAd;

    public void loadInterstitialAd(Context context, final String adId) {
        // The screen width minus 40 dp on each side, converted to dp. For example,
        // 1080 px at density 3 gives 1080 − 2×120 = 840 px = 280 dp.
        float width = DensityUtils.px2dp(context, UIUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 40.0f) * 2.0f);
        // A fresh event is made per load. postSticky keeps the last event of its class on the bus,
        // so a subscriber registered after the load still receives it. A later interstitial or
        // full-video load replaces it, because both post ET_ADShow.
        final ET_ADShow event = new ET_ADShow();
        // Of the three loaders, only this one is given a size, built from width; the video and
        // native loaders pass null.
        AdLoader.loadInterstitial(context, adId, w.i().a(width, -2.0f).a(), new AdLoadListener<AdInterstitialResponse>() {
            @Override
            public void onLoaded(AdInterstitialResponse adInterstitialResponse) {
                // A null response posts nothing, so a subscriber waiting for this id hears neither
                // success nor error.
                if (adInterstitialResponse != null) {
                    Log.i("EnhanceAct", "onLoaded:" + adId);
                    adCache.put(adId, adInterstitialResponse);
                    event.setAdId(adId);
                    EventBus.getDefault().postSticky(event);
                }
            }

            @Override
            public void onError(String source, int errorCode, String errorMsg) {
                // Failure is signalled by the suffixed id: for example, id "abc" arrives as
                // "abcAD_LOAD_ERROR", so subscribers compare against both forms.
                event.setAdId(adId + "AD_LOAD_ERROR");
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    public void loadNativeAd(Context context, final String adId) {
        // Native results go out as EventNativeAd, a different sticky class from ET_ADShow, so they
        // do not replace interstitial or video events.
        final EventNativeAd event = new EventNativeAd();
        AdLoader.loadNativeExpress(context, adId, null, new AdLoadListener<List<AdNativeExpressResponse>>() {
            @Override
            public void onLoaded(List<AdNativeExpressResponse> data) {
                if (data != null) {
                    // Only the first response of the loaded list is cached; any others are
                    // dropped.
                    adCache.put(adId, data.get(0));
                    event.setAdId(adId);
                    EventBus.getDefault().postSticky(event);
                }
            }

            @Override
            public void onError(String source, int errorCode, String errorMsg) {
                event.setAdId(adId + "AD_LOAD_ERROR");
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    /**
     * The show methods fix isFinish per ad kind instead of taking it from the SDK. It is false for
     * interstitials and true for full video and native, the same for dismissal and show error.
     */
    public interface AdResultCallback {
        void onResult(boolean isFinish);
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadFullVideoAd(Context context, final String adId) {
        final ET_ADShow event = new ET_ADShow();
        AdLoader.loadFullVideo(context, adId, null, new AdLoadListener<AdFullVideoResponse>() {
            @Override
            public void onLoaded(AdFullVideoResponse data) {
                if (data != null) {
                    adCache.put(adId, data);
                    event.setAdId(adId);
                    EventBus.getDefault().postSticky(event);
                }
            }

            @Override
            public void onError(String source, int errorCode, String errorMsg) {
                event.setAdId(adId + "AD_LOAD_ERROR");
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    /**
     * instanceof is false for a missing id, so an unknown id or an entry of another kind leaves
     * both the map and the SDK untouched. A matched entry is returned to the SDK's own cache and
     * removed here.
     */
    public void storeAdToCache(String adId) {
        if (adCache.get(adId) instanceof AdFullVideoResponse) {
            fullVideoAd = (AdFullVideoResponse) adCache.get(adId);
            if (fullVideoAd != null) {
                fullVideoAd.storeToCache();
                adCache.remove(adId);
            }
        } else if (adCache.get(adId) instanceof AdInterstitialResponse) {
            interstitialAd = (AdInterstitialResponse) adCache.get(adId);
            if (interstitialAd != null) {
                interstitialAd.storeToCache();
                adCache.remove(adId);
            }
        } else if (adCache.get(adId) instanceof AdNativeExpressResponse) {
            nativeAd = (AdNativeExpressResponse) adCache.get(adId);
            if (nativeAd != null) {
                nativeAd.storeToCache();
                adCache.remove(adId);
            }
        }
    }

    public boolean showInterstitialAd(final Activity activity, final String adId, final AdResultCallback callback) {
        // Only an interstitial entry qualifies; a response of another kind under this id stays in
        // the map, and the method returns false.
        if (adCache.get(adId) instanceof AdInterstitialResponse) {
            interstitialAd = (AdInterstitialResponse) adCache.get(adId);
            if (interstitialAd != null) {
                interstitialAd.show(activity, new AdInterstitialResponse.AdInterstitialInteractionListener() {
                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdDismiss() {
                        // The callback is skipped when it is null or when LifecycleChecker reports
                        // the activity as no longer alive, so events after the screen closed are
                        // dropped.
                        if (callback != null && LifecycleChecker.isAlive(activity))
                            callback.onResult(false);
                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdShowError(int code, String message) {
                        if (callback != null && LifecycleChecker.isAlive(activity))
                            callback.onResult(false);
                    }
                });
                // Cleared and removed right after show is called, before any listener event
                // arrives, so true means the show was started, not that the ad was seen.
                interstitialAd = null;
                adCache.remove(adId);
                return true;
            } else {
                adCache.remove(adId);
            }
        }
        return false;
    }

    /**
     * Same shape as AdResultCallback; the show methods here take AdResultCallback.
     */
    public interface AdDismissCallback {
        void onResult(boolean isFinish);
    }

    public boolean showFullVideoAd(final Activity activity, final String adId, final AdResultCallback callback) {
        if (adCache.get(adId) instanceof AdFullVideoResponse) {
            fullVideoAd = (AdFullVideoResponse) adCache.get(adId);
            if (fullVideoAd != null) {
                // With no activity to show in, the response is given back to the SDK cache through
                // storeToCache, dropped from the map, and false is returned.
                if(activity != null)
                {
                    fullVideoAd.show(activity, new AdFullVideoResponse.AdFullVideoInteractionListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdDismiss() {
                            if (callback != null && LifecycleChecker.isAlive(activity))
                                callback.onResult(true);
                        }

                        @Override
                        public void onSkip() {

                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onAdShowError(int code, String message) {
                            if (callback != null && LifecycleChecker.isAlive(activity))
                                callback.onResult(true);
                        }
                    });
                    fullVideoAd = null;
                    adCache.remove(adId);
                    return true;
                }else{
                    fullVideoAd.storeToCache();
                    fullVideoAd = null;
                    adCache.remove(adId);
                }
            } else {
                adCache.remove(adId);
            }
        }
        return false;
    }

    public boolean showNativeAd(final ViewGroup viewGroup, final String adId, final AdResultCallback callback) {
        if (adCache.get(adId) instanceof AdNativeExpressResponse) {
            nativeAd = (AdNativeExpressResponse) adCache.get(adId);
            if (nativeAd != null) {
                // A null container is handled like a null activity in showFullVideoAd: the
                // response goes back to the SDK cache, out of the map, and false is returned.
                if(viewGroup != null)
                {
                    // The container is made visible before show, so a caller may keep it hidden
                    // until an ad is ready.
                    viewGroup.setVisibility(View.VISIBLE);
                    nativeAd.show(viewGroup, new AdNativeExpressResponse.AdNativeExpressInteractionListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdDismiss(AdNativeExpressResponse adResponse) {
                            // LifecycleChecker is asked about the container view here, since no
                            // activity is passed in.
                            if (callback != null && LifecycleChecker.isAlive(viewGroup))
                                callback.onResult(true);
                        }

                        @Override
                        public void onAdShowError(int code, String message) {
                            if (callback != null && LifecycleChecker.isAlive(viewGroup))
                                callback.onResult(true);
                        }
                    });
                    nativeAd = null;
                    adCache.remove(adId);
                    return true;
                }else{
                    nativeAd.storeToCache();
                    nativeAd = null;
                    adCache.remove(adId);
                }
            } else {
                adCache.remove(adId);
            }
        }
        return false;
    }
}
