/*
 * Sends one startup report: the five identifiers go into a body map under fixed keys, and the map
 * is passed through the caller's HttpCallback to api/startup under the server_base_url resource,
 * with the reply typed as a raw JsonElement.
 */
package com.melnetec.superclean.api.stat;

import android.content.Context;

import com.common.android.library_common.callback.HttpCallback;
import com.google.gson.JsonElement;
import com.melnetec.superclean.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动上报：渠道、版本、OAID、设备 id 与应用 id，后台返回记下的上报。
 * showLoading 为请求期间是否显示加载框，requestTag 为发起请求的页面标记。
 */
public class StartupApi {

    public static void report(Context context, String channel, String version, String oaid, String deviceId, String appId,
                              HttpCallback<JsonElement> callback, boolean showLoading, Object requestTag) {
        Map<String, Object> body = new HashMap<>();
        body.put("channel", channel);
        body.put("version", version);
        body.put("oaid", oaid);
        body.put("deviceId", deviceId);
        body.put("appId", appId);
        // Like FeedbackApi.url, this joins the strings directly, so the base must end in a slash.
        callback.send(context.getString(R.string.server_base_url) + "api/startup", body, showLoading, requestTag);
    }
}
