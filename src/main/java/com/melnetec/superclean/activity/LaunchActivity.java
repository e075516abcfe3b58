/*
 * Runs the launch screen. On creation it resets the per-day cleaning counters when the stored
 * last-clean date differs from today. It then either shows a privacy-consent dialog or, if consent
 * is already stored, sets up the user, reports startup and requests a full-screen ad. Skip and
 * show-error callbacks end in finishLaunch, and so do a dismissal while the screen is visible and
 * the three-second countdown that starts once the ad is shown. finishLaunch opens MainActivity
 * unless the launch-flag extra was set, then closes this screen. The fields paused,
 * countDownFinished and countDownTimer are shared by lifecycle methods and ad callbacks, and an
 * EventBus subscription lets other screens close this page.
 */
package com.melnetec.superclean.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util.AppInfoUtils;
import com.common.android.library_common.util.DialogConfig;
import com.common.android.library_common.util.DialogManager;
import com.common.android.library_common.util.PrivacyUtils;
import com.common.android.library_common.util.SpUtils;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_custom_dialog.CustomDialog;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.callback.FullScreenAdCallback;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.api.common.FeedbackApi;
import com.melnetec.superclean.api.stat.StartupApi;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.eventtypes.ET_LaunchLogic;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.my.BN_Person;
import com.melnetec.superclean.customview.SplashCountDownTimer;
import com.melnetec.superclean.utils.ActivityUtils;
import com.melnetec.superclean.utils.AdEventReporter;
import com.melnetec.superclean.utils.AdLayoutUtils;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.DateUtils;
import com.melnetec.superclean.utils.NetworkUtils;
import com.melnetec.superclean.utils.UmengHelper;
import com.melnetec.superclean.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.qb.adsdk.AdLoader;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.mon.MonSDK;
import com.qb.report.ReportAgent;
import com.qb.report.ReportSdk;
import com.umeng.analytics.MobclickAgent;
import com.wallpaper.WallpaperHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：启动页
 */
public class LaunchActivity extends AC_Base {

    private static final String TAG = "LaunchActivity";

    /**
     * Boolean intent extra. When true, finishAndNavigate only closes this screen without opening
     * MainActivity. On the consented path, a missing stored user id then routes through ensureUser
     * before the ad.
     */
    public static final String EXTRA_LAUNCH_FLAG = "extra_launch_flag";

    /**
     * The request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024;
    /**
     * 5000 ms serves both as the splash load timeout passed to AdLoader and as the progress
     * animation length, so the bar reaches 100 about when a splash load would give up.
     */
    private static final int SPLASH_TIMEOUT_MS = 5000;

    /**
     * "USER_INFO" preferences holding the user id, token and creation time written by initUser and
     * ensureUser.
     */
    private SpUtils userPrefs;
    /**
     * 广告容器
     */
    private FrameLayout adContainer;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * Animates the bar's progress from 0 to 100 with deceleration; cancelled by hideProgress once
     * a splash ad is displayed.
     */
    private ObjectAnimator progressAnimator;
    /**
     * 手机是否暂停，有可能是手机锁屏暂停，有可能是被别的Activity顶住
     */
    private boolean paused;
    private boolean fromLaunchFlag;
    /**
     * Taken once in onCreate and used as "now" for the day-change check.
     */
    private long launchStartTime;
    /**
     * Kept in a field so the agree handler can dismiss it after starting the consented flow.
     */
    private CustomDialog privacyDialog;

    /**
     * "sugarBean" preferences holding the clean counters, the consent record and the cached app
     * config JSON.
     */
    private SpUtils sugarPrefs = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    private boolean splashLoaded = false;
    private boolean privacyAgreed;
    /**
     * Splash load results in arrival order; a failed load appends null, so showSplashResponse
     * still finds a slot and falls through to finishing.
     */
    private List<AdSplashResponse> adResponses = new ArrayList<>();

    /**
     * When true, showSplashResponse reads index 1 of adResponses instead of index 0.
     */
    protected boolean useAlternateAd;

    /**
     * Request start time, compared in onLoaded to decide whether display is delayed.
     */
    private long splashRequestTime;

    /**
     * Set when the countdown completes so a later ad dismissal does not start a second finish.
     */
    private boolean countDownFinished;
    /**
     * Created only when an ad is shown; paused in onPause and onStop, resumed in onResume and
     * cancelled in onDestroy.
     */
    private SplashCountDownTimer countDownTimer;

    /**
     * Acts only when WallpaperHelper claims the result. It logs whether the wallpaper was actually
     * set, plus the click and back events, to both analytics channels, then opens MainActivity and
     * closes. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (WallpaperHelper.INSTANCE.handleActivityResult(this, requestCode, resultCode, data)) {
            if (WallpaperHelper.INSTANCE.isWallpaperSet(this)) {
                AnalyticsUtils.onEvent("successfully_set_ok");
                AnalyticsUtils.onEventByReport("successfully_set_ok");
            } else {
                AnalyticsUtils.onEvent("successfully_set_no");
                AnalyticsUtils.onEventByReport("successfully_set_no");
            }
            AnalyticsUtils.onEvent("viewpager_first_start_up_click");
            AnalyticsUtils.onEventByReport("viewpager_first_start_up_click");

            AnalyticsUtils.onEvent("viewpager_first_start_up_back");
            AnalyticsUtils.onEventByReport("viewpager_first_start_up_back");
            startMainActivity();
            finish();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(LaunchActivity.this, MainActivity.class);
        // With CLEAR_TOP, any activities above an existing MainActivity in the task are closed, so
        // returning from the splash does not stack screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LaunchActivity.this.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);

        super.onCreate(savedInstanceState);

        // BROUGHT_TO_FRONT means an existing task was brought forward. Closing at once keeps a
        // second splash flow from starting over screens already open.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        launchStartTime = System.currentTimeMillis();
        sugarPrefs = new SpUtils(this, "sugarBean");

        long lastCleanTime = sugarPrefs.getLong(AppConstants.CLEAN_COMPLETE_TIME_KEY, 0L);

        if (0L != lastCleanTime) {//打开过软件 且清理过加速
            try {
                Date dateNow = new Date(launchStartTime);
                Date dateLast = new Date(lastCleanTime);

                // Both times use the same pattern, so the reset depends only on the formatted
                // strings differing. For example, with a day-level pattern, a clean at 23:50 and a
                // launch at 00:10 the next day format differently and clear all four counters.
                String mDateNow = DateUtils.format(dateNow, DateUtils.DATE_PATTERN);
                String mDateLast = DateUtils.format(dateLast, DateUtils.DATE_PATTERN);

                //判断是否有天数改变
                if (!mDateNow.equals(mDateLast)) {
                    //清理次数设置为0
                    sugarPrefs.put(AppConstants.CLEAN_COMPLETE_COUNT_KEY, 0);
                    sugarPrefs.put(AppConstants.CLEAN_SPEED_TIME_KEY, 0L);
                    sugarPrefs.put(AppConstants.CLEAN_REDPACKAGE_TIME_KEY, 0L);
                    sugarPrefs.put(AppConstants.CLEAM_VIDEO_TIME_KEY, 0L);
                }
            } catch (Exception e) {
                // A formatting failure leaves the counters unchanged and the launch continues.
                e.printStackTrace();
            }
        }


        // The shared DialogManager must be configured before showPrivacyDialog asks it for a
        // dialog.
        DialogConfig dialogConfig = new DialogConfig.Builder(App.instance)
                .backgroundColor(android.R.color.white)
                .textColor(R.color.color_01)
                .warningIcon(android.R.drawable.ic_dialog_alert)
                .infoIcon(android.R.drawable.ic_dialog_info)
                .secondaryColor(R.color.color_02)
                .accentColor(R.color.color_01)
                .build();

        //配置之后就可以初始化了
        DialogManager.getInstance(App.instance).setConfig(dialogConfig);

        setContentView(R.layout.ac_launch);

        // Registration is needed for onEventMainThread to receive finish requests; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        adContainer = findViewById(R.id.frame_ad_container);
        fromLaunchFlag = getIntent().getBooleanExtra(EXTRA_LAUNCH_FLAG, false);
        userPrefs = new SpUtils(this, "USER_INFO");


        // 设置启动页面全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android P and later, content is laid out into the short-edge display cutout and
        // behind the status and translucent navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Decides the whole branch: without stored consent, nothing user-related or ad-related
        // starts until the dialog's agree button is pressed.
        privacyAgreed = PrivacyUtils.isAgreed(sugarPrefs);

        if (!privacyAgreed) {
            showPrivacyDialog();
        } else {
            userPrefs.put(AppConstants.IS_NEW_USER_LOAD_AD_KEY, true);
            initUser();
            reportStartup();
            // With the flag and no stored user id, ensureUser obtains a user before the ad.
            // Otherwise the ad is requested at once, while initUser's user request runs alongside
            // it.
            if (fromLaunchFlag) {
                String userId = userPrefs.getString("S_USER_PASSPORTID", "");
                if (TextUtils.isEmpty(userId)) {
                    ensureUser();
                } else {
                    showSplashAd();
                }
            } else {
                showSplashAd();
            }
        }
        // These events are sent on both branches, including before consent.
        AdEventReporter.report("start_page", this);

        AnalyticsUtils.onEvent("start_page_loading");
        AnalyticsUtils.onEvent("start_page_show");
        AnalyticsUtils.onEventByReport("start_page_show");

        progressBar = findViewById(R.id.launch_progress_bar);
        // The bar animates regardless of which branch ran; hideProgress or finishLaunch overrides
        // it later.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(SPLASH_TIMEOUT_MS);
        progressAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops finish events from reaching a dying activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancelling here stops the countdown's onFinish from calling finishLaunch after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Called when a splash ad appears. It hides the bar and its title and stops the animator so
     * the ad is unobstructed.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.launch_progress_title).setVisibility(View.INVISIBLE);
        progressAnimator.cancel();
    }

    /**
     * Delivered on the main thread; only TASKID_FINISH_PAGE has an effect, closing this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_LaunchLogic event) {
        switch (event.taskId) {
            case ET_LaunchLogic.TASKID_FINISH_PAGE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back presses, so the user cannot leave during the splash; the privacy dialog
        // has its own exit button instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as hidden so ad-dismiss callbacks do not close it, and freezes the
        // countdown until onResume.
        paused = true;
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ads are shown again only if the privacy agreement is already recorded.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The system permission dialog pauses this activity, so the flag is cleared before the
            // ad is requested again.
            paused = false;
            if (privacyAgreed) showSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown is resumed only after a pause; a first onResume leaves it alone.
        if (paused) {
            if (countDownTimer != null) countDownTimer.resume();
        }
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtils.onEvent("start_page_exit");
        paused = true;
        if (countDownTimer != null) countDownTimer.pause();
    }

    /**
     * Scans installed apps on a background thread and stores the list on the App object; nothing
     * waits for or is notified of completion.
     */
    private void loadAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BN_AppInfo> allAppInfos =
                        AppUtils.getInstalledApps(ContextHolder.getContext(), null);
                ((App) getApplication()).setInstalledApps(allAppInfos);
            }
        }).start();
    }

    /**
     * Sends channel metadata, the advertising id and the device id. A successful response is
     * serialized back to JSON and cached under JSON_INFO_KEY. A failure writes nothing, so any
     * previously cached copy stays.
     */
    private void reportStartup() {
        StartupApi.report(this, AppInfoUtils.getMetaData(LaunchActivity.this, "UMENG_CHANNEL"), "1.1.6",
                AdSdk.getInstance().getOaid(), AppInfoUtils.getDeviceId(ContextHolder.getContext()), "YOUR_APP_ID",
                new HttpCallback<JsonElement>(this) {
                    @Override
                    protected void onSuccess(JsonElement jsonObject) {
                        SpUtils adFilePrefs = new SpUtils(ContextHolder.getContext(), AppConstants.AD_FILE_NAME_COPY_KEY);
                        String jsonString = new Gson().toJson(jsonObject);
                        adFilePrefs.put(AppConstants.JSON_INFO_KEY, jsonString);
                    }

                    @Override
                    protected void onFailure(BN_Exception e) {
                    }
                }, false, null);
    }

    /**
     * Every splash request in this class goes through the full-screen ad path.
     */
    private void showSplashAd() {
        showFullScreenAd();
    }

    /**
     * 获取应用配置信息
     */
    private void fetchAppConfig() {
        // The config map is serialized to JSON, cached in sugarPrefs and handed to
        // CleanDataManager. On failure nothing is written and the previous cache remains.
        FeedbackApi.requestAppConfig(this, new HttpCallback<Map<String, String>>(this) {
            @Override
            protected void onSuccess(Map<String, String> configMap) {
                String configJson = new Gson().toJson(configMap);
                sugarPrefs.put("SP_APP_CONFIG_KEY", configJson);
                CleanDataManager.getInstance().setConfigJson(configJson);
            }

            @Override
            protected void onFailure(BN_Exception errorThrowable) {
            }
        }, false, requestTag);
        // Reported as soon as the request is sent, not when it succeeds.
        AdEventReporter.report("active_user", this);
    }

    private void loadSplashAd() {
        try {
            String posId;
            if (!privacyAgreed) {
                if (!TextUtils.isEmpty("YOUR_MEDIA_ID")) {
                    AdLayoutUtils.setSplashPosId("YOUR_NO_PRIVACY_SPLASH_POS_ID");
                }
                posId = AppConstants.TRACK_O105;//未同意协议时拉取的广告
            } else {
                if (!TextUtils.isEmpty("YOUR_MEDIA_ID")) {
                    AdLayoutUtils.setSplashPosId("YOUR_SPLASH_POS_ID");
                }
                posId = AppConstants.TRACK_O101;
            }
            // Going offline closes the screen at once instead of waiting out the 5000 ms load
            // timeout.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                finishLaunch(false);
                return;
            }
            // A fresh list per request keeps index 0 tied to this request's result.
            adResponses = new ArrayList<>();
            splashRequestTime = System.currentTimeMillis();
            AdLoader.loadSplash(activity, posId, SPLASH_TIMEOUT_MS, new AdLoadListener<AdSplashResponse>() {

                @Override
                public void onLoaded(AdSplashResponse response) {
                    splashLoaded = true;
                    adResponses.add(response);

                    // 加载过快时延迟展示
                    if (System.currentTimeMillis() - splashRequestTime <= 500L) {
                        // Example: a load returning after 300 ms is shown 500 ms later, at about
                        // 800 ms; one returning after 700 ms is shown immediately.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSplashResponse();
                            }
                        }, 500L);
                    } else {
                        showSplashResponse();
                    }
                }

                @Override
                public void onError(String adId, int code, String message) {
                    // Appending null keeps the slot filled so showSplashResponse reaches its
                    // finishing branch.
                    adResponses.add(null);
                    showSplashResponse();
                }
            });
        } catch (Exception e) {
            // Any exception while preparing the request still leaves the screen instead of
            // stalling on it.
            e.printStackTrace();
            finishLaunch(false);
        }
    }

    /**
     * Offline, the launch finishes immediately. Otherwise the ad position is chosen by the consent
     * state, and the callbacks below drive the rest of the screen's lifetime.
     */
    private void showFullScreenAd() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            finishLaunch(false);
            return;
        }
        String position;
        if (!privacyAgreed) {//未同意隐私协议
            position = "t001";
        } else {//已经同意隐私协议
            position = "t002";
        }

        AdLayoutUtils.loadFullScreenAd(LaunchActivity.this, position, new FullScreenAdCallback() {
            @Override
            public void onAdSkip() {
                super.onAdSkip();
                // Skipping the ad ends the launch at once.
                finishLaunch(false);
            }

            @Override
            public void onAdDismiss() {
                super.onAdDismiss();
                // A dismissal counts only when the countdown has not already finished and the
                // screen is visible. The timer is cancelled, and finishing waits 200 ms on the
                // main looper.
                if (!countDownFinished && !paused) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(() -> finishLaunch(false), 200);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // The countdown starts only once the ad is actually visible.
                startCountDown();
            }

            @Override
            public void onAdShowError(int errorCode, String msg) {
                super.onAdShowError(errorCode, msg);
                // A display error ends the launch instead of leaving a blank screen.
                finishLaunch(false);
            }
        });
    }

    /**
     * Builds the consent text with the two link phrases made clickable, shows it in a
     * non-cancelable dialog and wires the exit and agree buttons.
     */
    private void showPrivacyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_private_hint, null);
        TextView exitButton = view.findViewById(R.id.tv_exit_app);
        TextView agreeButton = view.findViewById(R.id.tv_sure);
        TextView contentTextView = view.findViewById(R.id.tv_private_content);
        String contentStr = getResources().getString(R.string.private_contract);
        final SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
        // Each phrase is four characters long, hence the +4 span ends. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at the edges out of the link.
        final int userAgreementStart = contentStr.indexOf("用户协议");
        final int privacyPolicyStart = contentStr.indexOf("隐私政策");
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(@NonNull View widget) {
                              AnalyticsUtils.onEvent("user_agreement_click");
                              HtmlWebActivity.start(LaunchActivity.this, "用户协议", UrlUtils.getUserAgreementUrl());
                          }

                          @Override
                          public void updateDrawState(@NonNull TextPaint ds) {
                              super.updateDrawState(ds);
                              // Links are drawn in a fixed blue without an underline.
                              ds.setColor(Color.parseColor("#3C73ED"));
                              ds.setUnderlineText(false);
                          }
                      },
                userAgreementStart, userAgreementStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(@NonNull View widget) {
                              AnalyticsUtils.onEvent("privacy_policy_click");
                              HtmlWebActivity.start(LaunchActivity.this, "隐私政策", UrlUtils.getPrivacyPolicyUrl());
                          }

                          @Override
                          public void updateDrawState(@NonNull TextPaint ds) {
                              super.updateDrawState(ds);
                              ds.setColor(Color.parseColor("#3C73ED"));
                              ds.setUnderlineText(false);
                          }
                      },
                privacyPolicyStart, privacyPolicyStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTextView.setText(style);
        // A transparent highlight stops a coloured box from flashing over a tapped link.
        contentTextView.setHighlightColor(getResources().getColor(R.color.transparent));

        try {
            privacyDialog = DialogManager.getInstance(this).createDialog(null,
                    null, null, null, null, view,
                    null, null);
            // Neither Back nor an outside touch closes the dialog; only exit or agree does.
            privacyDialog.setBackCancelable(false);
            privacyDialog.setOutsideCancelable(false);
            privacyDialog.setCornerRadius(20f).show();
            AnalyticsUtils.onEvent("privacy_policy_view");
            AnalyticsUtils.onEventByReport("privacy_policy_view");
        } catch (Exception e) {
            e.printStackTrace();
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exiting stores no consent, so the dialog appears again on the next launch.
                LaunchActivity.this.finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick debounces repeated taps so the SDK setup below does not run twice.
                if (ActivityUtils.isFastClick()) return;
                // Consent is stored and the field updated first, so showSplashAd picks the
                // consented ad position.
                PrivacyUtils.setAgreed(sugarPrefs);
                privacyAgreed = true;

                ReportSdk.setProperty("$deviceId", AppInfoUtils.getDeviceId(ContextHolder.getContext()));
                ReportSdk.setProperty("$appId", "YOUR_APP_ID");

                ReportAgent.start(LaunchActivity.this, false);
                loadAppList();

                String channel = AppInfoUtils.getMetaData(getApplicationContext(), "UMENG_CHANNEL");
                // Pre-initialization runs only if it has not already happened.
                if (!AppUtils.isInitialized()) {
                    UmengHelper.preInit(App.instance, channel);
                }
                UmengHelper.init(App.instance, channel);
                UmengHelper.initPush(App.instance, channel);
                AnalyticsUtils.onEvent("startpage_button_agree");
                AnalyticsUtils.onEventByReport("startpage_button_agree");

                AdLayoutUtils.initAdSdk(channel);
                AdLayoutUtils.initMonSdk(channel);

                // OAID initialization runs only on Android Q and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    UmengHelper.initOaid(App.instance, channel);
                }

                // Same sequence as the consented branch of onCreate; the dialog is dismissed last.
                initUser();
                reportStartup();
                showSplashAd();
                privacyDialog.dismiss();
            }
        });
    }

    /**
     * 开屏广告播放完毕
     */
    private void onAdFinished() {
        finishLaunch(false);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. It shows the response at the
     * chosen index, or finishes when that slot holds null.
     */
    private void showSplashResponse() {
        if (isFinishing() || isDestroyed()) return;
        if (adResponses == null) return;
        AdSplashResponse response = adResponses.get(useAlternateAd ? 1 : 0);
        if (response != null) {
            response.show(adContainer, new FullScreenAdCallback() {
                @Override
                public void onAdDismiss() {
                    super.onAdDismiss();
                    // A dismissal while hidden keeps the screen open.
                    if (!paused) {
                        onAdFinished();
                    }
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    hideProgress();

                    // Fades the container in if it was left partly transparent.
                    if (adContainer.getAlpha() != 1f) {
                        adContainer.animate().alpha(1f).start();
                    }
                }

                @Override
                public void onAdShowError(int errorCode, String msg) {
                    super.onAdShowError(errorCode, msg);
                    onAdFinished();
                }
            });
        } else {
            onAdFinished();
        }
    }

    /**
     * 3000 ms total with 1000 ms ticks. Example: millisUntilFinished 2400 gives 2400/1000 = 2,
     * plus 1 = 3, displayed as "3s"; the numeric addition happens before string concatenation.
     */
    private void startCountDown() {
        final TextView tvCountDown = findViewById(R.id.tvCountDown);
        tvCountDown.setVisibility(View.VISIBLE);
        countDownTimer = new SplashCountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the activity is already finishing, the timer stops itself instead of updating
                // the label.
                if (!isFinishing()) {
                    tvCountDown.setText(millisUntilFinished / 1000 + 1 + "s");
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Set first so onAdDismiss ignores a dismissal that follows the countdown.
                countDownFinished = true;
                // If App tracks a current activity, it is closed first and the launch finishes 200
                // ms later; otherwise the launch finishes immediately.
                Activity currentActivity = App.instance.currentActivity;
                if (currentActivity == null) {
                    finishLaunch(false);
                } else {
                    currentActivity.finish();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> finishLaunch(false), 200);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * With a stored creation time, the stored user id is reused. Otherwise a user is requested and
     * its id, token and creation time are saved. Both paths pass the identity to the ad SDK,
     * MonSDK and the analytics profile, then fetch app config.
     */
    protected void initUser() {
        final String userId = userPrefs.getString("S_USER_PASSPORTID", "");
        String createTime = userPrefs.getString("CREATE_USER_TIME", "");
        // Whether a creation time is stored, not the user id, decides whether a new user is
        // requested.
        if (!TextUtils.isEmpty(createTime)) {
            AdSdk.getInstance().setUserId(userId);
            HashMap<String, String> userProperties = new HashMap<String, String>();
            userProperties.put("userCreateTime", createTime);
            AdSdk.getInstance().setUserProperties(userProperties);
            MonSDK.setUserCreateTime(createTime);
            MobclickAgent.onProfileSignIn(userId);
            fetchAppConfig();
        } else {
            FeedbackApi.requestUser(this, new HttpCallback<BN_Person>(this) {
                @Override
                protected void onSuccess(BN_Person person) {
                    userPrefs.put("S_USER_PASSPORTID", person.getUid());
                    userPrefs.put("S_USER_TOKEN", person.getToken());
                    userPrefs.put("CREATE_USER_TIME", person.getCreateTime());
                    AdSdk.getInstance().setUserId(person.getUid());
                    HashMap<String, String> userProperties = new HashMap<String, String>();
                    userProperties.put("userCreateTime", person.getCreateTime());
                    AdSdk.getInstance().setUserProperties(userProperties);
                    MonSDK.setUserCreateTime(person.getCreateTime());
                    MobclickAgent.onProfileSignIn(person.getUid());
                    fetchAppConfig();
                }

                @Override
                protected void onFailure(BN_Exception errorThrowable) {
                    // On failure, the error description replaces the progress title and bar; the
                    // separately started ad flow is unaffected.
                    View titleView = findViewById(R.id.launch_progress_title);
                    if (titleView != null) {
                        titleView.setVisibility(View.INVISIBLE);
                    }
                    TextView errorTextView = findViewById(R.id.launch_error);
                    if (errorTextView != null) {
                        errorTextView.setText(errorThrowable.getErrorDesc());
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, false, requestTag);
        }
    }

    /**
     * Like initUser, but the ad starts only after identity is settled: 1000 ms after reuse of
     * stored values, or after the request succeeds or fails. Offline with no stored user, it
     * finishes instead. It does not fetch app config.
     */
    protected void ensureUser() {
        final String userId = userPrefs.getString("S_USER_PASSPORTID", "");
        String createTime = userPrefs.getString("CREATE_USER_TIME", "");
        if (!TextUtils.isEmpty(createTime)) {
            AdSdk.getInstance().setUserId(userId);
            HashMap<String, String> userProperties = new HashMap<String, String>();
            userProperties.put("userCreateTime", createTime);
            AdSdk.getInstance().setUserProperties(userProperties);
            MonSDK.setUserCreateTime(createTime);
            MobclickAgent.onProfileSignIn(userId);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSplashAd();
                }
            }, 1000);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                finishLaunch(false);
                return;
            }
            FeedbackApi.requestUser(this, new HttpCallback<BN_Person>(this) {
                @Override
                protected void onSuccess(BN_Person person) {
                    MobclickAgent.onProfileSignIn(person.getUid());
                    userPrefs.put("S_USER_PASSPORTID", person.getUid());
                    userPrefs.put("S_USER_TOKEN", person.getToken());
                    userPrefs.put("CREATE_USER_TIME", person.getCreateTime());
                    AdSdk.getInstance().setUserId(person.getUid());
                    HashMap<String, String> userProperties = new HashMap<String, String>();
                    userProperties.put("userCreateTime", person.getCreateTime());
                    AdSdk.getInstance().setUserProperties(userProperties);
                    MonSDK.setUserCreateTime(person.getCreateTime());
                    showSplashAd();
                }

                @Override
                protected void onFailure(BN_Exception errorThrowable) {
                    showSplashAd();
                }
            }, false, requestTag);
        }
    }

    /**
     * Snaps the bar to 100 before leaving.
     */
    private void finishLaunch(boolean isSplash) {
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        finishAndNavigate();
    }

    private void finishAndNavigate() {
        // With the launch flag set, only this screen closes, returning to whatever is beneath it.
        if (!fromLaunchFlag) {
            startMainActivity();
        }
        finish();
    }
}
