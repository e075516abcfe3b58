package com.common.android.library_common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.library_custom_dialog.CustomDialog;

/**
 * 对话框创建入口；setConfig 设置的配置对之后创建的所有对话框生效
 */
public class DialogManager {
    private static DialogConfig config;

    private final Context context;

    private DialogManager(Context context) {
        this.context = context;
    }

    /**
     * @param context 用来显示对话框的页面（只设置配置时可传 Application）
     */
    public static DialogManager getInstance(Context context) {
        return new DialogManager(context);
    }

    public void setConfig(DialogConfig dialogConfig) {
        config = dialogConfig;
    }

    /**
     * 依次放入标题、内容、自定义视图和按钮，为 null 的部分不显示
     *
     * @param warning  标题前的图标：true 警告，false 提示，null 无
     * @param onOk     确定按钮点击后关闭对话框；按钮文字为 null 时没有该按钮
     */
    public CustomDialog createDialog(CharSequence title, CharSequence message, CharSequence okText,
                                     CharSequence cancelText, Boolean warning, View view,
                                     View.OnClickListener onOk, View.OnClickListener onCancel) {
        DialogConfig c = config != null ? config : new DialogConfig.Builder(context).build();
        int pad = (int) DensityUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        CustomDialog dialog = new CustomDialog(context, root, c.backgroundColor);

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = text(title, c.textColor, 18, pad);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            int icon = warning == null ? 0 : (warning ? c.warningIcon : c.infoIcon);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            tvTitle.setCompoundDrawablePadding(pad / 2);
            root.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(message)) {
            root.addView(text(message, c.textColor, 15, pad));
        }
        if (view != null) {
            root.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(okText) || !TextUtils.isEmpty(cancelText)) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            addButton(buttons, dialog, cancelText, c.secondaryColor, onCancel, pad);
            addButton(buttons, dialog, okText, c.accentColor, onOk, pad);
            root.addView(buttons);
        }
        return dialog;
    }

    private TextView text(CharSequence s, int color, int sp, int pad) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(pad, pad, pad, 0);
        return tv;
    }

    private void addButton(LinearLayout parent, final CustomDialog dialog, CharSequence label, int color,
                           final View.OnClickListener listener, int pad) {
        if (TextUtils.isEmpty(label)) return;
        TextView button = text(label, color, 16, pad);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        parent.addView(button);
    }
}
