/*
 * Builds one intent and picks how to start it from the context type. requestCode matters only when
 * the context is an Activity.
 */
package com.melnetec.superclean.web.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnetec.superclean.activity.setting.HtmlWebActivity;

/**
 * 打开网页：inApp 为 true 时在 HtmlWebActivity 中打开，否则交给系统浏览器。
 * 从 Activity 打开时以 requestCode 启动，其它 Context 以新任务启动。
 */
public class BrowserLauncher {

    public static void launch(Context context, String url, String title, int requestCode, boolean inApp) {
        Intent intent;
        if (inApp) {
            intent = new Intent(context, HtmlWebActivity.class);
            // These are the two extra keys HtmlWebActivity reads, as its test builds the same
            // intent.
            intent.putExtra("title", title);
            intent.putExtra("url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // there, and no result can come back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
