/*
 * Runs the cooling animation screen: a looping Lottie animation, a gradient that recolors the
 * status bar, and a two-second count of the shown temperature from the saved reading down by the
 * reduction amount. When the count reaches its end value, the new figures and clean time are saved
 * and an ET_Clean event is posted. The result screen opens only after both the count has finished
 * and an ET_ADShow outcome for the t201 ad has arrived, whichever comes second; animFinished and
 * adLoadResult track the two. The back key is swallowed.
 */
package com.melnetec.superclean.activity.temperature;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.customview.GradienteView;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.DeviceStatsUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用意：降温清理的动画页
 */

public class TemperatureAnimActivity extends BaseActivity {

    /**
     * Null until an ad outcome arrives: true for a loaded ad, false for a load error. Only whether
     * it is non-null decides opening the result.
     */
    private Boolean adLoadResult;
    /**
     * Set when the count reaches its end value, so that an ad event arriving later may open the
     * result.
     */
    private boolean animFinished;
    private ValueAnimator tempAnimator;
    private SpUtils prefs;
    @BindView(R.id.lottie_anim)
    LottieAnimationView lottie;
    @BindView(R.id.gradient_view)
    GradienteView gradientView;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;

    /**
     * Each color the gradient view reports is applied to the status bar through ImmersionBar, so
     * the bar follows the changing background.
     */
    private void initGradient() {
        gradientView.startGradient(2000, 0, 0, 0, new GradienteView.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                ImmersionBar.with(TemperatureAnimActivity.this)
                        .statusBarColorInt(color)
                        .fitsSystemWindows(true)
                        .init();
            }
        });
    }

    private void startTempAnim() {
        int realTemperature = prefs.getInt("save_temper_real", 0);
        String cleanTime = DeviceStatsUtils.getTemperatureCleanTime();
        final int reduceTemperature = DeviceStatsUtils.getReduceTemperature();
        // Example: a saved reading of 45 and a reduction of 3 gives an end value of 42, so the
        // text counts down from 45 to 42 over 2000 ms.
        final int endTemperature = realTemperature - reduceTemperature;
        tempAnimator = ValueAnimator.ofInt(realTemperature, endTemperature);
        tempAnimator.setDuration(2000);
        tempAnimator.setInterpolator(new LinearInterpolator());
        tempAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (tvTemperature != null) {
                    tvTemperature.setText(animation.getAnimatedValue() + "℃");
                }
                if ((int) animation.getAnimatedValue() == endTemperature) {
                    prefs.put("save_temper_num", reduceTemperature);
                    // This re-reads the saved value rather than reusing realTemperature, so the
                    // stored figure is lowered by reduceTemperature.
                    prefs.put("save_temper_real", prefs.getInt("save_temper_real", 0) - reduceTemperature);
                    EventBus.getDefault().post(new ET_Clean(601));
                    prefs.put("save_temper_time", cleanTime);
                    CleanPrefs.updateTemperatureCleanTime(TemperatureAnimActivity.this);
                    animFinished = true;
                    // If the ad outcome came first, the screen leaves now; otherwise onEventShowAD
                    // opens the result when the outcome arrives.
                    if (adLoadResult != null) {
                        openResult();
                    }
                }
            }
        });
        tempAnimator.start();
    }

    private void openResult() {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result_act", 113);
        intent.putExtra("result_fg_need_pre_load_ad", true);
        intent.putExtra("already_clean_flag", false);
        // Clears any activities above an existing ResultActivity in the task, and finish removes
        // this screen so back from the result does not land on the animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses are consumed, on both down and up, so the screen stays until the result
        // opens; every other key uses normal dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        // prefs must exist before startTempAnim, which reads the saved temperature from it.
        prefs = new SpUtils(this);
        lottie.setImageAssetsFolder("images");
        lottie.setAnimation("temperature_lottie.json");
        lottie.loop(true);
        lottie.playAnimation();
        initGradient();
        startTempAnim();
        AnalyticsUtils.onEvent("instant_cooling_during");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further update callbacks, so a destroyed screen neither saves figures
        // nor starts the result screen.
        if (tempAnimator != null) {
            tempAnimator.cancel();
        }
        if (lottie != null) {
            lottie.cancelAnimation();
        }
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_ADShow event) {
        // Removing the sticky event keeps the same ad outcome from being delivered again to later
        // subscribers.
        EventBus.getDefault().removeStickyEvent(event);
        // Ad ids other than these two are ignored and leave adLoadResult unchanged.
        if (event.getAdId().equals("t201")) {
            adLoadResult = true;
            if (animFinished) {
                openResult();
            }
        } else if (event.getAdId().equals("t201AD_LOAD_ERROR")) {
            adLoadResult = false;
            if (animFinished) {
                openResult();
            }
        }
    }

    private void logAdStatus(boolean isOpen, String fg) {
        LogUtil.log("AD_SDK", "adIsOpen = " + isOpen + "  " + fg);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_temperature_anim;
    }
}
