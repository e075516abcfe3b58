package com.common.android.library_common.util_ui;

import android.view.KeyEvent;

/**
 * 承载Fragment的Activity：按键事件先交给登记的Fragment
 */
public class AC_ContainFGBase extends AC_Base {

    private OnKeyDownListener onKeyDownListener;

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        this.onKeyDownListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownListener != null) {
            onKeyDownListener.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
