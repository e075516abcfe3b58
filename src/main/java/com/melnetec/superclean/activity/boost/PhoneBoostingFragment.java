/*
 * Plays the boosting animation for the apps in the shared running data and, once it completes,
 * stores the results and opens ResultActivity. startBoosting spins a progress ring, requests ads,
 * sends each app icon upward and fading on a staggered delay, and counts from 0 to the app count.
 * When the count ends, finishBoosting saves the boost percent and cleaned-app count to CleanPrefs
 * for the result screen and posts ET_Clean(602). Leaving waits, in either order, for that end,
 * kept in boostFinished, and an ET_ADShow result for t201, kept in adLoaded; whichever comes
 * second calls goToResult.
 */
package com.melnetec.superclean.activity.boost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util.SpUtils;
import com.common.android.library_common.util.DensityUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.ad.AdCallback;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.CleanPrefs;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.adsdk.AdSdk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Boosting page that animates the cleaning of running apps.
 */

public class PhoneBoostingFragment extends BaseFragment {

    private static final String EXTRA_NEW_USER = "new_user";

    @BindView(R.id.frame_container)
    FrameLayout mFrameLayout;

    @BindView(R.id.iv_progress)
    ImageView mIvProgress;

    @BindView(R.id.tv_progress)
    TextView mTvProgress;

    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    /**
     * Drives the text in tv_progress and tv_desc; reaching its end value is what triggers
     * finishBoosting.
     */
    private ValueAnimator progressAnimator;

    /**
     * Endless spin of the progress ring, created in startBoosting.
     */
    private ObjectAnimator animator;

    private boolean isNewUser;

    /**
     * Set at the end of finishBoosting; the ad handler checks it to tell whether its own signal is
     * the later one.
     */
    private boolean boostFinished;

    /**
     * null until an ad result arrives, then true when loaded or false on a load error; any
     * non-null value lets the page move on.
     */
    private Boolean adLoaded;

    /**
     * Opens ResultActivity with the extras below and the new-user flag, finishes the host so the
     * boost flow leaves the back stack, then records IS_NEW_USER_LOAD_AD_KEY as true in the
     * USER_INFO preferences.
     */
    private void goToResult() {
        Intent intent = new Intent(getContext(), ResultActivity.class);
        intent.putExtra("result_act", 121);
        intent.putExtra("result_fg_need_interest", true);
        intent.putExtra("result_fg_need_pre_load_ad", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_IS_NEW_USER", isNewUser);
        startActivity(intent);
        getActivity().finish();

        SpUtils spUtils = new SpUtils(getActivity(), "USER_INFO");
        spUtils.put(AppConstants.IS_NEW_USER_LOAD_AD_KEY, true);
    }

    /**
     * Runs only while hosted by PhoneBoostActivity. The clean time is updated only for non-new
     * users, and the percent and app count are copied only when running data exists; otherwise
     * CleanPrefs keeps its earlier values for the result screen.
     */
    private void finishBoosting() {
        if (getActivity() != null && getActivity() instanceof PhoneBoostActivity) {

            if (!isNewUser) {
                CleanPrefs.updatePhoneBoostCleanTime(getActivity());
            }
            RunningAppData data = CleanDataManager.getInstance().getRunningData();
            if (data != null) {
                CleanPrefs.setPhoneBoostUpPercent(getActivity(), data.mBoostPercent);
                CleanPrefs.setPhoneBoostCleanAppSize(getActivity(), data.mCleanAppSize);
            }
            EventBus.getDefault().post(new ET_Clean(602));
            boostFinished = true;
            if (adLoaded != null) {
                goToResult();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_boosting;
    }

    @Override
    protected void onLoadData() {
        startBoosting();
    }


    public static PhoneBoostingFragment newInstance(boolean newUser) {
        PhoneBoostingFragment fragment = new PhoneBoostingFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEW_USER, newUser);
        fragment.setArguments(args);
        return fragment;
    }

    public void startBoosting() {
        // Makes the status bar transparent and lets the page draw beneath it.
        ImmersionBar.with(getActivity()).transparentStatusBar().fitsSystemWindows(false).init();

        // Two full turns per 1000 ms, repeating until onDestroyView cancels it.
        animator = ObjectAnimator.ofFloat(mIvProgress, "rotation", 0f, 720f);

        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        SpUtils spUtils = new SpUtils(getActivity(), "sugarBean");
        // As on the scan page, the new-user flag is read when loading starts.
        if (getArguments() != null) {
            isNewUser = getArguments().getBoolean(EXTRA_NEW_USER, false);
        }
        // Ads are requested here for every user, unlike the scan page, which skips them for new
        // users.
        AdManager.getInstance().loadInterstitialAd(getActivity(), "t201");
        AdManager.getInstance().loadNativeAd(getActivity(), "l304");

        RunningAppData data = CleanDataManager.getInstance().getRunningData();
        // Without running data or an app list, no icons or progress run, so finishBoosting is not
        // reached from this method.
        if (data != null) {
            final List<BN_AppInfo> appList = data.mCleanAppList;
            if (appList != null) {
                for (int i = 0; i < appList.size(); i++) {
                    final BN_AppInfo appInfo = appList.get(i);

                    final ImageView iconView = new ImageView(getActivity());
                    iconView.setImageDrawable(appInfo.getIcon());

                    // A 32 dp square, converted to pixels by the screen density and anchored at
                    // the bottom center of the container.
                    int width = (int) (DensityUtils.getDensity(getActivity()) * 32);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width, Gravity.CENTER | Gravity.BOTTOM);
                    iconView.setLayoutParams(params);

                    mFrameLayout.addView(iconView);

                    // Each icon rises 500 px over 500 ms, grows to twice its size and back, and
                    // fades out in the second half.
                    ObjectAnimator translation = ObjectAnimator.ofFloat(iconView, "translationY", 0f, -500f);
                    translation.setDuration(500);
                    translation.setInterpolator(new LinearInterpolator());

                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 2f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 2f, 1f);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 1f, 0f);

                    scaleX.setDuration(500);
                    scaleY.setDuration(500);
                    alpha.setDuration(500);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(translation).with(scaleX).with(scaleY).with(alpha);
                    // The delay counts down with the index, so the last app launches first: with 4
                    // apps, item 3 starts after 250 ms and item 0 after 1000 ms.
                    animatorSet.setStartDelay((appList.size() - i) * 250L);
                    animatorSet.start();

                    // Removes the icon once its animation ends; the isAdded check skips this after
                    // the fragment has left its activity.
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mFrameLayout != null && isAdded()) {
                                mFrameLayout.removeView(iconView);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

                progressAnimator = ValueAnimator.ofInt(0, appList.size());
                // Lasts 250 ms per app plus 300 ms, so 4 apps give 1300 ms, matching the 250 ms
                // stagger of the icons.
                progressAnimator.setDuration(appList.size() * 500L / 2L + 300L);

                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (mTvProgress != null) {
                            mTvProgress.setText("" + value);
                        }

                        if (mTvDesc != null) {
                            mTvDesc.setText("正在清理运行的应用 " + value + "/" + appList.size());
                        }

                        // Reaching the list size runs finishBoosting, then stores
                        // AGREE_LOAD_AD_FLAG as true in the sugarBean preferences.
                        if (value == appList.size()) {
                            finishBoosting();
                            spUtils.put("AGREE_LOAD_AD_FLAG", true);
                        }
                    }
                });
                progressAnimator.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops further progress updates, so finishBoosting is not reached from this animator
        // after the view is gone, and the endless spin of the progress ring.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
    }

    /**
     * Sticky like the scan page's handler, so an ad result posted before this page existed still
     * counts; removing it stops the result from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_ADShow event) {
        EventBus.getDefault().removeStickyEvent(event);
        // A load or a load error both set adLoaded, and the page leaves here only if boosting has
        // already finished; other ids are ignored.
        if (event.getAdId().equals("t201")) {
            adLoaded = true;
            if (boostFinished) {
                goToResult();
            }
        } else if (event.getAdId().equals("t201AD_LOAD_ERROR")) {
            adLoaded = false;
            if (boostFinished) {
                goToResult();
            }
        }
    }

    private void logAdState(boolean adIsOpen, String adId) {
        LogUtil.log("AD_SDK", "adIsOpen = " + adIsOpen + "  " + adId);
    }

    private void loadAd(String adId, final boolean isGoResult) {
        logAdState(CleanDataManager.getInstance().isAdLoaded(), adId);
        if (CleanDataManager.getInstance().isAdLoaded()) {
            AdSdk.getInstance().showAd(getActivity(), adId, true, new AdCallback() {

                @Override
                public void onAdClose(String adId) {
                    super.onAdClose(adId);
                    if (isGoResult) {
                        goToResult();
                    }
                }

                @Override
                public void onError(String adId, int code, String msg) {
                    super.onError(adId, code, msg);
                    if (isGoResult) {
                        goToResult();
                    }
                }
            });
        } else {
            if (isGoResult) {
                goToResult();
            }
        }
    }
}
