/*
 * Runs the signal-boost progress screen: a looping Lottie animation plays while a counter climbs
 * from 0% to 100% over a random four to seven seconds, and an interstitial for slot "t201" loads
 * at the same time. Two pieces of state gate the exit: animationEnded is set when the counter
 * finishes normally, and adLoaded becomes non-null when an ET_ADShow event reports that the slot
 * loaded or failed. Whichever of the two happens second calls jumpToResult, which opens
 * EnhanceSignalResultActivity and finishes this page.
 */
package com.melnetec.superclean.activity.netspeed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.utils.AdManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 增强信号页面
 */
public class EnhanceSignalActivity extends BaseActivity {

    private LottieAnimationView animationView; // 增强信号动画

    private ValueAnimator countAnimator;
    private TextView valueText;
    /**
     * Set only when the counter ends without being cancelled; the ad event handler reads it to
     * tell whether it is the second of the two signals.
     */
    private boolean animationEnded;
    /**
     * Set in onAnimationCancel. ValueAnimator also calls onAnimationEnd after a cancel, and this
     * flag makes that call return without navigating.
     */
    private boolean animationCancelled;
    /**
     * Holds three states: null while no ad result has arrived, true when the ad loaded, false on a
     * load error. Either non-null value lets the page leave.
     */
    private Boolean adLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enhance_signal;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed for both down and up events, so the user cannot leave until
        // the result page opens.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();

        animationView = findViewById(R.id.lottie_enhance_signal);
        valueText = findViewById(R.id.tv_signal_value);
        applyGradient(valueText);

        animationView.setImageAssetsFolder("images"); //设置图片的文件夹 相对路径在assets里面
        animationView.setAnimation("enhance_signal.json");
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();

        AdManager.getInstance().loadInterstitialAd(this, "t201");
        startCountAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (countAnimator != null) {
            countAnimator.cancel();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_ADShow event) {
        // The event is sticky, so it is removed once handled; otherwise it would be delivered
        // again to later subscribers.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getAdId().equals("t201")) {
            adLoaded = true;
            if (animationEnded) {
                jumpToResult();
            }
        } else if (event.getAdId().equals("t201AD_LOAD_ERROR")) {
            adLoaded = false;
            if (animationEnded) {
                jumpToResult();
            }
        }
    }

    private void startCountAnimation() {
        Random random = new Random();
        int r = random.nextInt(8);
        // nextInt(8) yields 0..7, and values below 4 are raised to 4, so the count lasts 4 to 7
        // seconds. For example, r = 2 gives 4000 ms and r = 6 gives 6000 ms.
        int realSecond = Math.max(4, r);
        countAnimator = ValueAnimator.ofInt(0, 100);
        countAnimator.setDuration(realSecond * 1000);
        countAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            valueText.setText(value + "%");
        });
        countAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationCancelled) {
                    return;
                }
                animationEnded = true;
                // Navigates only if the ad has already reported; otherwise onEventShowAD navigates
                // when its event arrives.
                if (adLoaded != null) {
                    jumpToResult();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        countAnimator.start();
    }

    private void jumpToResult() {
        startActivity(new Intent(EnhanceSignalActivity.this, EnhanceSignalResultActivity.class));
        finish();
    }

    private void applyGradient(TextView tv) {
        // The gradient runs downward from the top over the text size plus 20 px, and CLAMP holds
        // the end colour below that, so the text fades from opaque white to half-transparent
        // white.
        float height = tv.getPaint().getTextSize() + 20;
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#80FFFFFF"), Shader.TileMode.CLAMP);
        tv.getPaint().setShader(linearGradient);
        tv.invalidate();
    }
}
