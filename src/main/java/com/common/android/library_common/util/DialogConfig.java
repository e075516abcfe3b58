package com.common.android.library_common.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * DialogManager 建对话框时用的颜色与图标；颜色在 build() 时由资源取出
 */
public class DialogConfig {
    final int backgroundColor;
    final int textColor;
    final int secondaryColor;
    final int accentColor;
    final int warningIcon;
    final int infoIcon;

    private DialogConfig(Builder b) {
        backgroundColor = ContextCompat.getColor(b.context, b.backgroundColor);
        textColor = ContextCompat.getColor(b.context, b.textColor);
        secondaryColor = ContextCompat.getColor(b.context, b.secondaryColor);
        accentColor = ContextCompat.getColor(b.context, b.accentColor);
        warningIcon = b.warningIcon;
        infoIcon = b.infoIcon;
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor = android.R.color.white;
        private int textColor = android.R.color.black;
        private int secondaryColor = android.R.color.darker_gray;
        private int accentColor = android.R.color.holo_blue_dark;
        private int warningIcon;
        private int infoIcon;

        public Builder(Context context) {
            this.context = context;
        }

        /** 以下颜色参数均为颜色资源 id */
        public Builder backgroundColor(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }

        public Builder textColor(int colorRes) {
            textColor = colorRes;
            return this;
        }

        /** 取消按钮文字颜色 */
        public Builder secondaryColor(int colorRes) {
            secondaryColor = colorRes;
            return this;
        }

        /** 确定按钮文字颜色 */
        public Builder accentColor(int colorRes) {
            accentColor = colorRes;
            return this;
        }

        /** 警告类对话框标题前的图标 */
        public Builder warningIcon(int drawableRes) {
            warningIcon = drawableRes;
            return this;
        }

        /** 提示类对话框标题前的图标 */
        public Builder infoIcon(int drawableRes) {
            infoIcon = drawableRes;
            return this;
        }

        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
