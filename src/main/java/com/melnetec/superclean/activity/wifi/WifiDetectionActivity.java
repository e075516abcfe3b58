/*
 * initView gathers three findings synchronously: encryption from the matching scan result, signal
 * level from RSSI, and internet reachability. A three-second 0..100 animator then reveals them one
 * by one in llFindings, each coloured green or red by its safe flag. At 100 it opens result page
 * 114 with the notification flag from the launching intent, then finishes. Back is swallowed
 * throughout, and the animator is cancelled on destroy.
 */
package com.melnetec.superclean.activity.wifi;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 用意：WiFi 安全检测。检查当前连接的加密方式（来自扫描结果）、信号强度和能否上网，
 * 逐条显示结果后进入结果页(114)
 */
public class WifiDetectionActivity extends BaseActivity {

    private static final int COLOR_SAFE = 0xFF00C459;
    private static final int COLOR_RISK = 0xFFFF2929;

    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.ll_findings)
    LinearLayout llFindings;
    private ValueAnimator progressAnimator;

    /** 一条检测结果：文字，以及是否安全 */
    private static class Finding {
        /**
         * The safe flag only chooses the text colour.
         */
        final String text;
        final boolean safe;

        Finding(String text, boolean safe) {
            this.text = text;
            this.safe = safe;
        }
    }

    @NotNull
    public static Intent newIntent(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, WifiDetectionActivity.class);
        intent.putExtra(AppConstants.FROM_NOTIFICATION_KEY, fromNotification);
        // If an instance already exists in the task, the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_wifi_detection;
    }

    @Override
    protected void initView() {
        AnalyticsUtils.onEvent("wifi_detection_scaning");
        AdManager.getInstance().loadInterstitialAd(this, "t201");
        AdManager.getInstance().loadNativeAd(this, "l304");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID returns the name wrapped in double quotes; they are stripped so it can match
        // ScanResult.SSID. A null info gives an empty name.
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        tvWifiName.setText(ssid);
        final List<Finding> findings = new ArrayList<>();
        // The order of adding here is the display order.
        findings.add(checkEncryption(wifiManager, info, ssid));
        findings.add(checkSignal(info));
        findings.add(checkReachable());
        startProgressAnim(findings);
    }

    private Finding checkEncryption(WifiManager wifiManager, WifiInfo info, String ssid) {
        String capabilities = null;
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null && info != null) {
            for (ScanResult result : results) {
                // The first result matching by name or by BSSID wins; with a null info or a null
                // scan list, capabilities stays null.
                if (ssid.equals(result.SSID) || (result.BSSID != null && result.BSSID.equals(info.getBSSID()))) {
                    capabilities = result.capabilities == null ? "" : result.capabilities;
                    break;
                }
            }
        }
        // With no matching scan result, encryption is reported as unknown and unsafe.
        if (capabilities == null) {
            return new Finding("加密方式：未知", false);
        }
        // Checked before WPA, so a capabilities string containing both SAE and WPA reports WPA3.
        if (capabilities.contains("SAE")) {
            return new Finding("加密方式：WPA3，安全", true);
        } else if (capabilities.contains("WPA")) {
            return new Finding("加密方式：WPA/WPA2，安全", true);
        } else if (capabilities.contains("WEP")) {
            return new Finding("加密方式：WEP，容易被破解", false);
        }
        // An empty capabilities string also ends up here.
        return new Finding("加密方式：未加密，存在被窃听风险", false);
    }

    private Finding checkSignal(WifiInfo info) {
        // The level is 0..3; a null info counts as level 0.
        int level = info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 4);
        if (level >= 3) {
            return new Finding("信号强度：强", true);
        } else if (level == 2) {
            return new Finding("信号强度：中", true);
        }
        // Levels 0 and 1 both count as weak and unsafe.
        return new Finding("信号强度：弱", false);
    }

    /** 系统已验证可以访问互联网才算连通 */
    private Finding checkReachable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean reachable;
        // From API 23, reachable means the system validated internet access; earlier versions only
        // check that a network is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            reachable = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            reachable = networkInfo != null && networkInfo.isConnected();
        }
        return reachable ? new Finding("网络连通：正常", true) : new Finding("网络连通：无法访问互联网", false);
    }

    private void startProgressAnim(final List<Finding> findings) {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(3000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue();
                tvProgress.setText(percent + "%");
                // n 条结果在进度的 1/(n+1) .. n/(n+1) 处逐条显示
                int shown = Math.min(findings.size(), percent * (findings.size() + 1) / 100);
                // Adds views until caught up, so skipped frames still show every earlier finding
                // in order. The child count serves as the index, so llFindings must start empty.
                while (llFindings.getChildCount() < shown) {
                    Finding finding = findings.get(llFindings.getChildCount());
                    TextView tv = new TextView(WifiDetectionActivity.this);
                    tv.setText(finding.text);
                    tv.setTextSize(15);
                    tv.setTextColor(finding.safe ? COLOR_SAFE : COLOR_RISK);
                    // Padding here is in raw pixels, not dp.
                    tv.setPadding(0, 12, 0, 12);
                    llFindings.addView(tv);
                }
                // Only the final frame reaches 100, so navigation runs once.
                if (percent == 100) {
                    boolean fromNotification = getIntent().getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
                    startActivity(ResultActivity.createIntent(WifiDetectionActivity.this, 114, fromNotification, false));
                    finish();
                }
            }
        });
        progressAnimator.start();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up while the detection runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            // Keeps the listener from starting the result page after the activity is destroyed.
            progressAnimator.cancel();
        }
    }
}
