package com.common.android.library_common.app;

import android.content.Context;

/**
 * 库代码取全局Context的地方，由Application在启动时设置
 */
public class ContextHolder {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
