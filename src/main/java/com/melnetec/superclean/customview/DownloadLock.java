/*
 * Speed dial whose needle angle is set directly from a speed value. It is drawn by the shared
 * NetSpeedDialPlateView.drawDial, and complete switches the arc colour until the next speed
 * update.
 */
package com.melnetec.superclean.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 测速表盘：指针角度随当前下载速度(MB/S)增减，满刻度 MAX_SPEED；
 * complete() 表示测速结束，弧线换成完成色。
 */
public class DownloadLock extends View {

    private static final float SWEEP_ANGLE = 240f;
    private static final float MAX_SPEED = 20f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** 当前指针转过的角度，0..SWEEP_ANGLE */
    private float completeDegree;
    private boolean completed;

    public DownloadLock(Context context) {
        this(context, null);
    }

    public DownloadLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 按速度设置指针角度，速度变大指针前进，变小指针回退
     */
    public void setCompleteDegreeWithAddReduce(float speed) {
        completed = false;
        // Speed is clamped to 0..MAX_SPEED and scaled to the sweep: 5 gives 5 / 20 * 240 = 60
        // degrees, 30 gives 240, and a negative value gives 0.
        completeDegree = Math.min(MAX_SPEED, Math.max(0f, speed)) / MAX_SPEED * SWEEP_ANGLE;
        invalidate();
    }

    public void complete() {
        completed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke divisor of 14 makes the arc thicker than the 16 that NetSpeedDialPlateView
        // uses.
        NetSpeedDialPlateView.drawDial(this, canvas, paint, oval, 14, completeDegree, completed ? 0xFFFFE853 : 0xFFFFFFFF);
    }
}
