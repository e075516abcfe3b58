/*
 * Builds a dialog around a caller-supplied view and paints that view with one GradientDrawable.
 * The drawable's colour is set at construction and its corner radius can be set later. The window
 * width is fixed once in the constructor.
 */
package com.common.android.library_custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.common.android.library_common.R;
import com.common.android.library_common.util.DensityUtils;

/**
 * 圆角背景的对话框，内容由 DialogManager.createDialog 传入
 */
public class CustomDialog extends Dialog {
    /**
     * Held as a field so setCornerRadius changes the drawable that is already attached to the
     * content view.
     */
    private final GradientDrawable background = new GradientDrawable();

    public CustomDialog(Context context, View content, int backgroundColor) {
        super(context, R.style.DialogTheme);
        background.setColor(backgroundColor);
        content.setBackground(background);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // 宽度为屏幕的 85%，高度随内容
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * @param radiusDp 圆角半径（dp）
     */
    public CustomDialog setCornerRadius(float radiusDp) {
        // Returns this so the call can be chained right after construction.
        background.setCornerRadius(DensityUtils.dp2px(getContext(), radiusDp));
        return this;
    }

    /** 返回键能否关闭 */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** 点击对话框外部能否关闭 */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }
}
