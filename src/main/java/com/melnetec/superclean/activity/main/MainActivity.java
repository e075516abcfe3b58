/*
 * Runs the app's home screen: it hosts the home fragment, then drives a chain of startup popups
 * and handles the exit flow. initView stores the instance, adds HomeFragment and calls
 * requestStartupPermissions. That call may show an interstitial ad, asks for the phone-state
 * permission, runs a one-time boost hint and schedules an update check. When the interstitial
 * closes or fails, the Wi-Fi dialog can open. That dialog registers a WifiStateReceiver whose
 * callbacks rewrite its views and wifiState, and a tap is routed by that state. Back opens an exit
 * dialog with a native ad. Flags in the "sugarBean" preferences and backHintShown decide which
 * popups appear.
 */
package com.melnetec.superclean.activity.main;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.AppManager;
import com.common.android.library_common.util.DensityUtils;
import com.common.android.library_common.util.AppInfoUtils;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.ad.AdCallback;
import com.melnetec.superclean.activity.ad.AdListCallback;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.netspeed.EnhanceSignalActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.eventtypes.ET_AC_Main_Base;
import com.melnetec.superclean.service.WifiStateReceiver;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.melnetec.superclean.utils.CleanConditions;
import com.melnetec.superclean.utils.ConfigUtils;
import com.melnetec.superclean.utils.NetworkUtils;
import com.melnetec.superclean.utils.UmengHelper;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.ViewAnimUtils;
import com.melnetec.superclean.utils.WifiUtils;
import com.qb.adsdk.AdSdk;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 主页
 */
public class MainActivity extends BaseActivity {
    /**
     * Assigned in initView each time an instance is created; cleared when that instance is destroyed.
     */
    public static MainActivity instance;
    /**
     * These are the values of wifiState that the Wi-Fi dialog's click handler branches on. The gap
     * between 1 and 3 has no meaning in the shown code.
     */
    private static final int STATE_NOT_OPENED = -1;
    private static final int STATE_NOT_CONNECTED = 1;
    private static final int STATE_ENHANCE_SIGNAL = 3;
    public static final String EXTRA_PHONE_CLEAN = "INTENT_EXTRA_PHONE_CLEAN";
    public static final String EXTRA_PHONE_BOOST = "INTENT_EXTRA_PHONE_BOOST";
    private HomeFragment homeFragment;
    private SpUtils sugarBeanStore;
    private AlertDialog wifiHintDialog;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Starts at 0, which matches none of the state constants. A tap on the dialog body before any
     * receiver callback therefore only dismisses the dialog and records the hint flag. The field
     * is not reset between dialogs.
     */
    private int wifiState = 0;
    /**
     * Set when the exit dialog is built and never cleared in this class. Once true, it stops the
     * startup interstitial and stops the Wi-Fi dialog from opening after an interstitial closes or
     * fails.
     */
    private boolean backHintShown;
    /**
     * Last enabled flag reported by the receiver. onWifiConnectionChanged ignores events until this
     * is true.
     */
    private boolean wifiRadioEnabled;
    private AlertDialog backHintDialog;
    /**
     * Holds the one permission requested at startup. Both request paths use code 1024 with it.
     */
    private final String[] requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Returns true for any channel that AppUtils does not treat as limited. A limited channel is
     * allowed only after the device clock passes a fixed epoch-millisecond threshold, so changing
     * the clock changes the result. When this returns false, the permission request is skipped.
     */
    private boolean isChannelAllowed() {
        if (!AppUtils.isLimitedChannel(AppInfoUtils.getMetaData(this, "UMENG_CHANNEL"))) {
            return true;
        }
        return System.currentTimeMillis() > 1640683419078L;
    }

    /**
     * CleanConditions decides whether to open the boost screen. Nothing happens when it returns
     * false.
     */
    private void startBoostIfNeeded() {
        if (CleanConditions.shouldBoost(this)) {
            PhoneBoostActivity.start(this, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    /**
     * All three steps share one try. If cancelAll throws, the later calls are skipped and the
     * exception is only printed.
     */
    private void cancelNotificationsAndExit() {
        try {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            AdSdk.getInstance().f(null);
            AppManager.getInstance().exitApp(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the interstitial only when FIRST_LAUNCH_KEY is already false (a missing key counts
     * as a first launch) and the exit dialog has not been shown. Below API 23, for a blocked
     * channel, or when the permission is already held, showNewHintOnce runs directly. Otherwise it
     * runs later from onRequestPermissionsResult.
     */
    private void requestStartupPermissions() {
        if (sugarBeanStore.getBoolean(AppConstants.FIRST_LAUNCH_KEY, true) || backHintShown) {

        } else {
            loadExitAd(this, AppConstants.TRACK_T201);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isChannelAllowed()) {
                showNewHintOnce();
            } else if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                // The raw system request is used only before any permission result has been
                // recorded and when the system says a rationale should be shown. Every other case
                // goes through EasyPermissions with a rationale message.
                if (!ConfigUtils.getInstance().getBoolean("is_opened_permission") && shouldShow) {
                    requestPermissions(requiredPermissions, 1024);
                } else {
                    EasyPermissions.requestPermissions(this, "请允许获取以下权限，否则功能无法正常使用", 1024, requiredPermissions);
                }
            } else {
                showNewHintOnce();
            }
        } else {
            showNewHintOnce();
        }
        // The TimerTask runs on the timer's own thread, so the upgrade check is posted back to the
        // UI thread about 100 ms later; the timer ends with its one task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(() -> {
                    UpgradeManager.getInstance(MainActivity.this)
                            .checkUpdate(true);
                });
            }
        }, 100L);
    }

    /**
     * The int flag lives in the default preferences, not in sugarBeanStore. Only the first call
     * that reads 0 writes 1, may start the boost screen and sets IS_NEW_HINT_DIALOG. Every later
     * call from startup or a permission result does nothing.
     */
    private void showNewHintOnce() {
        SpUtils defaultPrefs = new SpUtils(this);
        if (defaultPrefs.getInt("k8037_1", 0) == 0) {
            defaultPrefs.put("k8037_1", 1);
            startBoostIfNeeded();
            sugarBeanStore.put("IS_NEW_HINT_DIALOG", true);
        }
    }

    /**
     * Runs for each new instance, including recreations, so instance always points at the newest
     * activity.
     */
    @Override
    protected void initView() {
        instance = this;
        com.gyf.immersionbar.ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).fitsSystemWindows(true).statusBarColor(R.color.status_bar_color).init();
        AnalyticsUtils.recordEvent("home_page_show", "应用启动");
        AnalyticsUtils.reportEvent("home_page_show", "应用启动");

        // Must be created before requestStartupPermissions, which reads this store at once.
        sugarBeanStore = new SpUtils(ContextHolder.getContext(), "sugarBean");
        homeFragment = HomeFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainContainer, homeFragment, "homeFragment");
        // The commit is deferred, but homeFragment is assigned immediately, so onActivityResult
        // can forward results as soon as they arrive. commitAllowingStateLoss avoids an exception
        // if state was already saved.
        transaction.commitAllowingStateLoss();

        // 请求读取手机状态信息权限
        requestStartupPermissions();

    }

    /**
     * Builds a new dialog on each back press. backHintShown is set before inflation, so it stays
     * true even if building the dialog fails. The 0–100 animator has no listener here. It is only
     * cancelled, by the buttons or by the ad callbacks in loadBackDialogAd.
     */
    public void showBackHintDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        backHintShown = true;
        View view = inflater.inflate(R.layout.dialog_main_back_hint, null);
        try {
            backHintDialog = new AlertDialog.Builder(this, R.style.DialogTheme).setView(view).create();
            TextView tv_exit = view.findViewById(R.id.exit_tv);
            TextView tv_think = view.findViewById(R.id.think_tv);
            ViewGroup adContainer = view.findViewById(R.id.ad_container);
            ImageView iv = view.findViewById(R.id.iv_bg);
            LinearLayout backTitle = view.findViewById(R.id.back_title);
            FrameLayout flScan = view.findViewById(R.id.fl_file_scan);
            // 退出弹窗动画
            ViewAnimUtils.startBgAnim(iv);
            ValueAnimator animator = ValueAnimator.ofInt(0, 100);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            // loadBackDialogAd decides when the two buttons are enabled.
            loadBackDialogAd(this, "l304", adContainer, animator, tv_exit, tv_think, backTitle, flScan);

            tv_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit dismisses the dialog first, then cancels notifications and exits the
                    // app. "Think" only dismisses the dialog.
                    backHintDialog.dismiss();
                    cancelNotificationsAndExit();
                    animator.cancel();
                }
            });

            tv_think.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backHintDialog.dismiss();
                    animator.cancel();
                }
            });
            backHintDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result of the Wi-Fi settings screen opened with code 555 arrives here as well and is
     * passed to the fragment with everything else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != homeFragment) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is never called, so back never finishes the activity directly. Leaving goes only
     * through the exit button.
     */
    @Override
    public void onBackPressed() {
        showBackHintDialog();
    }

    /**
     * The instance is cleared only if it still points here. This keeps an older instance's destroy
     * from wiping a newer one set in its initView. unregisterReceiver may throw if the
     * registration earlier failed or was already undone, so the exception is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (wifiStateReceiver != null) {
            try {
                unregisterReceiver(wifiStateReceiver);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Stores the new intent so that later getIntent calls see its extras instead of those of the
     * first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The first result ever sets is_opened_permission, which sends later startups down the
     * EasyPermissions path. Umeng is set up here only below API 29. showNewHintOnce runs whether
     * or not the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!ConfigUtils.getInstance().getBoolean("is_opened_permission")) {
            ConfigUtils.getInstance().putBoolean("is_opened_permission", true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                UmengHelper.init(App.instance,
                        AppInfoUtils.getMetaData(this, "UMENG_CHANNEL"));
            }
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        showNewHintOnce();
    }

    /**
     * Only the exit dialog is dismissed on stop. The Wi-Fi dialog stays open.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (backHintDialog != null && backHintDialog.isShowing()) {
            backHintDialog.dismiss();
        }
    }

    /**
     * wifiHintHandled is read once, when the request starts. Close and error behave the same: if
     * the Wi-Fi dialog was already handled, the popup flow is marked finished; otherwise the Wi-Fi
     * dialog opens unless the back dialog was shown.
     */
    private void loadExitAd(Activity activity, String adId) {
        boolean wifiHintHandled = sugarBeanStore.getBoolean(AppConstants.NEW_DIALOG_HINT_STATUS_KEY, false);
        // Screen width minus 40 dp on each side, converted to dp. Example: a 1080 px screen at
        // density 3 gives 40 dp = 120 px, and 1080 − 240 = 840 px, which is 280 dp.
        float width = DensityUtils.px2dp(activity, UIUtil.getScreenWidth(activity) - DensityUtils.dp2px(activity, 40) * 2);
        AdSdk.getInstance().showInterstitialAd(activity, adId, width, new AdCallback() {

            @Override
            public void onAdShow(String trackId) {
                super.onAdShow(trackId);
                // Marks the popup flow unfinished while the ad is on screen.
                setPopupFinished(false);
            }

            @Override
            public void onAdClose(String trackId) {
                super.onAdClose(trackId);
                if (wifiHintHandled) {
                    setPopupFinished(true);
                } else {
                    setPopupFinished(false);
                    if (!backHintShown) {
                        // The signal level is read at the moment the ad closes. The dialog reuses
                        // that same value for every later connected update.
                        showWifiDialog(WifiUtils.INSTANCE.getSignalLevel(MainActivity.this));
                    }
                }
            }

            @Override
            public void onError(String trackId, int errorCode, String errorMessage) {
                super.onError(trackId, errorCode, errorMessage);
                if (wifiHintHandled) {
                    setPopupFinished(true);
                } else {
                    setPopupFinished(false);
                    if (!backHintShown) {
                        showWifiDialog(WifiUtils.INSTANCE.getSignalLevel(MainActivity.this));
                    }
                }
            }
        });
    }

    /**
     * 主页wifi弹窗 未开启wifi
     */
    private void showWifiNotOpened(ImageView iconWifiStatus, TextView tvWifiStatus,
                                   TextView tvWifiHint, TextView tvOpenWifi) {
        // Sets the state so that a tap on the dialog tries to switch Wi-Fi on.
        wifiState = STATE_NOT_OPENED;
        tvWifiStatus.setText("WiFi未开启");
        tvOpenWifi.setText("立即开启");
        tvWifiHint.setText("请先开启无线网络");
        iconWifiStatus.setImageResource(R.drawable.icon_wifi_big_not_open);
    }

    /**
     * Each call replaces the receiver, and its listener captures this dialog's views. The level
     * argument is used only when the dialog shows the connected state.
     */
    public void showWifiDialog(int level) {
        View view = View.inflate(this, R.layout.dialog_home_wifi, null);
        try {
            wifiHintDialog = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen).setView(view).create();
            LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottie_home_wifi_hint);
            ImageView iconWifiStatus = view.findViewById(R.id.iv_big_wifi_status);
            TextView tvWifiStatus = view.findViewById(R.id.tv_small_wifi_status);
            TextView tvWifiHint = view.findViewById(R.id.tv_wifi_hint);
            TextView tvOpenWifi = view.findViewById(R.id.tv_open_wifi);
            ImageView ivClose = view.findViewById(R.id.home_wifi_close);
            RelativeLayout rlWifiDialog = view.findViewById(R.id.wifi_hint_dialog);


            // Loads hand.json from the assets with its images folder. It repeats forever, so both
            // click handlers cancel it on dismiss.
            lottieAnimationView.setImageAssetsFolder("images");
            lottieAnimationView.setAnimation("hand.json");
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.playAnimation();

            // The previous receiver is unregistered before the field is overwritten. Otherwise it
            // would stay registered, keep updating the old dialog's views, and leave onDestroy
            // with no handle to unregister it.
            if (wifiStateReceiver != null) {
                try {
                    unregisterReceiver(wifiStateReceiver);
                } catch (Exception ignore) {
                }
            }
            wifiStateReceiver = new WifiStateReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            // If registration fails, the dialog still shows, but with the layout's static text.
            try {
                registerReceiver(wifiStateReceiver, mFilter);
            } catch (Exception ignore) {
            }

            wifiStateReceiver.setWifiStateListener(new WifiStateReceiver.WifiStateListener() {
                @Override
                public void onWifiStateChanged(boolean wifiEnabled) {
                    // Stored before branching so onWifiConnectionChanged can tell whether Wi-Fi is
                    // on.
                    wifiRadioEnabled = wifiEnabled;
                    if (wifiEnabled) {
                        if (NetworkUtils.isWifiConnected()) {
                            showWifiConnected(iconWifiStatus, tvWifiStatus, tvWifiHint, tvOpenWifi, level);
                        } else {
                            showWifiNotConnected(iconWifiStatus, tvWifiStatus, tvWifiHint, tvOpenWifi);
                        }
                    } else {
                        showWifiNotOpened(iconWifiStatus, tvWifiStatus, tvWifiHint, tvOpenWifi);
                    }
                }

                // Scan results do not affect this dialog.
                @Override
                public void onScanResultsChanged() {

                }

                @Override
                public void onWifiConnectionChanged(boolean isWifiConnected) {
                    if (wifiRadioEnabled) {
                        if (isWifiConnected) {
                            showWifiConnected(iconWifiStatus, tvWifiStatus, tvWifiHint, tvOpenWifi, level);
                        } else {
                            showWifiNotConnected(iconWifiStatus, tvWifiStatus, tvWifiHint, tvOpenWifi);
                        }
                    }
                }
            });

            // A tap anywhere on the dialog body acts on the current wifiState. Code 555 sends the
            // settings result to onActivityResult. Only the enhance-signal branch finishes the
            // popup flow. The hint flag is written in every case, so a later loadExitAd close or
            // error only finishes the flow.
            rlWifiDialog.setOnClickListener((v) -> {
                wifiHintDialog.dismiss();
                if (null != lottieAnimationView) {
                    lottieAnimationView.cancelAnimation();
                }
                if (wifiState == STATE_NOT_OPENED) {
                    WifiHelper.enableWifiOrOpenSettings(MainActivity.this, 555);
                    AnalyticsUtils.onEvent("home_click_open");
                } else if (wifiState == STATE_ENHANCE_SIGNAL) {
                    AnalyticsUtils.onEvent("home_page_wifi_speed_click");
                    AnalyticsUtils.onEventByReport("home_page_wifi_speed_click");
                    startActivity(new Intent(this, EnhanceSignalActivity.class));
                    setPopupFinished(true);
                } else if (wifiState == STATE_NOT_CONNECTED) {
                    WifiHelper.enableWifiOrOpenSettings(MainActivity.this, 555);
                    AnalyticsUtils.onEvent("home_click_open");
                }
                sugarBeanStore.put(AppConstants.NEW_DIALOG_HINT_STATUS_KEY, true);
            });

            // Closing records the same hint flag and always finishes the popup flow.
            ivClose.setOnClickListener((v) -> {
                wifiHintDialog.dismiss();
                sugarBeanStore.put(AppConstants.NEW_DIALOG_HINT_STATUS_KEY, true);
                if (null != lottieAnimationView) {
                    lottieAnimationView.cancelAnimation();
                }
                setPopupFinished(true);
            });
            // Back and outside touches cannot dismiss this dialog. Only the two click handlers
            // above close it.
            wifiHintDialog.setCanceledOnTouchOutside(false);
            wifiHintDialog.setCancelable(false);

            wifiHintDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels 0–4 each have their own icon. Any other value, such as −1 or 5, keeps the icon that
     * was already set.
     */
    private void setWifiLevelIcon(int level, ImageView iconWifiStatus) {
        switch (level) {
            case 0:
                iconWifiStatus.setImageResource(R.drawable.icon_wifi_big_not_connect);
                break;
            case 1:
                iconWifiStatus.setImageResource(R.drawable.ic_wifi_level_1);
                break;
            case 2:
                iconWifiStatus.setImageResource(R.drawable.ic_wifi_level_2);
                break;
            case 3:
                iconWifiStatus.setImageResource(R.drawable.ic_wifi_level_3);
                break;
            case 4:
                iconWifiStatus.setImageResource(R.drawable.ic_wifi_level_4);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the state so that a tap opens EnhanceSignalActivity.
     */
    private void showWifiConnected(ImageView iconWifiStatus, TextView tvWifiStatus, TextView tvWifiHint,
                                   TextView tvOpenWifi, int level) {
        AnalyticsUtils.onEvent("user_wifi_ok");
        wifiState = STATE_ENHANCE_SIGNAL;
        String name = WifiUtils.INSTANCE.getConnectedSsid(this);
        tvWifiStatus.setText(name != null && name.equals("已连接") ? WifiUtils.INSTANCE.getConnectedSsid(this) : name);
        tvOpenWifi.setText("立即加速");
        tvWifiHint.setText("连接成功，安全保护中");
        iconWifiStatus.setImageResource(R.drawable.icon_wifi_big_connect);
        // For levels 0–4, this replaces the connect icon set on the line above.
        setWifiLevelIcon(level, iconWifiStatus);

    }

    /**
     * Sets the state so that a tap goes through WifiHelper with request code 555.
     */
    private void showWifiNotConnected(ImageView iconWifiStatus, TextView tvWifiStatus, TextView tvWifiHint, TextView tvOpenWifi) {
        wifiState = STATE_NOT_CONNECTED;
        tvWifiStatus.setText("WiFi未连接");
        tvOpenWifi.setText("立即连接");
        tvWifiHint.setText("请先连接无线网络");
        iconWifiStatus.setImageResource(R.drawable.icon_wifi_big_not_connect);
    }


    /**
     * Delivered on the main thread. Only HOME_HINT_DIALOG triggers the interstitial, and unlike
     * startup it skips the first-launch and backHintShown checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeHintEvent(ET_AC_Main_Base event) {
        if (event.taskId == ET_AC_Main_Base.HOME_HINT_DIALOG) {
            loadExitAd(MainActivity.this, AppConstants.TRACK_T201);
        }
    }

    /**
     * A static method, so it keeps no state of its own: everything it touches is passed in. If no
     * ad is reported loaded, the buttons are enabled and the container keeps its layout
     * visibility.
     */
    private static void loadBackDialogAd(Activity activity, String adId, ViewGroup container, ValueAnimator animator,
                                         TextView tv_exit, TextView tv_think,
                                         LinearLayout backTitle, FrameLayout flScan) {
        boolean adLoaded = CleanDataManager.getInstance().isAdLoaded();
        if (adLoaded) {
            container.setVisibility(View.VISIBLE);
        } else {
            tv_exit.setEnabled(true);
            tv_think.setEnabled(true);
            return;
        }
        // Posted so the container has a measured width. Example: a 900 px container at density 3
        // has a 30 px margin on each side, so 900 − 60 = 840 px, which is 280 dp.
        container.post(new Runnable() {
            @Override
            public void run() {
                float margin = DensityUtils.dp2px(activity, 10);
                float rectangleWidth = DensityUtils.px2dp(activity, container.getMeasuredWidth() - margin * 2);
                try {
                    // Asks for one native ad with placement "l304".
                    AdSdk.getInstance().loadNativeAds(activity, adId, rectangleWidth, 1, new AdListCallback() {
                        @Override
                        public void onAdLoaded(List<AdSdk.NativeAd> list) {
                            // Only the first ad in the list is rendered. The buttons stay disabled
                            // until show, close or error enables them again.
                            if (list != null && !list.isEmpty()) {
                                AdSdk.NativeAd ad = list.get(0);
                                ad.render(container);
                            }
                            tv_exit.setEnabled(false);
                            tv_think.setEnabled(false);
                        }

                        @Override
                        public void onAdShow(String trackId) {
                            super.onAdShow(trackId);
                            // When the ad appears, the scan animation area is swapped for the
                            // title and the buttons are enabled.
                            animator.cancel();
                            backTitle.setVisibility(View.VISIBLE);
                            flScan.setVisibility(View.GONE);
                            tv_exit.setEnabled(true);
                            tv_think.setEnabled(true);
                        }

                        @Override
                        public void onAdClose(String trackId) {
                            super.onAdClose(trackId);
                            // Closing the ad hides both the title and the ad container.
                            backTitle.setVisibility(View.GONE);
                            container.setVisibility(View.GONE);
                            animator.cancel();
                            tv_exit.setEnabled(true);
                            tv_think.setEnabled(true);
                        }

                        @Override
                        public void onError(String trackId, int errorCode, String errorMessage) {
                            super.onError(trackId, errorCode, errorMessage);
                            animator.cancel();
                            tv_exit.setEnabled(true);
                            tv_think.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
