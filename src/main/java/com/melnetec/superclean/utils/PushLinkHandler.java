/*
 * Routes a push notification's link. Web links go to the in-app browser launcher with the push
 * title, while native links have their query string split into key-value pairs. Empty or null
 * URLs, and any other scheme, are ignored.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnetec.superclean.web.launcher.BrowserLauncher;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Push 链接处理工具类
 */
public class PushLinkHandler {

    public static final String MI_PUSH_TAG = "MIPUSH";

    /**
     * 处理并打开 Push 推送的链接
     * @param context 上下文
     * @param url 要打开的链接
     * @param isMIPush 是否是小米推送
     * @param pushTitle 推送标题
     * @param mPushContent 推送内容
     */
    public static void openPushLink(Context context, String url, boolean isMIPush, String pushTitle, String mPushContent) {
        if (!TextUtils.isEmpty(url)) {
            // The prefix test is case-sensitive and matches exactly these two spellings, so a link
            // starting with Http falls through to the native check and is then dropped.
            if (url.startsWith("http") || url.startsWith("HTTP")) {
                BrowserLauncher.launch(context, url, pushTitle, 0x7E7, true);
            } else {
                if (url.startsWith("native")) {
                    try {
                        URI uri = new URI(url);
                        String paramUri = uri.getQuery();
                        // 解析出的参数目前未被使用
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(paramUri)) {
                            // A query such as a=1&b=2 becomes {a=1, b=2}. Pieces without = are
                            // skipped, and later duplicates overwrite earlier ones. The -1 limit
                            // keeps an empty value, so a= maps a to an empty string; for a=b=c,
                            // only b is kept as the value.
                            if (paramUri.contains("&")) {
                                String[] paramStrings = paramUri.split("&");
                                for (int i = 0; i < paramStrings.length; i++) {
                                    if (paramStrings[i].contains("=")) {
                                        String[] paramsStrings = paramStrings[i].split("=", -1);
                                        map.put(paramsStrings[0], paramsStrings[1]);
                                    }
                                }
                            } else {
                                if (paramUri.contains("=")) {
                                    String[] paramsStrings = paramUri.split("=", -1);
                                    map.put(paramsStrings[0], paramsStrings[1]);
                                }
                            }
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
