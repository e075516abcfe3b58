package com.common.android.library_common.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.android.library_common.http.bean.BN_Exception;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求回调：请求在后台线程执行，结果回到主线程的 onSuccess / onFailure。
 * 后台返回 {"code":0,"msg":..,"data":..}，data 按匿名子类的泛型参数 T 解析；code 非 0 即失败。
 */
public abstract class HttpCallback<T> {

    private static final String NETWORK_ERROR = "网络连接失败，请检查网络后重试";
    private static final String PARSE_ERROR = "数据解析失败";

    private final Context context;
    private final boolean showLoading;
    private ProgressDialog loadingDialog;

    public HttpCallback(Context context) {
        this(context, false);
    }

    /**
     * @param showLoading 请求期间显示加载框
     */
    public HttpCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    protected abstract void onSuccess(T value);

    protected abstract void onFailure(BN_Exception e);

    /**
     * 发送请求：body 为 null 时 GET，否则把 body 转成 JSON 后 POST。
     *
     * @param showLoading 请求期间显示加载框（与构造时的同名参数任一为 true 即显示）
     * @param requestTag  请求标记（调用方页面），不影响请求本身
     */
    public void send(final String url, final Object body, boolean showLoading, Object requestTag) {
        if ((showLoading || this.showLoading) && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = ProgressDialog.show(context, null, "加载中...", true, false);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = execute(url, body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }, "http-request");
        thread.setDaemon(true);
        thread.start();
    }

    /** 在后台线程执行，返回解析后的 data 或 BN_Exception */
    private Object execute(String url, Object body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            Gson gson = new Gson();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(gson.toJson(body).getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return new BN_Exception(NETWORK_ERROR + " (" + status + ")");
            }
            JsonObject json = JsonParser.parseString(read(in)).getAsJsonObject();
            int code = json.has("code") ? json.get("code").getAsInt() : status;
            if (code != 0) {
                return new BN_Exception(json.has("msg") ? json.get("msg").getAsString() : NETWORK_ERROR + " (" + status + ")");
            }
            return gson.fromJson(json.get("data"), dataType());
        } catch (IOException e) {
            return new BN_Exception(NETWORK_ERROR);
        } catch (RuntimeException e) {
            return new BN_Exception(PARSE_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object result) {
        dismissLoading();
        if (result instanceof BN_Exception) {
            onFailure((BN_Exception) result);
        } else {
            onSuccess((T) result);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** T 取自匿名子类声明的泛型参数，如 new HttpCallback<BN_Person>(ctx) {...} */
    private Type dataType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (!(arg instanceof TypeVariable)) {
                return arg;
            }
        }
        return Object.class;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
