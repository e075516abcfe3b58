/*
 * Starts an endless rotation on the given view and returns the animator, which the caller needs to
 * keep in order to cancel it.
 */
package com.melnetec.superclean.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 扫描背景动画：让背景图不停旋转，视图被回收后动画随之结束。
 */
public class ViewAnimUtils {

    public static ObjectAnimator startBgAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the speed steady across the wrap from 360° back to 0°, at one turn
        // per 1500 ms.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return animator;
    }
}
