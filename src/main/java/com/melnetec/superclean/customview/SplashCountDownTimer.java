/*
 * Counts down on the main-thread Handler, calling onTick with the time left and onFinish at the
 * end, and lets the count be paused and resumed. start resets millisLeft and calls resume, which
 * fixes stopTime as an elapsedRealtime deadline and posts tick. tick re-posts itself until the
 * deadline passes. pause turns the deadline back into millisLeft, and cancel zeroes it, so a later
 * resume does nothing until start runs again.
 */
package com.melnetec.superclean.customview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 开屏页倒计时：与系统 CountDownTimer 相同的回调，另可暂停(pause)和继续(resume)。
 * 回调都在主线程执行；cancel 之后 resume 不再继续。
 */
public abstract class SplashCountDownTimer {

    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 剩余时间，暂停时保存 */
    private long millisLeft;
    /** 运行中时倒计时结束的时刻（elapsedRealtime） */
    private long stopTime;
    private boolean running;

    /**
     * Each run measures the time left from the deadline, so posting delays never add up. The next
     * post waits at most the time left, so onFinish lands near the deadline; with interval 1000
     * and 300 ms left, the next post comes after 300 ms.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisLeft = 0;
                onFinish();
                return;
            }
            onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /** 从头开始倒计时 */
    public void start() {
        // cancel first removes any pending tick, so a restart never leaves two tick loops running.
        cancel();
        millisLeft = millisInFuture;
        resume();
    }

    public void pause() {
        if (running) {
            // Clamped at 0, so a pause after the deadline leaves resume with nothing to run.
            millisLeft = Math.max(0, stopTime - SystemClock.elapsedRealtime());
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        // A second resume while running, or one after cancel or finish (millisLeft 0), is ignored.
        if (!running && millisLeft > 0) {
            running = true;
            stopTime = SystemClock.elapsedRealtime() + millisLeft;
            handler.post(tick);
        }
    }

    public void cancel() {
        running = false;
        millisLeft = 0;
        handler.removeCallbacks(tick);
    }
}
