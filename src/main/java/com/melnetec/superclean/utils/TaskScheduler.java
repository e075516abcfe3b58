/*
 * Delays work on the main thread through one Handler, shared by a single eager instance. schedule
 * keeps at most one pending timer per taskId in the timers map and cancels the old Runnable before
 * posting the new one. Each timer removes its own entry before posting ET_Clean on the default
 * EventBus. runDelayed posts tasks that are not tracked in the map, so only their token can cancel
 * them.
 */
package com.melnetec.superclean.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melnetec.superclean.bean.eventtypes.ET_Clean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 主线程定时任务。schedule用于功能冷却计时：到时发出ET_Clean(taskId)，让首页卡片刷新。
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only pending timers and is always touched under the instance lock, both in startTimer
     * and in a timer's own run.
     */
    private final Map<Integer, Runnable> timers = new HashMap<>();

    public static TaskScheduler getInstance() {
        return instance;
    }

    /**
     * delayMillis后发出ET_Clean(taskId)；同一taskId再次计时会取代上一次。
     */
    public static void schedule(final int taskId, long delayMillis) {
        instance.startTimer(taskId, delayMillis);
    }

    private synchronized void startTimer(final int taskId, long delayMillis) {
        Runnable old = timers.remove(taskId);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                synchronized (TaskScheduler.this) {
                    timers.remove(taskId);
                }
                EventBus.getDefault().post(new ET_Clean(taskId));
            }
        };
        timers.put(taskId, timer);
        // A negative delay is treated as zero, so -500 posts the event on the next turn of the
        // main loop.
        handler.postDelayed(timer, Math.max(0, delayMillis));
    }

    /**
     * 在主线程延迟执行task；token可用于Handler.removeCallbacksAndMessages取消。
     */
    public void runDelayed(long delayMillis, Object token, Runnable task) {
        handler.postAtTime(task, token, SystemClock.uptimeMillis() + delayMillis);
    }
}
