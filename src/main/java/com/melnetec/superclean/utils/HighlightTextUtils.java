/*
 * Copies the text into a SpannableStringBuilder with one foreground colour span from start to end;
 * the string overload first parses the colour with Color.parseColor. Indices outside the text make
 * setSpan throw.
 */
package com.melnetec.superclean.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字高亮：把[start, end)区间的文字设为指定颜色。
 */
public class HighlightTextUtils {

    public static SpannableStringBuilder highlight(CharSequence text, int start, int end, String color) {
        return highlight(text, start, end, Color.parseColor(color));
    }

    public static SpannableStringBuilder highlight(CharSequence text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge of the span uncoloured.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
