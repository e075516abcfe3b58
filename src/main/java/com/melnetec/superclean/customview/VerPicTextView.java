/*
 * Text view for home-screen cards whose setHighlightText colours the characters from start to end
 * through HighlightTextUtils. The colour string goes to Color.parseColor, which throws on a value
 * it cannot parse.
 */
package com.melnetec.superclean.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melnetec.superclean.utils.HighlightTextUtils;

/**
 * 上图下文的首页卡片文字（图片由布局的 drawableTop 给出），文字可部分高亮
 */
public class VerPicTextView extends AppCompatTextView {

    public VerPicTextView(Context context) {
        super(context);
    }

    public VerPicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color 高亮颜色，如 "#FF2929"
     */
    public void setHighlightText(String text, int start, int end, String color) {
        setText(HighlightTextUtils.highlight(text, start, end, color));
    }
}
