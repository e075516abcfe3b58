/*
 * Shows the result page after a clean, boost or cooling action, chosen by the int extra
 * "result_act". initView runs setupResultContent first, which fills the header, sends page
 * analytics and either restores an ad layout or loads an interstitial. It then adds a
 * ResultFragment built from the same extras, because pageTitle, which the fragment receives, is
 * only set by that switch. The back key and the back button both go to handleExit, which records
 * return analytics and then finishes the page, opens home or leaves it open. statsId,
 * alreadyCleanFlag and fromNotification are set during setup and read again by handleReturnSource
 * and onStop.
 */
package com.melnetec.superclean.activity.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util.DensityUtils;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.ad.AdCallback;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.eventtypes.ET_AC_Main_Base;
import com.melnetec.superclean.utils.AdLayoutUtils;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.ActivityUtils;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.EventTracker;
import com.melnetec.superclean.utils.HighlightTextUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.adsdk.AdSdk;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ResultActivity extends BaseActivity {

    /**
     * Group and key passed to AppUtils.getSwitchValue in initView to decide whether the video row
     * is shown.
     */
    private static final String MODULE_SWITCH_KEY = "moduleSwitch";
    private static final String VIDEO_LIST_KEY = "video_list";

    /**
     * Sent to ResultFragment as its source title; stays empty for result types that have no case
     * in setupResultContent.
     */
    private String pageTitle = "";

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_fun_title)
    TextView tvFunTitle;

    @BindView(R.id.tv_fun_desc)
    TextView tvFunDesc;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.home_ks)
    FrameLayout homeKs;


    /**
     * Created in initView before setupResultContent, which reads the stored save_* values from it.
     */
    private SpUtils prefs;
    @BindView(R.id.ks_video_ll)
    LinearLayout ksVideoLl;
    @BindView(R.id.nestscroll)
    NestedScrollView nestscroll;

    @BindView(R.id.scroll_top_img)
    ImageView scrollTopImg;
    /**
     * Read in setupResultContent from the AppConstants.FROM_NOTIFICATION_KEY extra. It adds the
     * notification events and decides whether leaving finishes the page or posts the home hint.
     */
    private boolean fromNotification;

    @Override
    protected int getLayoutId() {
        return R.layout.act_normal_result;
    }

    /**
     * Same key string that ResultFragment uses in its bundle and that createIntent writes.
     */
    private static final String ALREADY_CLEAN_FLAG_KEY = "already_clean_flag";

    /**
     * Missing extras fall back to 0 or false. Intents from createIntent carry no interest or
     * preload extras, so those two arrive false.
     */
    private void addResultFragment() {
        int type = getIntent().getIntExtra("result_act", 0);
        boolean needInterest = getIntent().getBooleanExtra("result_fg_need_interest", false);
        boolean needPreLoadAd = getIntent().getBooleanExtra("result_fg_need_pre_load_ad", false);
        boolean alreadyClean = getIntent().getBooleanExtra(ALREADY_CLEAN_FLAG_KEY, false);
        ResultFragment fragment = ResultFragment.newInstance(pageTitle, type, needInterest, needPreLoadAd, alreadyClean);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment)
                .commit();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on the first event other than ACTION_UP. Down events are consumed, so the
        // framework never starts tracking them, and the ACTION_UP passed to super does not run the
        // default back handling. Auto-repeat down events while the key is held are only consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (event.getRepeatCount() == 0) handleExit();
                return true;
            }
        }
        // Every key other than back, and the back ACTION_UP, goes through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set at the end of setupResultContent. When true, the page calls AdLayoutUtils.updateLayout
     * instead of loading an interstitial, onStop calls it again with true, and handleReturnSource
     * passes statsId to storeAdToCache.
     */
    private boolean alreadyCleanFlag;

    @Override
    protected void initView() {
        // Sets the status bar to the header green. fitsSystemWindows keeps the content below the
        // status bar.
        ImmersionBar.with(this)
                .statusBarColorInt(Color.parseColor("#00C459"))
                .fitsSystemWindows(true)
                .init();

        prefs = new SpUtils(this);
        // Must run before addResultFragment, because pageTitle is assigned inside this call.
        setupResultContent();

        addResultFragment();
        // Toggles the scroll-to-top image. It is hidden only at scrollY 0; one pixel of scroll,
        // for example, already shows it.
        nestscroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    scrollTopImg.setVisibility(View.GONE);
                } else {
                    scrollTopImg.setVisibility(View.VISIBLE);
                }
            }
        });
        String videoListSwitch = AppUtils.getSwitchValue(MODULE_SWITCH_KEY, VIDEO_LIST_KEY);
        // Only the exact value "1" shows the video row. Null, empty, "0" or any other value hides
        // it.
        if (!TextUtils.isEmpty(videoListSwitch) && "1".equals(videoListSwitch)) {
            ksVideoLl.setVisibility(View.VISIBLE);
        } else {
            ksVideoLl.setVisibility(View.GONE);
        }
    }

    /**
     * ks_video_ll and tv_title are wired to this handler but have no case, so clicks on them do
     * nothing here.
     */
    @OnClick({R.id.iv_back, R.id.ks_video_ll, R.id.tv_title, R.id.scroll_top_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                handleExit();
                break;
            case R.id.scroll_top_img:
                // Jumps to the top without animation. The scroll listener then sees scrollY 0 and
                // hides the image.
                nestscroll.scrollTo(0, 0);
                break;
        }
    }


    /**
     * handleReturnSource runs first and may already finish the page, when the type has no tracking
     * id. When canShowDialog is true, the page closes here only if it came from a notification.
     * Otherwise the home page is opened.
     */
    private void handleExit() {
        handleReturnSource();
        // Runs even when handleReturnSource has already called finish, since finishing does not
        // stop this method.
        AdManager.getInstance().storeAdToCache("l304");
        if (ActivityUtils.canShowDialog(this)) {
            finishIfFromNotification();
        } else {
            ActivityUtils.openHome(this);
        }
    }


    /**
     * When the page did not come from a notification, nothing happens and the page stays open.
     */
    private void finishIfFromNotification() {
        if (fromNotification) {
            ActivityUtils.finishSelf(this);
        }
    }

    /**
     * Ad slot id passed to loadAd, AdLayoutUtils.updateLayout and storeAdToCache. It is "t201" for
     * the types that set it and null for the rest.
     */
    private String statsId;

    /**
     * Maps the result type to a return tracking id and an analytics name. A non-empty tracking id
     * goes to EventTracker.handleBack; an empty one finishes the page. For example, type 115 has
     * no case, so both stay empty and the page finishes without any return analytics.
     */
    private void handleReturnSource() {
        setPageActive(false);
        boolean isNewUser = getIntent().getBooleanExtra("RESULT_IS_NEW_USER", false);

        int action = getIntent().getIntExtra("result_act", 0);
        String trackEventId = "";
        String eventId = "";
        switch (action) {
            case 113:
                eventId = "手机降温结果页返回";
                trackEventId = "fv201";
                break;
            case 112:
                eventId = "超强省电结果页返回";
                trackEventId = "fv201";
                break;
            case 121: // 一键加速
                // New users get no tracking id, so a one-tap boost result finishes through the
                // else branch below instead of EventTracker.handleBack.
                if (isNewUser) {
                    trackEventId = "";
                } else {
                    trackEventId = "fv201";
                }
                eventId = "一键加速结果页返回";
                break;
            case 122: // 一键清理
                eventId = "一键清理结果页返回";
                trackEventId = "fv201";
                break;
            case 114: // 检测网络
                eventId = "WiFi检测结果页返回";
                trackEventId = "fv201";
                break;
            // Type 116 sets only the tracking id, so no home_page_show event is sent for it.
            case 116: // 深度清理
                trackEventId = "fv201";
                break;
            case 120: //微信清理
                trackEventId = AppConstants.WECHAT_RESULT_BACK_ID;
                break;
        }
        if (!TextUtils.isEmpty(trackEventId)) {
            // Only pages opened with the already-clean flag pass their slot id to the ad cache
            // here.
            if (alreadyCleanFlag) {
                AdManager.getInstance().storeAdToCache(statsId);
            }
            EventTracker.handleBack(this, trackEventId);
        } else {
            // The home hint event is posted only when the page was not opened from a notification.
            if (!fromNotification) {
                EventBus.getDefault().post(new ET_AC_Main_Base(ET_AC_Main_Base.HOME_HINT_DIALOG));
            }
            ActivityUtils.finishSelf(this);


        }
        // Only types 113, 112, 121, 122 and 114 set eventId, so only they record and report
        // home_page_show.
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsUtils.recordEvent("home_page_show", eventId);
            AnalyticsUtils.reportEvent("home_page_show", eventId);
        }
    }

    /**
     * Fills the header for the type, sends page analytics, then either restores the ad layout or
     * loads an interstitial. statsId is only assigned for 113, 112, 122, 121, 116 and 120; the other
     * types leave it null. Unlisted types also keep the empty pageTitle.
     */
    private void setupResultContent() {
        int type = getIntent().getIntExtra("result_act", 0);
        fromNotification = getIntent().getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
        // Fallback page event for types without a case, so every result type sends one page event
        // at the end.
        String eventId = "one_click_clear_results_page";
        String entryEventId = "";

        switch (type) {
            case 113:
                pageTitle = "手机降温结果页";
                tvTitle.setText("瞬间降温");
                statsId = "t201";
                // The count defaults to 3, giving "成功降温3℃". The highlight starts at index 4, after
                // the four leading characters, and colours the number and unit.
                String coolingText = "成功降温" + prefs.getInt("save_temper_num", 3) + "℃";
                SpannableStringBuilder builder = HighlightTextUtils.highlight(coolingText, 4, coolingText.length(), "#FFE853");
                tvFunTitle.setText(builder);

                LogUtil.log("getTemperatureOverTime2 === " + prefs.getString("save_temper_time", "40S"));
                // The stored time defaults to "40S" and is shown as the start of the description.
                tvFunDesc.setText(prefs.getString("save_temper_time", "40S") + "后达到最佳降温效果");
                if (fromNotification) {
                    AnalyticsUtils.onEvent("notification_bar_instant_cooling_true");
                    AnalyticsUtils.onEventByReport("notification_bar_instant_cooling_true");
                }
                eventId = "instant_cooling_results_page";
                break;
            case 112:
                pageTitle = "超强省电结果页";
                tvTitle.setText("超强省电");
                statsId = "t201";
                String standbyText = "延长待机时长" + prefs.getString("save_battery_more_time",
                        "30分钟");
                // Index 6 skips the six-character prefix, so only the stored duration is
                // highlighted, "30分钟" by default.
                SpannableStringBuilder power = HighlightTextUtils.highlight(standbyText, 6, standbyText.length(), "#FFE853");
                tvFunTitle.setText(power);
                tvFunDesc.setText("电池已达到最佳状态");
                if (fromNotification) {
                    AnalyticsUtils.onEvent("notification_bar_save_electricity_true");
                    AnalyticsUtils.onEventByReport("notification_bar_save_electricity_true");
                    AnalyticsUtils.recordEvent("phone_save_electricity", "常驻通知栏一键省电");
                }
                eventId = "power_saving_results_page";
                break;
            case 122: // 一键清理
                pageTitle = "垃圾清理结果页";
                tvTitle.setText("一键清理");
                statsId = "t201";
                if (fromNotification) {
                    AnalyticsUtils.recordEvent("phone_clean", "常驻通知栏一键清理");
                    entryEventId = "notification_bar_a_key_to_clean_true";
                }

                String size2Show = AppUtils.formatSize(this, CleanPrefs.getCurrentPhoneCleanSize(this));

                // The highlight runs from 0 to the length of the formatted size, so only the size
                // before "垃圾已清理" is coloured.
                SpannableStringBuilder clean = HighlightTextUtils.highlight(size2Show + "垃圾已清理",
                        0, size2Show.length(), "#FFE853");
                tvFunTitle.setText(clean);
                // Two decimals in the default locale; for example, 12.3 becomes "12.30%".
                String rate = String
                        .format("%.2f", CleanPrefs.getTotalCleanRubbishPercent(this)) + "%";
                tvFunDesc.setText("存储空间节省" + rate);
                break;
            case 114:
                pageTitle = "网络加速结果页";
                tvTitle.setText("网络加速");
                String networkText = "当前网络已提升" + prefs.getInt("save_net_speed_up", 20) + "%";
                // Index 7 skips the seven-character prefix; the default of 20 gives a highlighted
                // "20%".
                SpannableStringBuilder network = HighlightTextUtils.highlight(networkText, 7, networkText.length(), "#FFE853");
                tvFunTitle.setText(network);
                tvFunDesc.setText("网络通畅，告别卡顿");
                eventId = "network_speed_up_results_page";
                break;
            case 115: // 红包加速
                pageTitle = "红包加速结果页";
                tvTitle.setText("红包加速");
                // The stored value is a string that already contains its unit, "20%" by default,
                // highlighted from index 5.
                String redPacketText = "已提升手速" + prefs.getString("save_red_packet_speed_up", "20%");
                SpannableStringBuilder redPacket = HighlightTextUtils.highlight(redPacketText, 5, redPacketText.length(), "#FFE853");
                tvFunTitle.setText(redPacket);
                tvFunDesc.setText("试试其他功能吧^-^");
                eventId = "red_quick_results_page";
                break;
            case 121: // 一键加速
                pageTitle = "一键加速结果页";
                statsId = "t201";
                if (fromNotification) {
                    AnalyticsUtils.recordEvent("phone_to_speed_up", "常驻通知栏一键加速");
                    entryEventId = "notification_bar_push_to_pass_true";
                }

                tvTitle.setText("一键加速");
                String speedUpText = "运行速度已提升" + CleanPrefs.getPhoneBoostUpPercent(this) + "%";
                SpannableStringBuilder speedUp = HighlightTextUtils.highlight(speedUpText, 7, speedUpText.length(), "#FFE853");
                tvFunTitle.setText(speedUp);
                String cleanedAppsText = "成功清理" + CleanPrefs.getPhoneBoostCleanAppSize(this) + "款软件";
                // End index is length minus 3, so the trailing "款软件" is excluded. For example, 5
                // apps gives "成功清理5款软件" and only "5" at index 4 is highlighted.
                SpannableStringBuilder cleanedApps = HighlightTextUtils.highlight(cleanedAppsText, 4, cleanedAppsText.length() - 3, "#FFE853");
                tvFunDesc.setText(cleanedApps);

                eventId = "push_to_pass_results_page";
                break;

            case 116:
                pageTitle = "深度清理结果页";
                statsId = "t201";
                tvTitle.setText("深度清理");
                // With no "size" extra, 1000 is formatted instead.
                String size2TrashShow = AppUtils.formatSize(this, getIntent().getLongExtra("size", 1000));
                String clear2Size = "已清理" + size2TrashShow;
                SpannableStringBuilder deep = HighlightTextUtils.highlight(clear2Size, 3, clear2Size.length(), "#FFE853");
                tvFunTitle.setText(deep);
                tvFunDesc.setText("试试其他功能吧^-^");
                if (fromNotification) {
                    AnalyticsUtils.onEventByReport("notification_bar_deep_clean_true");
                }
                eventId = "deep_clean_results_page";
                break;
            case 120: //微信专清
                pageTitle = "微信专清结果页";
                statsId = "t201";
                tvTitle.setText("微信清理");
                // For type 120, updateLayout is called with "t201" whatever the flag is. If
                // alreadyCleanFlag is true, it is called a second time after the switch.
                AdLayoutUtils.updateLayout(this, "t201", false);

                long wechatTrashSize = getIntent().getLongExtra("size", -1);
                // A size of -1, which is also the default when the extra is absent, shows the
                // unsupported-version text instead of a size.
                if (wechatTrashSize == -1) {
                    tvFunTitle.setText("暂不支持Android11版本哦");
                    tvFunDesc.setText("试试其他功能吧^-^");
                } else {
                    String wechatSizeText = AppUtils.formatSize(this,
                            wechatTrashSize);
                    String wechatCleanText = "已清理" + wechatSizeText;
                    SpannableStringBuilder wechat = HighlightTextUtils.highlight(wechatCleanText,
                            3, wechatCleanText.length(), "#FFE853");
                    tvFunTitle.setText(wechat);
                    tvFunDesc.setText("试试其他功能吧^-^");
                }

                eventId = "wechat_clean_results_page";
                break;
            default:
                tvTitle.setText("清理大师");
                tvFunTitle.setText("手机干干净净");
                tvFunDesc.setText("试试其他功能吧^-^");
                break;
        }
        // entryEventId is set only for types 122 and 121 opened from a notification. The other
        // types send their notification events inside the switch.
        if (!TextUtils.isEmpty(entryEventId)) {
            AnalyticsUtils.onEvent(entryEventId);
            AnalyticsUtils.onEventByReport(entryEventId);
        }
        AnalyticsUtils.onEvent(eventId);
        AnalyticsUtils.onEventByReport(eventId);
        // Read after the switch, so statsId is already set, or still null, when the ad branch
        // below uses it.
        alreadyCleanFlag = getIntent().getBooleanExtra(ALREADY_CLEAN_FLAG_KEY, false);
        if (alreadyCleanFlag) {
            AdLayoutUtils.updateLayout(this, statsId, false);
        } else {
            loadAd(statsId);
        }
    }

    /**
     * On each stop, an already-clean page calls updateLayout again with true for its slot.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (alreadyCleanFlag) {
            AdLayoutUtils.updateLayout(this, statsId, true);
        }
    }

    /**
     * The callback ignores its result, so the page behaves the same whether or not the
     * interstitial shows.
     */
    private void loadAd(String id) {
        AdManager.getInstance().showInterstitialAd(this, id, new AdManager.AdResultCallback() {
            @Override
            public void onResult(boolean show) {

            }
        });
    }

    /**
     * Always passes fromNotification as false.
     */
    public static void launch(Context context, int type, boolean alreadyCleanFlag) {
        Intent intent = createIntent(context, type, false, alreadyCleanFlag);
        context.startActivity(intent);
    }

    @NotNull
    public static Intent createIntent(Context context, int type, boolean fromNotification, boolean alreadyCleanFlag) {
        Intent intent = new Intent(context, ResultActivity.class);
        // A timestamp action makes each Intent distinct under Intent.filterEquals. PendingIntents
        // made from these intents are therefore not merged with earlier ones.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.putExtra("fromNotification", fromNotification);
        intent.putExtra("result_act", type);
        // setFlags replaces any earlier flags. CLEAR_TOP removes activities above an existing
        // ResultActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ALREADY_CLEAN_FLAG_KEY, alreadyCleanFlag);
        return intent;
    }


    private void logAdState(boolean adIsOpen, String type) {
        LogUtil.log("AD_SDK", "adIsOpen = " + (adIsOpen) + "  " + type);
    }

    /**
     * Shows the interstitial ad if ads are on, then goes to the main page or finishes.
     */
    private void showAdThenNavigate(String adId, boolean shouldFinishAfter,
                                    boolean navigateToMain) {
        logAdState(CleanDataManager.getInstance().isAdLoaded(), adId);
        // Without a loaded ad, the navigation below runs at once.
        if (CleanDataManager.getInstance().isAdLoaded()) {
            float screenWidthPix = UIUtil.getScreenWidth(this);
            float paddingLRPix = DensityUtils.dp2px(this, 40);
            // The ad width is the screen width minus 40dp on each side, in dp. For example, 1080px
            // at density 3 loses 240px, leaving 840px, which is 280dp.
            float adViewWidthDp = DensityUtils.px2dp(this, screenWidthPix - 2 * paddingLRPix);
            AdSdk.getInstance()
                    .showInterstitialAd(
                            this,
                            adId,
                            adViewWidthDp,
                            new AdCallback() {
                                @Override
                                public void onAdClose(String unId) {
                                    super.onAdClose(unId);
                                    // navigateToMain takes priority over shouldFinishAfter; when
                                    // both are false, the page stays open.
                                    if (navigateToMain) {
                                        Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        if (shouldFinishAfter) {
                                            finish();
                                        }
                                    }
                                }

                                @Override
                                public void onError(String unId, int code, String errorMessage) {
                                    super.onError(unId, code, errorMessage);
                                    if (navigateToMain) {
                                        Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        if (shouldFinishAfter) {
                                            finish();
                                        }
                                    }
                                }
                            });
        } else {
            if (navigateToMain) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                if (shouldFinishAfter) {
                    finish();
                }
            }
        }
    }

}
