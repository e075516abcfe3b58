/*
 * Runs a two-second simulated scan of battery-draining apps. initView counts the apps, preloads an
 * interstitial and a native ad, and drives a 0..100 animator that updates the percentage and an
 * app counter. On the last frame, finishScan stores an estimated standby gain, records the clean
 * time, posts an ET_Clean event and replaces this page with result page 112. The back key is
 * swallowed for the page's whole lifetime, and the animator is cancelled in onDestroy.
 */
package com.melnetec.superclean.activity.battery;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.DeviceStatsUtils;
import com.melnetec.superclean.utils.ViewAnimUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 用意：超强省电的扫描页面，扫描耗电应用后进入结果页(112)
 */
public class BatteryScanActivity extends BaseActivity {

    /** 每个耗电应用停止后延长的待机分钟数 */
    private static final int MINUTES_PER_APP = 5;

    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    private ValueAnimator progressAnimator;
    private boolean fromNotification;

    @NotNull
    public static Intent newIntent(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, BatteryScanActivity.class);
        intent.putExtra(AppConstants.FROM_NOTIFICATION_KEY, fromNotification);
        // If an instance already exists in the task, the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_battery_scan;
    }

    @Override
    protected void initView() {
        fromNotification = getIntent().getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
        // The analytics event name depends on whether the scan was opened from the notification.
        AnalyticsUtils.onEvent(fromNotification ? "notification_bar_save_electricity_false" : "power_saving_scaning");
        ViewAnimUtils.startBgAnim(ivBg);
        AdManager.getInstance().loadInterstitialAd(this, "t201");
        AdManager.getInstance().loadNativeAd(this, "l304");

        // Counted once before the animation starts; the listener closes over this final value.
        final int powerAppCount = DeviceStatsUtils.getPowerAppCount(AppUtils.getInstalledApps(this, null));
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(2000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue();
                tvProgress.setText(percent + "%");
                // Uses integer maths: with 7 apps at 50% the counter shows 7*50/100 = 3, as "3/7".
                tvDesc.setText("正在扫描耗电应用 " + powerAppCount * percent / 100 + "/" + powerAppCount);
                // 线性 0..100，只有最后一帧为 100
                if (percent == 100) {
                    finishScan(powerAppCount);
                }
            }
        });
        progressAnimator.start();
    }

    private void finishScan(int powerAppCount) {
        // At least one app is assumed, so 0 apps still stores "5分钟" and 4 apps store "20分钟".
        new SpUtils(this).put("save_battery_more_time", Math.max(1, powerAppCount) * MINUTES_PER_APP + "分钟");
        CleanPrefs.setBatteryCleanTime(this, System.currentTimeMillis());
        EventBus.getDefault().post(new ET_Clean(600));
        startActivity(ResultActivity.createIntent(this, 112, fromNotification, false));
        // Finishing here keeps the scan page from remaining behind the result page.
        finish();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 扫描中屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the key code is checked, so both key down and key up for back are consumed;
            // other keys go through normal dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            // Stops further update callbacks, so finishScan cannot run after the activity is
            // destroyed.
            progressAnimator.cancel();
        }
    }
}
