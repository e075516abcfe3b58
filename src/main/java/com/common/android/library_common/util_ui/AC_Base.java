package com.common.android.library_common.util_ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有Activity的基类：保存上下文与网络请求的标签
 */
public class AC_Base extends AppCompatActivity {

    protected Activity activity;

    protected Context mContext;

    /**
     * 本页发出的网络请求所带的标签
     */
    protected String requestTag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
    }
}
