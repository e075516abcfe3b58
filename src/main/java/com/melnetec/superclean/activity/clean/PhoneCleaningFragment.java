/*
 * Runs the animated cleaning screen. A Lottie loop plays while a three-second counter climbs from
 * zero to the size passed to newInstance, and the background shifts colour as it goes. Completion
 * needs two signals, which can arrive in either order: the progress animator ending, and an
 * ET_ADShow for the "t201" interstitial, whether it loaded or failed. Whichever signal arrives
 * second calls showCompleteAnimation, which slides the bottom panel up and fades in the completion
 * image. When the slide ends, finishClean records the clean in CleanPrefs, regenerates the rubbish
 * data, posts ET_Clean events and opens ResultActivity. onPause, onResume and onDestroyView pause,
 * resume or cancel whichever animators exist at that moment.
 */
package com.melnetec.superclean.activity.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.android.library_common.utils.screen.ScreenUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneCleaningFragment extends BaseFragment {

    @BindView(R.id.lottie_layer_name)
    LottieAnimationView mLottieView;
    @BindView(R.id.tv_percent)
    TextView mTvPercent;
    @BindView(R.id.tv_percent_desc)
    TextView mTvPercentDesc;
    @BindView(R.id.fl_root)
    FrameLayout mFlRoot;
    @BindView(R.id.iv_complete)
    ImageView iv_complete;
    @BindView(R.id.ll_bottom_progress)
    LinearLayout ll_bottom_progress;
    /**
     * Bundle key for the clean size. It is read once in startProgressAnimation; if the key is
     * missing the size is 0, so the counter stays at zero.
     */
    private static final String ARG_CLEAN_SIZE = "arg_clean_size";
    private long cleanSize;
    /**
     * Stays null until the UI-thread runnable in startProgressAnimation runs, which is why every
     * lifecycle method null-checks it.
     */
    protected ValueAnimator progressAnimator;
    /**
     * Three states: null means no "t201" result yet, true means loaded, false means failed. Both
     * completion paths only need a non-null value, so a failed ad still lets the screen finish.
     */
    private Boolean adLoaded;
    /**
     * Set when the progress run ends, so that an ad result arriving later can start the completion
     * animation itself.
     */
    private boolean progressFinished;
    ObjectAnimator fadeAnimator;
    ObjectAnimator slideAnimator;


    /**
     * End value of the progress animator. The counter text divides by 100 rather than by this
     * field, so the two agree only while it stays 100.
     */
    protected float maxProgress = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_cleaning;
    }

    /**
     * Returns silently unless the host is PhoneCleanActivity; in that case no prefs are written
     * and no result screen opens. The data is regenerated before setWaitPhoneCleanSize, so the
     * stored waiting size comes from the new data.
     */
    private void finishClean() {
        if (getActivity() == null || !(getActivity() instanceof PhoneCleanActivity)) {
            return;
        }
        CleanPrefs.updatePhoneCleanTime(getActivity());
        CleanPrefs.setTotalCleanRubbish(getActivity(), cleanSize);
        CleanPrefs.increaseTotalCleanRubbishPercent(getActivity());

        //清理后重新生成垃圾数据
        CleanDataManager.getInstance().regenerateData();
        CleanPrefs.setWaitPhoneCleanSize(getContext(), CleanDataManager.getInstance().getTotalSize());
        EventBus.getDefault().post(new ET_Clean(604));
        // PhoneRubbishFragment sets this flag to true only when the user's selection included
        // running-app memory, so the 602 event is posted only after such a clean.
        if (CleanPrefs.isPhoneBoostClean(getContext())) {

            EventBus.getDefault().post(new ET_Clean(602));

        }

        // goToResult also finishes the host activity.
        goToResult();
    }

    private void startProgressAnimation() {
        if (getArguments() != null) {
            cleanSize = getArguments().getLong(ARG_CLEAN_SIZE, 0);
        }
        // The status bar starts in color_20, matching the root background set just below.
        ImmersionBar.with(getActivity()).barColorInt(ContextCompat.getColor(getActivity(), R.color.color_20)).fitsSystemWindows(true).init();
        // The outcome of the "t201" load arrives as a sticky ET_ADShow, which onEventShowAD
        // handles; the completion step waits on it.
        AdManager.getInstance().loadInterstitialAd(getActivity(), "t201");
        AdManager.getInstance().loadNativeAd(getActivity(), "l304");
        mFlRoot.setBackgroundColor(getResources().getColor(R.color.color_20));
        mTvPercentDesc.setText(getResources().getString(R.string.clean_hint_2));
        mLottieView.setImageAssetsFolder("images");
        mLottieView.setAnimation("clean.json");
        // Loops until showCompleteAnimation hides the view or teardown cancels it.
        mLottieView.setRepeatCount(ValueAnimator.INFINITE);
        mLottieView.playAnimation();
        // The worker thread only checks that the host is alive and hops back to the UI thread. The
        // animator is built and started there, because a ValueAnimator needs a Looper thread to
        // tick.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive() && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressAnimator = ValueAnimator.ofFloat(0, maxProgress);
                            // Linear over 3000 ms, so the counter grows evenly: at 1500 ms the
                            // value is 50 and the text shows half of cleanSize.
                            progressAnimator.setDuration(3000);
                            progressAnimator.setInterpolator(new LinearInterpolator());
                            progressAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // If the host is finishing or destroyed, progressFinished
                                    // stays false and no completion starts.
                                    if (!isActivityAlive()) {
                                        return;
                                    }
                                    progressFinished = true;
                                    // If the ad result is already in, complete now; otherwise
                                    // onEventShowAD starts completion when the result arrives.
                                    if (adLoaded != null) {
                                        showCompleteAnimation();
                                    }


                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        float percent = (float) animation.getAnimatedValue();

                                        if (mTvPercent != null) {
                                            // Shows the portion of cleanSize reached so far. For
                                            // example, cleanSize 200000000 at value 25 gives
                                            // 50000000, formatted with its spaces stripped.
                                            mTvPercent.setText(AppUtils.formatSize(getActivity(), (long) (cleanSize * percent / 100)).replace(" ", ""));
                                        }
                                        // Inverts the progress so the colour input runs from 1
                                        // down to 0. For example, value 30 gives 0.3, then 0.7,
                                        // which falls in the top colour band.
                                        float backgroundPercent = percent / maxProgress;
                                        backgroundPercent = 1 - backgroundPercent;
                                        updateBackgroundColor(backgroundPercent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                            progressAnimator.start();
                        }
                    });


                }
            }
        }).start();

    }

    private void goToResult() {
        Intent intent = new Intent(getContext(), ResultActivity.class);
        // These extras are for ResultActivity to read.
        intent.putExtra("result_act", 122);
        intent.putExtra("result_fg_need_interest", true);
        intent.putExtra("result_fg_need_pre_load_ad", true);
        intent.putExtra("already_clean_flag", false);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes the host so that Back from the result screen does not land on the cleaning
        // screen again.
        getActivity().finish();
    }

    @Override
    protected void onLoadData() {

        // Starts ad loading, the Lottie loop and the progress run.
        startProgressAnimation();

    }

    protected void showCompleteAnimation() {

        mTvPercentDesc.setText("垃圾文件被清理");
        // Hidden rather than cancelled. onResume checks isShown, so the loop is not restarted
        // after this point.
        mLottieView.setVisibility(View.INVISIBLE);

        int screenHeight = ScreenUtils.getScreenHeight(getActivity());  // 屏幕总高度
        float startY = 0;      // 起始Y位置
        // Integer division happens before the negation: a screen height of 1920 gives -640 pixels.
        float endY = -screenHeight / 3;        // 结束Y位置
        slideAnimator = ObjectAnimator.ofFloat(ll_bottom_progress, "translationY", startY, endY);
        slideAnimator.setDuration(1200);  // 设置动画持续时间
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float currentValue = (float) animator.getAnimatedValue();
                // Alpha equals the distance moved divided by 350: -175 gives 0.5 and -350 gives 1.
                currentValue = Math.abs(currentValue / 350);
                if (iv_complete != null) {
                    iv_complete.setAlpha(currentValue);
                }
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (iv_complete != null) {
                    // Made visible at the start of the slide so that the fade-in can be seen.
                    iv_complete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnalyticsUtils.onEvent("one_click_clear_animation_end");
                // The clean is recorded and the result screen opened only once the slide has
                // finished.
                finishClean();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

            slideAnimator.start();

    }

    public boolean isActivityAlive() {
        // The host counts as alive only if it exists, is not finishing and is not destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    public void onDestroyView() {
        // cancel() also delivers onAnimationEnd to the listeners added above, so the end handlers
        // run during teardown too; the slide's listeners are dropped first, so leaving records no
        // clean.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (mLottieView != null) {
            mLottieView.cancelAnimation();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
        super.onDestroyView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_ADShow adShow) {
        // Removes the sticky copy so the same ad result is not replayed to a later registration of
        // this subscriber.
        EventBus.getDefault().removeStickyEvent(adShow);
        // The ad id must match exactly; results for other ids are ignored.
        if (adShow.getAdId().equals("t201")) {
            adLoaded = true;
            if (progressFinished) {

                    showCompleteAnimation();


            }
        } else if (adShow.getAdId().equals("t201AD_LOAD_ERROR")) {
            // Failure still counts as a known result, so completion can go ahead.
            adLoaded = false;
            if (progressFinished) {
                showCompleteAnimation();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only animators that are currently running are paused, so onResume resumes only what was
        // paused here.
        if (mLottieView != null && mLottieView.isAnimating()) {
            mLottieView.pauseAnimation();
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.pause();
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each animator is resumed in its own try block, so an exception on one does not stop the
        // others from resuming.
        try {
            if (mLottieView != null && mLottieView.isShown() && !mLottieView.isAnimating()) {
                mLottieView.resumeAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (progressAnimator != null && progressAnimator.isPaused()) {
                progressAnimator.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (slideAnimator != null && slideAnimator.isPaused()) {
                slideAnimator.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size stored here is the figure the counter counts up to and the value finishClean
     * records.
     */
    public static PhoneCleaningFragment newInstance(long size) {
        PhoneCleaningFragment fragment = new PhoneCleaningFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CLEAN_SIZE, size);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Input falls from 1 to 0 over the run. Each band is rescaled, so colours meet at the band
     * edges: below 0.3, 0.15 gives p 0.5; in 0.3–0.6, 0.45 gives p 0.5; in 0.6–1.0, 0.8
     * gives p 0.5. The status bar always gets the same colour as the root.
     */
    protected void updateBackgroundColor(float percent) {
        // A value of exactly 0.3 falls in the middle band, and exactly 0.6 in the top band. At the
        // end of the run the value is 0, giving p = 0 here.
        if (percent < 0.3f) {
            float p = percent / 0.3f;
            int newColor = AppUtils.blendColor(p,
                    getResources().getColor(R.color.color_00C459),
                    getResources().getColor(R.color.clean_yellow_1));
            mFlRoot.setBackgroundColor(newColor);
            // The status bar is re-applied on every animation frame so that it keeps pace with the
            // root colour.
            ImmersionBar.with(getActivity()).barColorInt(newColor).fitsSystemWindows(true).init();
        } else if (percent >= 0.3f && percent < 0.6f) {
            float p = (percent - 0.3f) / 0.3f;
            int newColor = AppUtils.blendColor(p,
                    getResources().getColor(R.color.clean_yellow_1),
                    getResources().getColor(R.color.clean_yellow_2));
            mFlRoot.setBackgroundColor(newColor);
            ImmersionBar.with(getActivity()).barColorInt(newColor).fitsSystemWindows(true).init();
        } else {
            float p = (percent - 0.6f) / 0.4f;
            int newColor = AppUtils.blendColor(p,
                    getResources().getColor(R.color.clean_yellow_2),
                    getResources().getColor(R.color.clean_red));
            mFlRoot.setBackgroundColor(newColor);
            ImmersionBar.with(getActivity()).barColorInt(newColor).fitsSystemWindows(true).init();
        }
    }
}
