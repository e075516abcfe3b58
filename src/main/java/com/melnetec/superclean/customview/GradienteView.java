/*
 * Fills the whole view with a vertical LinearGradient from an animated top colour to a fixed
 * bottom colour. startGradient cancels any running animation, animates the top colour between two
 * ARGB values, redraws on each frame and reports the colour to the optional listener. Detaching
 * from the window cancels the animation.
 */
package com.melnetec.superclean.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 渐变背景：颜色在 duration 内从 startColor 过渡到 endColor，自上而下淡出到 fadeColor，
 * 每一帧的当前颜色回调给 OnColorChangeListener（用于同步状态栏颜色）。
 */
public class GradienteView extends View {

    private final Paint paint = new Paint();
    private int currentColor;
    private int fadeColor;
    private ValueAnimator animator;

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    public GradienteView(Context context) {
        this(context, null);
    }

    public GradienteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startGradient(long duration, int startColor, int fadeColor, int endColor,
                              final OnColorChangeListener listener) {
        // Cancelling first stops two animators from writing currentColor at the same time when
        // startGradient is called again.
        if (animator != null) {
            animator.cancel();
        }
        this.fadeColor = fadeColor;
        currentColor = startColor;
        // ofArgb interpolates each channel, so the colours in between blend instead of jumping;
        // this call needs API 21.
        animator = ValueAnimator.ofArgb(startColor, endColor);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (int) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onColorChange(currentColor);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is rebuilt on every draw so it picks up the current colour and height. Before
        // the first start, both colours are 0, which is fully transparent.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), currentColor, fadeColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
