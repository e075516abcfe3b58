package com.common.android.library_common.util_ui;

import android.view.KeyEvent;

/**
 * 宿主Activity把按键事件转交给Fragment
 */
public interface OnKeyDownListener {

    void onKeyDown(int keyCode, KeyEvent event);
}
