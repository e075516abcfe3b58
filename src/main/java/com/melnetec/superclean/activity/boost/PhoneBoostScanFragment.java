/*
 * Runs the scan animation of the boost flow, then tells the host PhoneBoostActivity to open the
 * running-app page. onLoadData starts a 2200 ms bar-color gradient, a looping Lottie animation and
 * a counter rising to targetPercent. For users who are not new, it also requests ads. For those
 * users, moving on waits for two signals in either order: the counter ending, kept in
 * scanFinished, and an ET_ADShow result for t201, kept in adLoaded. Whichever arrives second calls
 * navigateToDetail, while new users move on as soon as the counter ends.
 */
package com.melnetec.superclean.activity.boost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.customview.GradienteView;
import com.melnetec.superclean.utils.AdManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Scan page of the phone boost flow.
 */
public class PhoneBoostScanFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read by startScanAnimation; it is separate from the
     * activity's own intent key.
     */
    private static final String EXTRA_NEW_USER = "new_user";

    @BindView(R.id.lottie_view)
    LottieAnimationView mLottieView;

    @BindView(R.id.tv_percent)
    TextView mTvPercent;

    @BindView(R.id.tv_percent_desc)
    TextView mTvPercentDesc;

    @BindView(R.id.gv_gradient_view)
    GradienteView gvGradientView;

    @BindView(R.id.fl_root)
    FrameLayout mFlRoot;

    /**
     * Created in startScanAnimation, so it stays null until onLoadData has run; the lifecycle
     * methods null-check it for that reason.
     */
    protected ValueAnimator percentAnimator;

    private boolean isNewUser;

    /**
     * Final counter value: the running-app count, or 3 to 6 when no running data is available.
     */
    private int targetPercent;

    /**
     * Set only when the counter ends for a non-new user; the ad handler checks it to know whether
     * its own signal is the later one.
     */
    private boolean scanFinished;

    /**
     * null until an ad result arrives, then true when loaded or false on a load error; only
     * non-null matters for moving on, so a failed ad still lets the flow continue.
     */
    private Boolean adLoaded;

    /**
     * Hides the Lottie view, then asks the host to swap in the running-app page; on any other
     * host, or once detached, only the hiding happens.
     */
    private void navigateToDetail() {
        if (mLottieView != null) {
            mLottieView.setVisibility(View.INVISIBLE);
        }

        if (getActivity() != null && getActivity() instanceof PhoneBoostActivity) {
            ((PhoneBoostActivity) getActivity()).showRunningAppFragment();
        }
    }

    private void startScanAnimation() {
        RunningAppData data = CleanDataManager.getInstance().getRunningData();
        if (data == null) {
            Random random = new Random();
            // nextInt(4) yields 0 to 3, so the fallback target is 3 to 6.
            targetPercent = 3 + random.nextInt(4);
        } else {
            targetPercent = data.mRunningAppSize;
        }

        //渐变质动画
        gvGradientView.startGradient(2200, 0xFF00C459
                , Color.TRANSPARENT, 0xFFFD6F5C
                , new GradienteView.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                // Gradient steps can arrive after the activity starts finishing, so the bar color
                // is only updated while it is alive.
                if (isFragmentAlive()) {
                    ImmersionBar.with(getActivity()).barColorInt(color).fitsSystemWindows(true).init();
                }
            }
        });

        // speed.json loads its images from the images folder in assets; the animation loops until
        // it is paused, cancelled or hidden.
        mLottieView.setImageAssetsFolder("images");
        mLottieView.setAnimation("speed.json");
        mLottieView.setRepeatCount(ValueAnimator.INFINITE);

        mLottieView.playAnimation();

        // The new-user flag is read here, when loading starts, rather than when the fragment is
        // created.
        if (getArguments() != null) {
            isNewUser = getArguments().getBoolean(EXTRA_NEW_USER, false);
        }

        // Only non-new users request the t201 interstitial and the l304 native ad; their results
        // come back through onEventShowAD.
        if (!isNewUser) {
            AdManager.getInstance().loadInterstitialAd(getActivity(), "t201");
            AdManager.getInstance().loadNativeAd(getActivity(), "l304");
        }

        // Runs over the same 2200 ms as the gradient, so both end together; for example, a target
        // of 5 shows 0 through 5, slow at the ends and fast in the middle.
        percentAnimator = ValueAnimator.ofInt(0, targetPercent);
        percentAnimator.setDuration(2200);
        percentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mTvPercent.setText(String.valueOf(value));
            }
        });
        percentAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // An end that arrives after the activity has started finishing is ignored, so no
                // page swap is tried on a closing host.
                if (isFragmentAlive()) {
                    if (isNewUser) {
                        navigateToDetail();
                    } else {
                        scanFinished = true;
                        if (adLoaded != null) {
                            navigateToDetail();
                        }
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        percentAnimator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_boost_scan;
    }

    @Override
    protected void onLoadData() {
        startScanAnimation();
    }

    public static PhoneBoostScanFragment newInstance(boolean newUser) {
        PhoneBoostScanFragment fragment = new PhoneBoostScanFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEW_USER, newUser);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only while an activity is attached and is neither finishing nor destroyed.
     */
    public boolean isFragmentAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLottieView != null && mLottieView.isShown()) {
            if (!mLottieView.isAnimating()) {
                mLottieView.resumeAnimation();
            }
        }

        if (percentAnimator != null && percentAnimator.isPaused()) {
            percentAnimator.resume();
        }
    }

    /**
     * Cancels both animations before the bound views are released, so neither keeps running past
     * the view.
     */
    @Override
    public void onDestroyView() {
        if (percentAnimator != null) {
            percentAnimator.cancel();
        }

        if (mLottieView != null) {
            mLottieView.cancelAnimation();
        }
        super.onDestroyView();
    }

    /**
     * Pausing keeps the current frame, so onResume continues from there instead of restarting.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLottieView != null && mLottieView.isAnimating()) {
            mLottieView.pauseAnimation();
        }

        if (percentAnimator != null && percentAnimator.isRunning()) {
            percentAnimator.pause();
        }
    }

    /**
     * Resumes the paused animations; the Lottie view resumes only while it is still shown, so one
     * hidden by navigateToDetail stays stopped. Exceptions here are printed and swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mLottieView != null && mLottieView.isShown()) {
                if (!mLottieView.isAnimating()) {
                    mLottieView.resumeAnimation();
                }
            }

            if (percentAnimator != null && percentAnimator.isPaused()) {
                percentAnimator.resume();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky delivery means an ad result posted before this page subscribed still arrives;
     * removing it keeps the same result from reaching a later subscriber such as the boosting
     * page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_ADShow event) {
        EventBus.getDefault().removeStickyEvent(event);
        // A load or a load error both set adLoaded, and navigation happens here only if the
        // counter has already ended; any other ad id is ignored.
        if (event.getAdId().equals("t201")) {
            adLoaded = true;
            if (scanFinished) {
                navigateToDetail();
            }
        } else if (event.getAdId().equals("t201AD_LOAD_ERROR")) {
            adLoaded = false;
            if (scanFinished) {
                navigateToDetail();
            }
        }
    }
}
