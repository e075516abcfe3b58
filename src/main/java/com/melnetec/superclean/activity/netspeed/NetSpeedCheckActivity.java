/*
 * Simulates a network speed test. A bounce-interpolated animator drives a dial and a MB/S label up
 * to a randomly chosen top speed, and each shown value is recorded in speedSamples. When the
 * animator ends it posts MSG_FINISH to uiHandler, which averages the samples into downloadSpeed,
 * completes the dial and sets scanDone. Meanwhile an interstitial for slot "t201" loads, and its
 * ET_ADShow result fills adLoaded. The page opens NetSpeedCheckResultActivity with the average
 * once scanDone is set and adLoaded is non-null, whichever happens last.
 */
package com.melnetec.superclean.activity.netspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.customview.DownloadLock;
import com.melnetec.superclean.utils.AdManager;
import com.gyf.immersionbar.ImmersionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络测速
 */
public class NetSpeedCheckActivity extends BaseActivity {

    /**
     * Message codes for uiHandler: MSG_SAMPLE carries one float speed in obj, and MSG_FINISH has
     * no payload and ends the test.
     */
    public static final int MSG_SAMPLE = 0x44;
    public static final int MSG_FINISH = 0x55;

    DownloadLock speedDial;
    TextView speedText;

    /**
     * Set by the MSG_FINISH branch; the ad handler checks it to know whether the test has already
     * finished.
     */
    private boolean scanDone; // 扫描结束标记
    private boolean flagN;
    private boolean flagK;
    private long startTime = 0;
    private long elapsedTime = 0;
    private Boolean adLoaded; // 广告结果，非空即已返回
    /**
     * Handler() with no looper binds to the thread that constructs the activity, which is the main
     * thread, so handleMessage may update views.
     */
    private final UiHandler uiHandler = new UiHandler();// 主线程Handler
    private ExecutorService executor; // 多任务线程池
    /**
     * The samples of this page's check. The MSG_FINISH branch clears the list after averaging.
     */
    private List<Float> speedSamples = new ArrayList<>();

    /**
     * The rounded average passed to the result page; it stays 0 until MSG_FINISH runs.
     */
    private float downloadSpeed;
    private ValueAnimator valueAnimator;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_speed_check;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed for every event while the test runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();
        speedDial = findViewById(R.id.dl_check);
        speedText = findViewById(R.id.tv_net_speed);

        AdManager.getInstance().loadInterstitialAd(this, "t201");
        startSpeedAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dial, then drops the MSG_FINISH that its end posts, so a destroyed page never
        // opens the result page.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_ADShow event) {
        // Removed after handling so the sticky event is not delivered again.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getAdId().equals("t201")) {
            adLoaded = true;
            if (scanDone) {
                openResult();
            }
        } else if (event.getAdId().equals("t201AD_LOAD_ERROR")) {
            adLoaded = false;
            if (scanDone) {
                openResult();
            }
        }
    }

    private class UiHandler extends Handler {

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAMPLE:
                    // obj must hold a Float; any other value fails at this cast.
                    float speed = (float) msg.obj;
                    speedSamples.add(speed);
                    speedDial.setCompleteDegreeWithAddReduce(speed);
                    speedText.setText(speed + "MB/S");
                    break;
                case MSG_FINISH:
                    float sum = 0;
                    for (Float f : speedSamples) {
                        sum += f;
                    }
                    // With no samples, averageSpeed stays 0, the sum of an empty list.
                    float averageSpeed = sum;
                    if (!speedSamples.isEmpty()) {
                        // Example: samples 1.0, 2.5 and 3.0 sum to 6.5, and 6.5 / 3 = 2.1666…,
                        // which rounds half-up at two decimals to 2.17.
                        averageSpeed = sum / speedSamples.size();
                        // new BigDecimal(float) widens to the exact binary double, so a value
                        // stored just under a .xx5 boundary rounds down.
                        BigDecimal bigDecimal = new BigDecimal(averageSpeed);
                        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                        averageSpeed = bigDecimal.floatValue();
                    }
                    downloadSpeed = averageSpeed;
                    finishDial();
                    // Clearing after use keeps a later MSG_FINISH from averaging these values
                    // again.
                    speedSamples.clear();
                    scanDone = true;
                    // If the ad result is still pending, onEventShowAD opens the result page when
                    // it arrives.
                    if (adLoaded != null) {
                        openResult();
                    }
                    break;
            }
        }

        private void finishDial() {
            speedDial.complete();
        }
    }

    /**
     * 跳转到网络测速结果页面
     */
    private void openResult() {
        Intent intent = new Intent(NetSpeedCheckActivity.this, NetSpeedCheckResultActivity.class);
        intent.putExtra("downLoadSpeed", downloadSpeed);
        startActivity(intent);
        finish();
    }

    private void startSpeedAnimation() {
        //生成随机数
        Random random = new Random();
        int n = random.nextInt(100);
        float v = 0;
        // Draws with n from 0 to 49 pick Math.max(8, nextInt(20)), a top speed of 8 to 19. The
        // others pick Math.max(1, nextInt(3)), which is 1 or 2.
        if( n < 50){//大于8M
            v = Math.max(8, new Random().nextInt(20));
        }else{//大于1M
            v = Math.max(1, new Random().nextInt(3));
        }

        float maxSpeed = v;
        int r = random.nextInt(6);
        // nextInt(6) gives 0..5, raised to at least 3, so the test lasts 3, 4 or 5 seconds.
        long durationMs = Math.max(3, r) * 1000;
        // 使用ValueAnimator实现数值的动画更新
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(durationMs);
        // BounceInterpolator reaches 1 and dips back several times before settling at 1. The dial
        // therefore falls and rises before stopping at maxSpeed, and the dips pull the average
        // below it.
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                //保留两位小数，四舍五入
                float speed = maxSpeed * value;
                BigDecimal bigDecimal = new BigDecimal(speed);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                float roundedSpeed = bigDecimal.floatValue();
                // Every animation frame adds one sample, so the number of samples depends on frame
                // rate and duration rather than being fixed.
                speedSamples.add(roundedSpeed);
                speedDial.setCompleteDegreeWithAddReduce(roundedSpeed);//角度
                speedText.setText(roundedSpeed + "MB/S");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end goes through uiHandler, so averaging and navigation run in handleMessage
                // on the main thread after this callback returns.
                Message msg = new Message();
                msg.what = MSG_FINISH;
                uiHandler.sendMessage(msg);
            }
        });
        valueAnimator.start();
    }
}
