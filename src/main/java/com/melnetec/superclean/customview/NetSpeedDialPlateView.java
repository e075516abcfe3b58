/*
 * Gauge that animates a value from minValue to a target over three seconds and draws it as an arc
 * with a needle. start stores the range, cancels any earlier animation and runs a 0..1 animator;
 * each update sets value, redraws and passes the fraction to the listener. onDraw maps value into
 * the range and hands the angle to the static drawDial, which DownloadLock also uses.
 */
package com.melnetec.superclean.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网络加速的表盘：刻度从 minValue 到 maxValue，指针在 3 秒内走到目标值，
 * 进度(0..1)通过 ProgressListener 回调，由页面显示百分比和网速。
 */
public class NetSpeedDialPlateView extends View {

    /**
     * Canvas angles start at three o'clock and run clockwise. Starting at 150 and sweeping 240
     * degrees leaves a 120-degree gap centred on the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int minValue = 0;
    private int maxValue = 100;
    private float value;
    private ValueAnimator animator;

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public NetSpeedDialPlateView(Context context) {
        this(context, null);
    }

    public NetSpeedDialPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start(int minValue, int maxValue, final float targetValue, final ProgressListener listener) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Interpolates from minValue, not from 0: min 0, target 50 and progress 0.5 give
                // 25. The target is not limited to maxValue here; onDraw clamps it instead.
                value = NetSpeedDialPlateView.this.minValue + (targetValue - NetSpeedDialPlateView.this.minValue) * progress;
                invalidate();
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ratio is clamped to 0..1 and falls back to 0 when the range is empty or reversed,
        // which avoids dividing by zero. A range of 0..100 with value 25 gives 0.25, which is 60
        // degrees.
        float ratio = maxValue > minValue ? Math.min(1f, Math.max(0f, (value - minValue) / (maxValue - minValue))) : 0f;
        drawDial(this, canvas, paint, oval, 16, SWEEP_ANGLE * ratio, 0xFFFFFFFF);
    }

    /**
     * 画表盘：底弧、走过的 degree 度弧线（valueColor）和指针；线宽为短边的 1/strokeDivisor
     */
    static void drawDial(View view, Canvas canvas, Paint paint, RectF oval, int strokeDivisor, float degree, int valueColor) {
        // Using the shorter side keeps the dial round in a view that is not square. Taking a full
        // stroke off the radius keeps the arc's outer half-stroke inside the view: a 320-pixel
        // short side with divisor 16 gives stroke 20 and radius 140.
        float size = Math.min(view.getWidth(), view.getHeight());
        float stroke = size / strokeDivisor;
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        float r = size / 2 - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(valueColor);
        canvas.drawArc(oval, START_ANGLE, degree, false, paint);
        // 指针
        double angle = Math.toRadians(START_ANGLE + degree);
        // The needle is a third of the arc's stroke wide and keeps the value colour already on the
        // paint.
        paint.setStrokeWidth(stroke / 3);
        // The needle runs from the centre to 0.8 of the radius at START_ANGLE + degree; at degree
        // 0 it points at 150 degrees, toward the lower left.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * r * 0.8f, cy + (float) Math.sin(angle) * r * 0.8f, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further redraws and listener calls once the view leaves the window.
        if (animator != null) {
            animator.cancel();
        }
    }
}
