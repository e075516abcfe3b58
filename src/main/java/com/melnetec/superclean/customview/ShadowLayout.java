/*
 * FrameLayout that paints a white rounded rectangle with a drop shadow behind its children. The
 * shadow size is added to each padding edge, so the children sit inside the card.
 */
package com.melnetec.superclean.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 带阴影的圆角白色卡片容器，阴影宽度计入内边距
 */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float shadow;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        shadow = 4 * density;
        // ViewGroups skip onDraw by default; this turns it back on so the card gets painted.
        setWillNotDraw(false);
        // setShadowLayer 只在软件绘制时生效
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadow, 0, shadow / 2, 0x33000000);
        int p = (int) shadow;
        // Runs once, on top of any padding set in XML: 10 pixels at density 2 becomes 10 + 8 = 18.
        // A later setPadding call replaces the whole value.
        setPadding(getPaddingLeft() + p, getPaddingTop() + p, getPaddingRight() + p, getPaddingBottom() + p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card is inset by the shadow on every side, leaving room for the blur and its shadow
        // / 2 downward offset. Children are drawn after onDraw, so they appear on top of the card.
        rect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
