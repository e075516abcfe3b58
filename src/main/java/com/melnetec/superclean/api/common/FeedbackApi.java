/*
 * Builds each request URL from the server_base_url string resource plus a fixed path and hands it,
 * with a body, to the caller's HttpCallback.send; no method here parses a reply. The user request
 * passes an empty map, the config and tag reads pass null, and feedback passes a three-key map.
 * The loading flag and page tag are forwarded unchanged.
 */
package com.melnetec.superclean.api.common;

import android.content.Context;

import com.common.android.library_common.callback.HttpCallback;
import com.melnetec.superclean.R;
import com.melnetec.superclean.bean.my.BN_Person;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台接口：创建用户、应用配置、意见反馈标签与提交。
 * 每个方法末尾的 showLoading 为请求期间是否显示加载框，requestTag 为发起请求的页面标记。
 */
public class FeedbackApi {

    /** 创建新用户，返回 uid、token 与 createTime */
    public static void requestUser(Context context, HttpCallback<BN_Person> callback, boolean showLoading, Object requestTag) {
        // An empty map is sent here, while the two reads below pass null; how send treats each is
        // decided inside HttpCallback.
        callback.send(url(context, "api/user"), new HashMap<String, Object>(), showLoading, requestTag);
    }

    /** 应用配置：键到字符串（多为 JSON 文本）的映射，如 moduleSwitch、suggestionTags */
    public static void requestAppConfig(Context context, HttpCallback<Map<String, String>> callback, boolean showLoading, Object requestTag) {
        callback.send(url(context, "api/config"), null, showLoading, requestTag);
    }

    /** 反馈标签：suggestionTags 为标签编号到标题的 JSON 文本 */
    public static void fetchQuestions(Context context, HttpCallback<Map<String, String>> callback, boolean showLoading, Object requestTag) {
        callback.send(url(context, "api/feedback/tags"), null, showLoading, requestTag);
    }

    /** 提交反馈：内容、联系方式与选中的标签 */
    public static void submitFeedback(Context context, String content, String phone, String tag, HttpCallback<?> callback, boolean showLoading, Object requestTag) {
        // HashMap accepts null values, so a null content, phone or tag is kept as a null entry
        // under its key rather than being left out.
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("phone", phone);
        body.put("tag", tag);
        callback.send(url(context, "api/feedback"), body, showLoading, requestTag);
    }

    /**
     * This is plain concatenation, so the resource must end in a slash: a base of base/v1 with
     * api/user gives base/v1api/user.
     */
    private static String url(Context context, String path) {
        return context.getString(R.string.server_base_url) + path;
    }
}
