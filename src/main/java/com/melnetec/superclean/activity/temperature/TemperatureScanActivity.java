/*
 * Runs the scan screen that leads into the cooling animation. When launched from the notification,
 * it cancels notification 312 and updates that notification's show time and count. It then records
 * the clean time, starts the background animation, and preloads the t201 interstitial and l304
 * native ads, t201 being the ad whose outcome TemperatureAnimActivity waits for. A one-second 0 to
 * 100 percent counter then opens TemperatureAnimActivity and closes this screen.
 */
package com.melnetec.superclean.activity.temperature;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.ViewAnimUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 用意：降温清理的开始扫描页面
 */

public class TemperatureScanActivity extends BaseActivity {

    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    private ValueAnimator progressAnimator;


    /**
     * The boolean extra written here is read in initView only to pick which analytics event is
     * sent.
     */
    @NotNull
    public static Intent createIntent(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, TemperatureScanActivity.class);
        intent.putExtra(AppConstants.FROM_NOTIFICATION_KEY, fromNotification);
        // If an instance is already in the task, the activities above it are cleared instead of
        // stacking another scan screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void startProgressAnim() {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue();
                tvProgress.setText(percent + "%");
                // Reaching 100 ends the scan; finish keeps this screen out of the back stack, so
                // the animation screen is the only way forward.
                if (percent == 100) {
                    Intent intent = new Intent(TemperatureScanActivity.this, TemperatureAnimActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        progressAnimator.start();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses are consumed so the scan runs to its end; all other keys use normal
        // dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {

        SpUtils prefs = new SpUtils(this);
        //判断是否来自通知栏
        if (getIntent() != null && getIntent().hasExtra("notificationutils")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(312);
            //更新展示时间、次数
            prefs.put("notification_temperature_last_show_time", System.currentTimeMillis());
            // A missing count reads as 0, so the first notification launch stores 1.
            prefs.put("notification_temperature_show_times",
                    prefs.getInt("notification_temperature_show_times", 0) + 1);
        }
        // Stored on every entry, whether or not the launch came from the notification.
        prefs.put("clean_time_temperature", System.currentTimeMillis());
        //加载背景动画
        ViewAnimUtils.startBgAnim(ivBg);
        //加载广告
        AdManager.getInstance().loadInterstitialAd(this, "t201");
        AdManager.getInstance().loadNativeAd(this, "l304");
        startProgressAnim();

        // A missing extra and a false value both log the scan event; only true logs and reports
        // the notification event.
        if (getIntent().hasExtra(AppConstants.FROM_NOTIFICATION_KEY)) {
            boolean fromNotification = getIntent().getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
            if (fromNotification) {
                AnalyticsUtils.onEvent("notification_bar_instant_cooling_false");
                AnalyticsUtils.onEventByReport("notification_bar_instant_cooling_false");
            } else {
                AnalyticsUtils.onEvent("instant_cooling_scaning");
            }
        } else {
            AnalyticsUtils.onEvent("instant_cooling_scaning");
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_battery_scan;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the counter stops its updates, so a screen destroyed before 100 never
        // launches the animation screen.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

    }

}
