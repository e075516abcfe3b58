package com.common.android.library_common.util.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.common.android.library_common.util.DensityUtils;

/**
 * 代码生成带描边和圆角的背景
 */
public class ShapeUtils {

    public enum ShapeType {
        RECTANGLE(GradientDrawable.RECTANGLE);

        final int shape;

        ShapeType(int shape) {
            this.shape = shape;
        }
    }

    /**
     * @param strokeWidth 描边宽度（dp）
     * @param radius      圆角半径（dp）
     */
    public static GradientDrawable createDrawable(Context context, ShapeType type, int solidColor,
                                                  int strokeColor, float strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(type.shape);
        drawable.setColor(solidColor);
        drawable.setStroke((int) DensityUtils.dp2px(context, strokeWidth), strokeColor);
        drawable.setCornerRadius(DensityUtils.dp2px(context, radius));
        return drawable;
    }
}
