/*
 * Wraps the ad SDK calls the pages use: SDK setup, full-screen video, interstitials and native ads
 * placed in a page's containers. Native ads go through loadNativeAd, which makes no request and
 * hides the frame until CleanDataManager reports ads as loaded. It then renders the first returned
 * ad and hides the frame again on close or error. loadAd, setupAdLayout and bindAdLayout differ
 * only in which view gets hidden: a separate frame or the container itself.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.util.DensityUtils;
import com.melnetec.superclean.activity.ad.AdCallback;
import com.melnetec.superclean.activity.ad.AdListCallback;
import com.melnetec.superclean.activity.callback.FullScreenAdCallback;
import com.melnetec.superclean.base.CleanDataManager;
import com.qb.adsdk.AdLoader;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.mon.MonSDK;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.List;
import java.util.Map;

/**
 * 广告位：SDK 初始化、开屏后的全屏视频、页面里的信息流广告容器。
 */
public class AdLayoutUtils {

    /** 广告展示完、流程继续时 */
    public interface SuccessCallback {
        void onDismiss();
    }

    public interface FailCallback {
        void onFail();
    }

    /**
     * Held statically for the whole process; null until setSplashPosId is called.
     */
    private static String splashPosId;

    /** 开屏广告位（随是否同意协议而不同） */
    public static void setSplashPosId(String posId) {
        splashPosId = posId;
    }

    public static void initAdSdk(String channel) {
        AdSdk.getInstance().init(ContextHolder.getContext(), channel);
    }

    public static void initMonSdk(String channel) {
        MonSDK.init(ContextHolder.getContext(), channel);
    }

    /**
     * 全屏视频广告：展示、关闭、跳过、出错都交给 callback；加载失败按展示出错回调。
     */
    public static void loadFullScreenAd(final Activity activity, String adId, final FullScreenAdCallback callback) {
        // Loading and showing are chained: the ad shows as soon as it loads, and a load error also
        // reaches the caller through onAdShowError, so the caller handles a single error path.
        AdLoader.loadFullVideo(activity, adId, null, new AdLoadListener<AdFullVideoResponse>() {
            @Override
            public void onLoaded(AdFullVideoResponse response) {
                response.show(activity, new AdFullVideoResponse.AdFullVideoInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onAdShow();
                    }

                    // Clicks and video completion are not passed on; the caller learns that the ad
                    // ended through dismiss or skip.
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdDismiss() {
                        callback.onAdDismiss();
                    }

                    @Override
                    public void onSkip() {
                        callback.onAdSkip();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onAdShowError(int code, String message) {
                        callback.onAdShowError(code, message);
                    }
                });
            }

            @Override
            public void onError(String id, int code, String message) {
                callback.onAdShowError(code, message);
            }
        });
    }

    /** 首页顶部信息流广告：有广告时显示外框 frame，关闭或失败时隐藏 */
    public static void loadAd(Activity activity, String adId, ViewGroup container, View frame) {
        loadNativeAd(activity, adId, container, frame);
    }

    /** 每个广告位 id 对应一个容器 */
    public static void setupAdLayout(Activity activity, Map<String, ViewGroup> containers) {
        for (Map.Entry<String, ViewGroup> entry : containers.entrySet()) {
            // Each container is its own frame, so a slot whose ad fails hides only itself.
            loadNativeAd(activity, entry.getKey(), entry.getValue(), entry.getValue());
        }
    }

    public static void bindAdLayout(Activity activity, ViewGroup container, String adId) {
        loadNativeAd(activity, adId, container, container);
    }

    /**
     * 结果页的插屏广告：页面打开时（stopped 为 false）请求展示；页面停止时把未展示的广告交还缓存。
     */
    public static void updateLayout(Activity activity, String adId, boolean stopped) {
        // An empty id skips both caching and showing.
        if (TextUtils.isEmpty(adId)) return;
        if (stopped) {
            AdManager.getInstance().storeAdToCache(adId);
        } else if (CleanDataManager.getInstance().isAdLoaded()) {
            // The interstitial width is the screen width minus 40 dp on each side, in dp, and it
            // is shown only once CleanDataManager reports ads as loaded.
            AdSdk.getInstance().showInterstitialAd(activity, adId, widthDp(activity, 40), new AdCallback());
        }
    }

    /** 广告结束后继续原流程（页面还在时） */
    public static void continueAfterAd(Activity activity, int adType, boolean countShows,
                                       SuccessCallback successCallback, FailCallback failCallback) {
        // Only successCallback is used. It runs only while the page is open; a null or finishing
        // activity gets no callback.
        if (successCallback != null && activity != null && !activity.isFinishing()) {
            successCallback.onDismiss();
        }
    }

    private static void loadNativeAd(Activity activity, String adId, final ViewGroup container, final View frame) {
        // Before ads are ready, the frame stays hidden and no request is made.
        if (!CleanDataManager.getInstance().isAdLoaded()) {
            frame.setVisibility(View.GONE);
            return;
        }
        // Asks for a single ad sized to the screen width minus 15 dp on each side.
        AdSdk.getInstance().loadNativeAds(activity, adId, widthDp(activity, 15), 1, new AdListCallback() {
            @Override
            public void onAdLoaded(List<AdSdk.NativeAd> ads) {
                // An empty result leaves the frame with whatever visibility it had.
                if (ads == null || ads.isEmpty()) return;
                frame.setVisibility(View.VISIBLE);
                ads.get(0).render(container);
            }

            @Override
            public void onAdClose(String id) {
                // The base AdListCallback handling runs before the frame is hidden.
                super.onAdClose(id);
                frame.setVisibility(View.GONE);
            }

            @Override
            public void onError(String id, int code, String message) {
                super.onError(id, code, message);
                frame.setVisibility(View.GONE);
            }
        });
    }

    /** 屏幕宽减去两侧边距，单位 dp */
    private static float widthDp(Activity activity, float marginDp) {
        // Converts the margin to px, subtracts it twice from the screen width in px and converts
        // back; a 1080 px screen at density 3 with 15 dp gives (1080 - 90) / 3 = 330 dp.
        return DensityUtils.px2dp(activity, UIUtil.getScreenWidth(activity) - DensityUtils.dp2px(activity, marginDp) * 2);
    }
}
