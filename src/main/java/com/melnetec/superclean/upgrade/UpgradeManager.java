/*
 * Asks the server's api/version endpoint for the newest versionName and compares it, segment by
 * segment, with the installed version. A newer one opens a dialog whose confirm button opens the
 * app-store page for this package. Otherwise a manual check shows a toast, while a silent check
 * stays quiet, also on failure. getInstance returns a new object on each call, holding the
 * activity used for dialogs, toasts and strings.
 */
package com.melnetec.superclean.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util.AppInfoUtils;
import com.common.android.library_common.util.ToastUtils;
import com.google.gson.JsonObject;
import com.melnetec.superclean.R;

/**
 * 检查更新：向后台查询最新版本，比当前 versionName 新则弹出更新对话框，
 * 相同则提示已是最新；静默模式（启动时的自动检查）只在有新版本时提示。
 */
public class UpgradeManager {

    private final Activity activity;

    private UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    public static UpgradeManager getInstance(Activity activity) {
        return new UpgradeManager(activity);
    }

    public void checkUpdate(final boolean silent) {
        new HttpCallback<JsonObject>(activity) {
            @Override
            protected void onSuccess(JsonObject version) {
                // The reply can arrive after the page has closed; then no dialog or toast is
                // shown.
                if (activity.isFinishing()) {
                    return;
                }
                String latest = version.get("versionName").getAsString();
                if (compareVersion(latest, AppInfoUtils.getVersionName(activity)) > 0) {
                    // description is optional; when absent, the dialog shows an empty message.
                    showUpdateDialog(latest, version.has("description") ? version.get("description").getAsString() : "");
                } else if (!silent) {
                    ToastUtils.show(activity, activity.getString(R.string.upgrade_latest));
                }
            }

            @Override
            protected void onFailure(BN_Exception e) {
                if (!silent) {
                    ToastUtils.show(activity, e.getErrorDesc());
                }
            }
        }.send(activity.getString(R.string.server_base_url) + "api/version", null, false, null);
    }

    private void showUpdateDialog(String versionName, String description) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.upgrade_title, versionName))
                .setMessage(description)
                .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 到应用市场的本应用页面下载新版本
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.upgrade_later, null)
                .show();
    }

    /** 按点分的数字逐段比较版本号，如 1.10.0 > 1.9.9 */
    private static int compareVersion(String a, String b) {
        // Splitting on runs of non-digits lets any separator count, and a missing segment counts
        // as 0. For 1.10 against 1.9.9, the first segments are equal and 10 > 9 returns 1; 1.0
        // against 1 returns 0.
        String[] x = a.split("\\D+");
        // A null installed version becomes an empty string whose segments all count as 0, so any
        // latest version with a nonzero segment is newer.
        String[] y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A leading non-digit yields an empty first part, e.g. "v2.1" splits to "", "2", "1",
            // and that empty part counts as 0.
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
