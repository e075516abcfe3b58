/*
 * Drives a home screen that shows four phone-maintenance cards (memory, storage junk, battery,
 * temperature) and a nearby Wi-Fi panel, and routes taps to the matching scan, result or settings
 * screens. Each card's update method asks CleanConditions whether work is due and shows either a
 * red "needs work" text or a green "done" text. In the done case it schedules a task id that later
 * arrives as an ET_Clean event and refreshes that same card. Wi-Fi status is held in the wifiState
 * field, which updateWifiState, refreshWifiViews and the receiver callbacks write and the click
 * handlers read to choose what a tap does. The activity field must be set by onAttach before any
 * view work runs, and onDetach clears it again.
 */
package com.melnetec.superclean.activity.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.util.DialogManager;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util.SpUtils;
import com.common.android.library_common.util.ToastUtils;
import com.common.android.library_common.utils.screen.ScreenUtils;
import com.common.android.library_custom_dialog.CustomDialog;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.cleandeep.DeepCleanScanActivity;
import com.melnetec.superclean.activity.netspeed.EnhanceSignalActivity;
import com.melnetec.superclean.activity.netspeed.NetSpeedCheckActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.setting.NotificationActivity;
import com.melnetec.superclean.activity.setting.SettingActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatScanActivity;
import com.melnetec.superclean.activity.wifi.WifiDetectionActivity;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.WifiItem;
import com.melnetec.superclean.bean.eventtypes.ET_AC_Main_Base;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.customview.ShadowLayout;
import com.melnetec.superclean.customview.VerPicTextView;
import com.melnetec.superclean.service.CleanService;
import com.melnetec.superclean.service.WifiStateReceiver;
import com.melnetec.superclean.utils.AdLayoutUtils;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.ActivityUtils;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppInstallUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanConditions;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.DeviceStatsUtils;
import com.melnetec.superclean.utils.HighlightTextUtils;
import com.melnetec.superclean.utils.NetworkUtils;
import com.melnetec.superclean.utils.NotificationHelper;
import com.melnetec.superclean.utils.TaskScheduler;
import com.melnetec.superclean.utils.TemperatureSensor;
import com.melnetec.superclean.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

import net.common.utils.lifecycle.LifecycleUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that permission results, forwarded from
 * onRequestPermissionsResult, arrive in onPermissionsGranted and onPermissionsDenied.
 */
public class HomeFragment extends FG_Tab implements EasyPermissions.PermissionCallbacks {

    /**
     * Used for the location request and also reused by requestWriteStoragePermission, so a granted
     * storage request also runs onPermissionsGranted, which re-checks Wi-Fi state and registers
     * the receiver.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1024;

    /**
     * Created once by registerWifiReceiver, which treats a non-null value as already registered;
     * it is unregistered only in onDestroy.
     */
    private WifiStateReceiver wifiReceiver;

    /**
     * Wi-Fi on and connected; together with the connected no-location case, the only state in
     * which handleWifiAction opens the speed-up and detection screens.
     */
    private static final int WIFI_STATE_CONNECTED = 3;

    /**
     * Negative codes mark conditions checked before the radio itself: location permission missing
     * (-2) and location services off (-3).
     */
    private static final int WIFI_STATE_NO_PERMISSION = -2;
    private static final int WIFI_STATE_NO_LOCATION_SERVICE = -3;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @BindView(R.id.lottie_security_check)
    LottieAnimationView lottieSecurityCheck;

    @BindView(R.id.lottie_network_speed)
    LottieAnimationView lottieNetworkSpeed;

    @BindView(R.id.ll_network_speed)
    LinearLayout llNetworkSpeed;

    @BindView(R.id.cooling_tv)
    TextView coolingTv;
    @BindView(R.id.ad_sl)
    ShadowLayout adSl;
    @BindView(R.id.cooling_temp_tv)
    TextView coolingTempTv;

    @BindView(R.id.vptv_clean_ram)
    VerPicTextView vptvCleanRam;
    @BindView(R.id.vptv_battery)
    VerPicTextView vptvBattery;
    @BindView(R.id.vptv_clean_rom)
    VerPicTextView vptvCleanRom;
    @BindView(R.id.tv_wifi_title_status)
    TextView tvWifiTitleStatus;
    @BindView(R.id.tv_small_wifi_status)
    TextView tvWifiName;

    @BindView(R.id.tv_wifi_hint)
    TextView tvWifiHint;
    @BindView(R.id.iv_big_wifi_status)
    ImageView ivWifiSignal;

    @BindView(R.id.new_msg_view)
    View voNewMsgView;
    @BindView(R.id.iv_notice)
    ImageView ivNotice;

    @BindView(R.id.load_more_con)
    LinearLayout llLoadMore;
    @BindView(R.id.tv_open_wifi)
    TextView tvOpenWifi;
    @BindView(R.id.load_more)
    TextView tvLoadMore;
    @BindView(R.id.more_wifi_image)
    ImageView ivMoreWifi;
    @BindView(R.id.ll_more_wifi)
    LinearLayout llMoreWifi;
    /**
     * When true, refreshWifiList shows every scanned network; when false it caps the list at six.
     */
    private boolean isShowLoadMore = false;
    /**
     * Set by showNewMsg; the notice icon opens the notification screen only while this is true.
     */
    private boolean hasNewMsg = false;

    //置顶广告露出次数
    private int topAdIsExposureCount = 0;
    @BindView(R.id.nestscroll)
    NestedScrollView nestedScrollView;
    @BindView(R.id.rl_ad_top)
    ViewGroup rlAdTop;

    @BindView(R.id.ll_security_check)
    LinearLayout llSecurityCheck;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.practical_tool_sl)
    ShadowLayout practicalToolSl;

    @BindView(R.id.clean_sl)
    ShadowLayout cleanSl;

    @BindView(R.id.tv_wifi_tip_bottom)
    TextView tvWifiTipBottom;
    @BindView(R.id.tv_wifi_title_status_bottom)
    TextView tvWifiTitleStatusBottom;
    @BindView(R.id.tv_phone_label)
    TextView tvPhoneLabel;

    /**
     * Bytes of junk summed by computeJunkSize, shown by updateRomView and saved as the pending
     * clean size. It is only ever added to, so a recount must start from 0.
     */
    private long junk_all_size;

    // wifi状态定义
    private static final int WIFI_STATE_CLOSED = -1;         // wifi关闭
    private static final int WIFI_STATE_DISCONNECTED = 1;    // wifi开启，未连接

    /**
     * Host activity, used as the Context throughout; set in onAttach and cleared in onDetach,
     * which is why refreshWifiList, refreshWifiViews and isActivityAlive test it for null.
     */
    private Activity activity;

    //wifi列表
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Replaced by a new list on every refreshWifiList call rather than cleared in place.
     */
    private List<WifiItem> mList;
    private WifiListAdapter mAdapter;
    /**
     * Password dialog built by showConnectDialog; its two button listeners dismiss it.
     */
    private CustomDialog mConnectDialog;

    @BindView(R.id.cl_wifi_not_open)
    ConstraintLayout clWifiNotOpen;

    @BindView(R.id.scroll_top_img)
    ImageView scrollTopImg;

    /**
     * Both location permissions; hasPermissions needs all of them, so either one missing counts as
     * no permission.
     */
    private String[] wifiPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Starts at 0, which matches none of the WIFI_STATE_ constants, so until an update path sets
     * it the Wi-Fi taps in onClick and handleWifiAction fall through every branch and do nothing.
     */
    private int wifiState = 0;

    /**
     * Kept so onDestroy can cancel the endless pulse started by startPulseAnimation.
     */
    private ObjectAnimator scaleAnimator;

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * onActivityResult does nothing for the Wi-Fi settings code and re-checks Wi-Fi state for the
     * location settings code.
     */
    private static final int WIFI_SETTINGS_REQUEST_CODE = 555;
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 556;

    // 获取模块开关的key
    private static final String MODULE_SWITCH_KEY = "moduleSwitch";
    /**
     * Second-level keys read under MODULE_SWITCH_KEY by updateModuleVisibility; each panel shows
     * only when its value is exactly "1".
     */
    private static final String PRACTICAL_TOOL_SWITCH_KEY = "sygj";
    private static final String CLEAN_MODULE_SWITCH_KEY = "qlmk";

    /**
     * Resolved in onViewCreated before updateTemperatureView first uses them as the green and red
     * highlight colors.
     */
    private int colorGood;
    private int colorSerious;

    /**
     * Created in onViewCreated before the first card update; every card update reads or writes
     * saved values through it, so none may run earlier.
     */
    private SpUtils prefs;

    /**
     * Starts false, so connection-change broadcasts are ignored until the receiver first reports
     * the radio as on.
     */
    private boolean wifiRadioEnabled = false;

    /**
     * When a boost is due it computes used/total memory as a whole percent, e.g. 3 GB used of 4 GB
     * gives 75, saves it under two keys and highlights "75%" in red, from index 4 (after the
     * four-character label) to the end. Otherwise it schedules task 602 and shows the saved
     * percent minus CleanPrefs.getPhoneBoostUpPercent, e.g. 75 - 20 = 55, highlighting 4 to 4 + 2
     * + 1 = 7, which covers "55%".
     */
    private void updateRamView() {
        if (CleanConditions.shouldBoost(activity)) {
            long totalMemory = AppUtils.getTotalMemory(activity);
            // The float cast keeps the fraction; integer division would give 0 for any use below
            // the total. The int cast truncates, so 74.9 becomes 74.
            int usedPercent = (int) ((((float) AppUtils.getUsedMemory(activity)) / totalMemory) * 100);
            String type_desc = "内存占用" + usedPercent + "%";
            prefs.put("save_phone_boost_percent", usedPercent);
            prefs.put("notification_boost_present_red", usedPercent);
            vptvCleanRam.setHighlightText(type_desc, 4, type_desc.length(), getString(R.string.color_red));
        } else {
            // Delay is INTERVAL + 1000 minus the time since the last boost, so task 602 fires one
            // second after CleanConditions.INTERVAL has passed since that boost, and
            // onEventMainThread then redraws this card.
            TaskScheduler.schedule(602, CleanConditions.INTERVAL + 1000 - (System.currentTimeMillis() - CleanPrefs.getPhoneBoostCleanTime(activity)));
            // Falls back to 20 when no percent was ever saved.
            int redValue = prefs.getInt("save_phone_boost_percent", 20);
            int applyValue = CleanPrefs.getPhoneBoostUpPercent(activity);
            int shownPercent = redValue - applyValue;
            String type_desc = "内存占用" + shownPercent + "%";
            vptvCleanRam.setHighlightText(type_desc, 4, 4 + String.valueOf(shownPercent).length() + 1, getString(R.string.color_green));
        }
        // Each card update ends by refreshing CleanService after its saved values have changed.
        CleanService.refresh(activity);
    }

    /**
     * When cleaning is due, shows junk_all_size formatted and highlights only the size prefix in
     * red, so computeJunkSize must have filled the field first. Otherwise it schedules task 604
     * and shows the total cleaned so far, highlighting from index 3, just past the three-character
     * label.
     */
    private void updateRomView() {
        if (CleanConditions.shouldClean(activity)) {
            // 直接显示需要清理的大小
            String need_clean = AppUtils.formatSize(activity, junk_all_size);
            String type_desc = need_clean + "待清理";
            vptvCleanRom.setHighlightText(type_desc, 0, need_clean.length(), getString(R.string.color_red));
        } else {
            // 已清理
            TaskScheduler.schedule(604, CleanConditions.INTERVAL + 1000 - (System.currentTimeMillis() - CleanPrefs.getPhoneCleanTime(activity)));
            long hasClean = CleanPrefs.getTotalCleanRubbish(activity);
            String type_desc = "已清理" + AppUtils.formatSize(activity, hasClean);
            vptvCleanRom.setHighlightText(type_desc, 3, type_desc.length(), getString(R.string.color_green));
        }
        CleanService.refresh(activity);
    }

    /**
     * When saving is due, counts power-draining installed apps, saves the count and highlights the
     * number plus one following character, e.g. "5个应用耗电" highlights indexes 0 to 2, "5个".
     * Otherwise it schedules task 600 and shows the saved extra time, defaulting to "30分钟",
     * highlighting only that suffix by counting back from the end.
     */
    private void updateBatteryView() {
        if (CleanConditions.shouldSaveBattery(activity)) {
            //显示耗电应用个数
            int power_app_num = DeviceStatsUtils.getPowerAppCount(AppUtils.getInstalledApps(activity, null));

            prefs.put("save_power_app_num", power_app_num);

            String type_desc = power_app_num + "个应用耗电";
            vptvBattery.setHighlightText(type_desc, 0, String.valueOf(power_app_num).length() + 1, "#FF2929");
        } else {
            TaskScheduler.schedule(600, CleanConditions.INTERVAL + 1000 - (System.currentTimeMillis() - CleanPrefs.getBatteryCleanTime(activity)));
            //延长时间
            String time = prefs.getString("save_battery_more_time", "30分钟");
            String type_desc = "延长时间" + time;
            vptvBattery.setHighlightText(type_desc, type_desc.length() - time.length(), type_desc.length(), "#00C459");
        }
        CleanService.refresh(activity);
    }

    /**
     * When cooling is due, reads the sensor, swaps in a fallback for any reading outside 25 to 48
     * °C, e.g. 52 or 20 is replaced while 25 and 48 are kept, and saves the shown value. Otherwise
     * it schedules task 601 from the time saved under clean_time_temperature and repeats the saved
     * value, which is 0 if no hot reading was ever saved. The highlights start after the
     * four-character and five-character labels.
     */
    private void updateTemperatureView() {
        if (CleanConditions.shouldCool(activity)) {
            // 温度超出合理范围时改用备用值
            int temperature = TemperatureSensor.getInstance().getTemperature();
            if (temperature > 48 || temperature < 25) {
                temperature = DeviceStatsUtils.getFallbackTemperature();
            }

            coolingTv.setBackgroundResource(R.drawable.bg_clean_btn_corner_red);
            String result = "温度高达" + temperature + "℃";
            coolingTempTv.setText(HighlightTextUtils.highlight(result, 4, result.length(), colorSerious));
            prefs.put("save_temper_real", temperature);
        } else {
            TaskScheduler.schedule(601, CleanConditions.INTERVAL + 1000 - (System.currentTimeMillis() - prefs.getLong("clean_time_temperature", 0L)));
            String result = "CPU温度" + prefs.getInt("save_temper_real", 0) + "℃";

            coolingTempTv.setText(HighlightTextUtils.highlight(result, 5, result.length(), colorGood));

            coolingTv.setBackgroundResource(R.drawable.bg_clean_btn_corner);
        }
        CleanService.refresh(activity);
    }

    /**
     * inflateLayout and wrapContentView come from FG_Tab; the empty string is passed through
     * unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflateLayout(R.layout.fragment_home, container);
        return wrapContentView(contentView, "");
    }

    /**
     * Setup order matters: prefs and the two colors must exist before the card updates, and
     * initWifiData must create mAdapter before anything calls refreshWifiList. The storage card
     * either starts the background junk count or shows the cleaned state at once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册事件通信模块
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 检测动画
        lottieSecurityCheck.setAnimation("anim_security_check.json");
        // Both animations loop forever and are cancelled in onDestroy.
        lottieSecurityCheck.setRepeatCount(ValueAnimator.INFINITE);
        lottieSecurityCheck.playAnimation();

        // 测速动画
        lottieNetworkSpeed.setAnimation("anim_net_speed_check.json");
        lottieNetworkSpeed.setRepeatCount(ValueAnimator.INFINITE);
        lottieNetworkSpeed.playAnimation();

        colorGood = ContextCompat.getColor(activity, R.color.ColorGood);
        colorSerious = ContextCompat.getColor(activity, R.color.ColorSerious);

        //获取操作手机型号
        tvPhoneLabel.setText("手机型号：" + Build.MODEL);

        prefs = new SpUtils(activity);

        showNewMsg();

        //初始化wifi列表
        initWifiData();

        //初始化电池、内存与温度
        updateBatteryView();
        updateRamView();
        updateTemperatureView();

        //加载置顶广告
        showTopAd();

        // Toggles the expanded state, swaps label and arrow to match, then rebuilds the list with
        // or without the six-item cap.
        llLoadMore.setOnClickListener(v -> {
            isShowLoadMore = !isShowLoadMore;
            if (isShowLoadMore) {
                tvLoadMore.setText("收起");
                ivMoreWifi.setImageResource(R.drawable.ic_home_wifi_more_up);
            } else {
                tvLoadMore.setText("更多");
                ivMoreWifi.setImageResource(R.drawable.ic_home_wifi_more_down);
            }
            refreshWifiList();
        });

        if (CleanConditions.shouldClean(activity)) {
            computeJunkSize();
        } else {
            updateRomView();
        }

        // Only starts a scan; new results arrive later through the receiver's
        // onScanResultsChanged. The spinner stops after a fixed 800 ms whatever the scan does, and
        // the null check covers the view being unbound by then.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            WifiUtils.INSTANCE.startScan(activity);

            swipeRefreshLayout.postDelayed(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 800);
        });

        // The scroll-to-top button shows whenever the page is scrolled away from its top.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    scrollTopImg.setVisibility(View.GONE);
                } else {
                    scrollTopImg.setVisibility(View.VISIBLE);
                }
            }
        });

        // 根据模块开关控制模块的显示
        updateModuleVisibility();

        startPulseAnimation();

    }

    /**
     * On API levels below 23 the activity reference is stored here; on newer levels
     * onAttach(Context) stores it.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onAttach(@NonNull Activity activity) {

        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity;
        }
    }

    /**
     * registerWifiReceiver returns at once after its first call, so only the first resume
     * registers. showNewMsg runs again so a notification setting changed elsewhere shows on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerWifiReceiver();
        showNewMsg();
    }

    /**
     * Nested scrolling is turned off so the list scrolls with the outer NestedScrollView. Taps on
     * the network already connected do nothing; other taps are debounced, then enable the data
     * manager, preload an interstitial for "t201" and open the password dialog.
     */
    private void initWifiData() {
        mList = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new WifiListAdapter(activity, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnWifiItemClickListener(new WifiListAdapter.OnWifiItemClickListener() {

            @Override
            public void onWifiItemClick(WifiItem item) {
                AnalyticsUtils.onEvent("wifi_list_click");
                if (!item.getSsid().equals(WifiUtils.INSTANCE.getConnectedSsid(activity))) {
                    if (ActivityUtils.isFastClick()) {
                        return;
                    }

                    CleanDataManager.getInstance().setEnabled(true);
                    AdManager.getInstance().loadInterstitialAd(activity, "t201");

                    showConnectDialog(item);
                }
            }
        });
    }

    /**
     * Maps levels 0 to 4 to images; any other value leaves the current image in place.
     */
    private void updateWifiSignalLevel(int level) {
        switch (level) {
            case 0:
                ivWifiSignal.setImageResource(R.drawable.icon_wifi_big_not_connect);
                break;
            case 1:
                ivWifiSignal.setImageResource(R.drawable.ic_wifi_level_1);
                break;
            case 2:
                ivWifiSignal.setImageResource(R.drawable.ic_wifi_level_2);
                break;
            case 3:
                ivWifiSignal.setImageResource(R.drawable.ic_wifi_level_3);
                break;
            case 4:
                ivWifiSignal.setImageResource(R.drawable.ic_wifi_level_4);
                break;
        }
    }

    /**
     * Counts exposures and loads the top ad only on the first; onPause resets the count so a later
     * call loads again.
     */
    private void showTopAd() {
        topAdIsExposureCount++;

        //露出加载一次
        if (topAdIsExposureCount == 1) {
            AdLayoutUtils.loadAd(activity, "l304", rlAdTop, adSl);
        }
    }

    /**
     * Both guards run first: taps after the fragment is gone are ignored, and isFastClick drops
     * rapid repeats.
     */
    @OnClick({R.id.vptv_clean_ram, R.id.vptv_battery, R.id.vptv_clean_rom,
            R.id.cl_wifi_not_open, R.id.tv_wifi_turn_on, R.id.ll_network_speed,
            R.id.tv_open_wifi, R.id.scroll_top_img, R.id.cooling_tv,
            R.id.ll_security_check, R.id.clean_wechat_tv, R.id.ll_more_wifi,
            R.id.iv_notice, R.id.iv_setting, R.id.deep_clean_tv})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        if (!LifecycleUtils.isFragmentAlive(this)) {
            return;
        }
        if (ActivityUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.vptv_clean_ram:
                onBoostClick(false);
                break;
            case R.id.vptv_clean_rom:
                onCleanClick();
                break;
            case R.id.ll_security_check:
                handleWifiAction(2);
                break;
            case R.id.deep_clean_tv:
                onDeepCleanClick();
                break;
            case R.id.clean_wechat_tv:
                onWeChatCleanClick();
                break;
            case R.id.iv_notice:
                // Opens only while showNewMsg found notifications disabled.
                if (hasNewMsg) {
                    startActivity(new Intent(activity, NotificationActivity.class));
                }
                break;
            case R.id.iv_setting:
                // 跳入设置
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.vptv_battery:
                onBatteryClick();
                break;
            case R.id.cooling_tv:
                onCoolingClick();
                break;
            case R.id.ll_network_speed:
                // Needs any network, not only Wi-Fi; without one the hint dialog in mode 3
                // explains the failure.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    AnalyticsUtils.onEvent("home_page_network_speed_click");
                    AnalyticsUtils.onEventByReport("home_page_network_speed_click");
                    startActivity(new Intent(activity, NetSpeedCheckActivity.class));
                } else {
                    showWifiHintDialog(3);
                }
                break;
            case R.id.cl_wifi_not_open:
            case R.id.tv_wifi_turn_on:
                // Connected, disconnected and the initial 0 state match none of these branches, so
                // the tap does nothing then.
                if (wifiState == WIFI_STATE_CLOSED) {
                    WifiHelper.enableWifiOrOpenSettings(activity, WIFI_SETTINGS_REQUEST_CODE);
                } else if (wifiState == WIFI_STATE_NO_PERMISSION) {
                    EasyPermissions.requestPermissions(HomeFragment.this,
                            "请允许获取位置信息，否则功能无法正常使用", LOCATION_PERMISSION_REQUEST_CODE, wifiPermissions);
                } else if (wifiState == WIFI_STATE_NO_LOCATION_SERVICE) {
                    // 引导用户进入系统设置页面开启location开关
                    AnalyticsUtils.onEvent("home_page_click_user_positioning");
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                }
                break;
            case R.id.tv_open_wifi:
                handleWifiAction(1);
                break;
            case R.id.scroll_top_img:
                nestedScrollView.scrollTo(0, 0);
                break;
            case R.id.ll_more_wifi:
                AnalyticsUtils.onEvent("home_page_wifi_more_click");
                AnalyticsUtils.onEventByReport("home_page_wifi_more_click");
                expandMoreWifi();
                break;
        }
    }

    /**
     * type 1 comes from tv_open_wifi and type 2 from ll_security_check. Closed: enable Wi-Fi (1)
     * or hint 1. Connected, or location off while Wi-Fi is still connected: speed-up (1) or
     * detection (2). Disconnected: expand the list (1) or hint 2. No permission: request it. No
     * location: open location settings. E.g. state -3 with Wi-Fi connected and type 2 opens
     * detection, not settings.
     */
    private void handleWifiAction(int type) {

        if (wifiState == WIFI_STATE_CLOSED) {
            if (type == 1) {
                WifiHelper.enableWifiOrOpenSettings(activity, WIFI_SETTINGS_REQUEST_CODE);
                AnalyticsUtils.onEvent("home_click_open");
            } else {
                showWifiHintDialog(1);
            }
        } else if (wifiState == WIFI_STATE_CONNECTED || (wifiState == WIFI_STATE_NO_LOCATION_SERVICE && NetworkUtils.isWifiConnected())) {
            if (type == 1) {
                AnalyticsUtils.onEvent("home_page_wifi_speed_click");
                AnalyticsUtils.onEventByReport("home_page_wifi_speed_click");
                // 跳转加速界面
                startActivity(new Intent(activity, EnhanceSignalActivity.class));
            } else if (type == 2) {
                startActivity(WifiDetectionActivity.newIntent(activity, false));
                AnalyticsUtils.onEvent("home_click_open_a_key_test");
                AnalyticsUtils.onEventByReport("home_click_open_a_key_test");
            }
        } else {
            if (wifiState == WIFI_STATE_DISCONNECTED) {
                if (type == 1) {
                    expandMoreWifi();
                } else {
                    showWifiHintDialog(2);
                }
            } else if (wifiState == WIFI_STATE_NO_PERMISSION) {
                EasyPermissions.requestPermissions(HomeFragment.this,
                        "请允许获取位置信息，否则功能无法正常使用", LOCATION_PERMISSION_REQUEST_CODE, wifiPermissions);
            } else if (wifiState == WIFI_STATE_NO_LOCATION_SERVICE) {
                // 引导用户进入系统设置页面开启location开关
                AnalyticsUtils.onEvent("home_page_click_user_positioning");
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
            }
        }
    }

    /**
     * Forces the expanded state, unlike the toggle in llLoadMore, then scrolls the list into view.
     */
    private void expandMoreWifi() {
        isShowLoadMore = true;
        refreshWifiList();
        tvLoadMore.setText("收起");
        ivMoreWifi.setImageResource(R.drawable.ic_home_wifi_more_up);
        // 滚动到wifi列表
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        // Scrolls so the list top lands 20 px below the status bar, e.g. list at y 1400 with a 60
        // px bar scrolls by 1320, leaving the top at 80.
        nestedScrollView.smoothScrollBy(0, location[1] - ScreenUtils.getStatusBarHeight(activity) - 20);
    }

    /**
     * Sums junk on a new thread and posts the result back to the UI thread.
     */
    private void computeJunkSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BN_AppInfo> cacheList = CleanDataManager.getInstance().getCacheData().mCacheList;
                    List<BN_AppInfo> runningList = CleanDataManager.getInstance().getRunningData().mAppList;
                    if (cacheList != null && cacheList.size() > 0) {
                        for (BN_AppInfo info : cacheList) {
                            // Adds to the current value, e.g. caches of 10 MB and 5 MB plus 20 MB
                            // of running-app memory add 35 MB.
                            junk_all_size += info.cacheSize;
                        }
                    }
                    if (runningList != null && runningList.size() > 0) {
                        for (BN_AppInfo info : runningList) {
                            junk_all_size += info.memorySize;
                        }
                    }
                    // isActivityAlive skips the update if the host is finishing or gone. Any
                    // exception in the thread is printed and the card keeps its old text.
                    activity.runOnUiThread(() -> {
                        if (isActivityAlive()) {
                            //UI 更新的代码
                            updateRomView();
                            CleanPrefs.setWaitPhoneCleanSize(activity, junk_all_size);
                            CleanService.refresh(activity);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The cast assumes the host context is an Activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * unregisterReceiver throws if the receiver was never registered, e.g. when registerReceiver
     * failed in registerWifiReceiver, so that error is swallowed. The null checks cover fields
     * never set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wifiReceiver != null) {
            try {
                activity.unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
            }
        }
        //解除事件订阅
        EventBus.getDefault().unregister(this);

        if (lottieSecurityCheck != null) {
            lottieSecurityCheck.cancelAnimation();
        }
        if (lottieNetworkSpeed != null) {
            lottieNetworkSpeed.cancelAnimation();
        }

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

    }

    /**
     * Clearing the reference makes the null checks in refreshWifiList, refreshWifiViews and
     * isActivityAlive stop later work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the next showTopAd call count as a first exposure and load the ad again.
        topAdIsExposureCount = 0;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs for any request code, so a granted storage request also re-checks Wi-Fi state here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (!LifecycleUtils.isFragmentAlive(this)) {
            return;
        }
        //检测定位权限是否获得
        updateWifiState();
        registerWifiReceiver();

        AnalyticsUtils.onEvent("user_positioning_ok");
    }

    /**
     * Acts only on permanent denial, when the system will not prompt again, by opening
     * AppSettingsDialog; its result returns to onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     * The return after the location dialog stops the second location permission from opening a
     * duplicate; a storage entry does not stop the loop.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (!LifecycleUtils.isFragmentAlive(this)) {
            return;
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, list)) {
            for (String permission : list) {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 如果系统已经不再询问该权限，要提醒去手动打开系统权限
                    new AppSettingsDialog.Builder(activity)
                            .setTitle("权限设置")
                            .setRationale("请在权限中打开《存储》权限")
                            .build().show();
                } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AppSettingsDialog.Builder(activity)
                            .setTitle("权限设置")
                            .setRationale("请在权限中打开《位置信息》权限")
                            .build().show();
                    return;
                }
            }
        }
    }

    /**
     * Handles the ids the card updates pass to TaskScheduler.schedule: 600 battery, 601
     * temperature, 602 memory, 604 storage; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
        // 清理完成刷新状态
        if (event.taskId == 600) {
            updateBatteryView();
        } else if (event.taskId == 602) {
            updateRamView();
        } else if (event.taskId == 604) {

            if (CleanConditions.shouldClean(activity)) {
                // computeJunkSize only adds to the field, so it must start from 0 here.
                // Otherwise the old total would be counted twice.
                junk_all_size = 0;
                computeJunkSize();
            } else {
                updateRomView();
            }
        } else if (event.taskId == 601) {
            updateTemperatureView();
        }
    }

    /**
     * Posts CLOSE_DIALOG_AD, then shows a dialog only its buttons can close. Connect with a
     * non-empty password calls WifiUtils.connect, closes the dialog and posts OPEN_DIALOG_AD; an
     * empty password shows a toast, keeps the dialog open and posts CLOSE_DIALOG_AD again. Cancel
     * closes it and shows the "t201" interstitial, posting OPEN_DIALOG_AD once the ad reports a
     * result, success or not.
     */
    private void showConnectDialog(WifiItem wifiItem) {
        EventBus.getDefault().post(new ET_AC_Main_Base(ET_AC_Main_Base.CLOSE_DIALOG_AD));
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_connect_wifi, null);
        TextView tv_connect = contentView.findViewById(R.id.tv_connect);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_wifi_name = contentView.findViewById(R.id.tv_wifi_name);
        TextView tv_wifi_level = contentView.findViewById(R.id.tv_wifi_level);

        tv_wifi_name.setText(wifiItem.getSsid());
        tv_wifi_level.setText(wifiLevelName(wifiItem.getLevel()));
        EditText et_pwd = contentView.findViewById(R.id.et_password);
        // A failure creating or showing the dialog is printed; the listeners below are still
        // attached.
        try {
            mConnectDialog = DialogManager.getInstance(activity).createDialog(null, null, null, null, null, contentView, null, null);
            mConnectDialog.setBackCancelable(false);
            mConnectDialog.setOutsideCancelable(false);
            mConnectDialog.setCornerRadius(20.0F).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().storeAdToCache("t201");
                if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
                    WifiUtils.INSTANCE.connect(activity, wifiItem.getSsid(), et_pwd.getText().toString());
                    mConnectDialog.dismiss();
                    EventBus.getDefault().post(new ET_AC_Main_Base(ET_AC_Main_Base.OPEN_DIALOG_AD));
                } else {
                    ToastUtils.show(activity, "请输入密码");
                    EventBus.getDefault().post(new ET_AC_Main_Base(ET_AC_Main_Base.CLOSE_DIALOG_AD));
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConnectDialog.dismiss();
                AdManager.getInstance().showInterstitialAd(activity, "t201", new AdManager.AdResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        EventBus.getDefault().post(new ET_AC_Main_Base(ET_AC_Main_Base.OPEN_DIALOG_AD));
                    }
                });
            }
        });

    }

    /**
     * Levels 0, 1 and 2 get their own names; every other value, negative ones included, gets the
     * top name.
     */
    private String wifiLevelName(int level) {
        String name = "";
        switch (level) {
            case 0:
                name = "微弱";
                break;
            case 1:
                name = "一般";
                break;
            case 2:
                name = "较好";
                break;
            default:
                name = "很好";
                break;
        }
        return name;
    }

    /**
     * The null check makes repeat calls from onResume, the permission callbacks and
     * onActivityResult return at once.
     */
    private void registerWifiReceiver() {
        if (wifiReceiver != null) {
            return;
        }
        // The field is set before registering, so a registration that throws is not retried by
        // later calls.
        wifiReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        try {
            activity.registerReceiver(wifiReceiver, intentFilter);
        } catch (Exception e) {
        }
        wifiReceiver.setWifiStateListener(new WifiStateReceiver.WifiStateListener() {
            @Override
            public void onWifiStateChanged(boolean enabled) {
                // Stores whether the WiFi radio is enabled.
                // onWifiConnectionChanged ignores connection changes while it is false.
                wifiRadioEnabled = enabled;
                if (enabled) {
                    if (NetworkUtils.isWifiConnected()) {
                        onWifiConnected();
                    } else {
                        onWifiDisconnected();
                    }
                } else {
                    onWifiClosed();
                }
            }

            @Override
            public void onWifiConnectionChanged(boolean connected) {
                if (wifiRadioEnabled) {
                    if (connected) {
                        onWifiConnected();
                    } else {
                        onWifiDisconnected();
                    }
                    // The list is rebuilt only while the radio is known to be on.
                    refreshWifiList();
                }
            }

            @Override
            public void onScanResultsChanged() {
                // Scan results always rebuild the list, whatever the radio flag says.
                refreshWifiList();
            }
        });
    }

    /**
     * Last SSID read by onWifiConnected.
     */
    private String connectedSsid;

    /**
     * Checks run in order and the first failing one wins: permission, then location services, then
     * the Wi-Fi radio. E.g. permission granted, location on, Wi-Fi on but unconnected gives
     * DISCONNECTED, shows the list and starts a scan. The closed branch sets only the state and
     * leaves the views as they are.
     */
    private void updateWifiState() {
        //wifi开启，未连接
        //wifi 未开启
        //wifi 已连接

        if (!EasyPermissions.hasPermissions(activity, wifiPermissions)) {
            wifiState = WIFI_STATE_NO_PERMISSION;
            tvWifiTitleStatusBottom.setText("WiFi位置权限未开启");
            tvWifiTipBottom.setText("需打开位置权限，才能看到附近WiFi");
            clWifiNotOpen.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            llLoadMore.setVisibility(View.GONE);
        } else if (!isGpsEnabled()) {
            // 位置服务未开启
            wifiState = WIFI_STATE_NO_LOCATION_SERVICE;
            tvOpenWifi.setText("立即开启");
            tvWifiTitleStatusBottom.setText("手机位置服务未开启");
            tvWifiTipBottom.setText("需打开位置服务，才能看到附近WiFi");
            clWifiNotOpen.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            llLoadMore.setVisibility(View.GONE);
        } else if (NetworkUtils.isWifiEnabled()) {
            if (NetworkUtils.isWifiConnected()) {
                tvWifiName.setText(WifiUtils.INSTANCE.getConnectedSsid(activity));
                wifiState = WIFI_STATE_CONNECTED;
            } else {
                // 定位权限已获得，手机位置信息已开启，wifi开启
                wifiState = WIFI_STATE_DISCONNECTED;
                tvOpenWifi.setText("立即连接");
            }
            clWifiNotOpen.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            llLoadMore.setVisibility(View.VISIBLE);
            WifiUtils.INSTANCE.startScan(activity);

        } else {
            // wifi未开启
            wifiState = WIFI_STATE_CLOSED;
        }
    }

    /**
     * Returns early while detached, before initWifiData or without permission. Refreshes the
     * signal image only when connected.
     */
    private void refreshWifiList() {
        if (activity == null) return;
        boolean permissionOk = EasyPermissions.hasPermissions(activity, wifiPermissions);
        if (mAdapter == null || !permissionOk) return;
        if (wifiState == WIFI_STATE_CONNECTED) {
            updateWifiSignalLevel(WifiUtils.INSTANCE.getSignalLevel(activity));
        }
        mList = new ArrayList<>();


        List<WifiItem> items = WifiUtils.INSTANCE.getWifiList(activity);
        if (isShowLoadMore) {
            mList.addAll(items);
        } else {
            // 收起时最多展示6个
            if (items.size() > 6) {
                mList.addAll(items.subList(0, 6));
            } else {
                mList.addAll(items);
            }
        }
        LogUtil.log("获取到wifi数量--" + mList.size());
        // An empty scan leaves the adapter showing its previous items.
        if (!mList.isEmpty()) {
            mAdapter.setData(mList);
        }
    }

    /**
     * Sets CONNECTED, but the refreshWifiViews call below may overwrite it with NO_PERMISSION or
     * NO_LOCATION_SERVICE.
     */
    private void onWifiConnected() {
        AnalyticsUtils.onEvent("user_wifi_ok");

        wifiState = WIFI_STATE_CONNECTED;
        tvWifiTitleStatus.setText("已连接");
        connectedSsid = WifiUtils.INSTANCE.getConnectedSsid(activity);
        // If the first read returns the "已连接" label instead of a name, it is read once more.
        if (connectedSsid.equals("已连接")) {
            connectedSsid = WifiUtils.INSTANCE.getConnectedSsid(activity);
        }
        tvWifiName.setText(connectedSsid);
        tvOpenWifi.setText("立即加速");
        tvWifiHint.setText("连接成功，安全保护中");
        ivWifiSignal.setImageResource(R.drawable.icon_wifi_big_connect);
        refreshWifiViews();
        if (mAdapter != null) {
            mAdapter.setConnected(true);
        }
    }

    /**
     * Like onWifiConnected, lets refreshWifiViews override the state when permission or location
     * is missing.
     */
    private void onWifiDisconnected() {
        wifiState = WIFI_STATE_DISCONNECTED;
        tvWifiTitleStatus.setText("请连接WiFi");
        tvWifiName.setText("WiFi未连接");
        tvOpenWifi.setText("立即连接");
        tvWifiHint.setText("请先连接无线网络");
        ivWifiSignal.setImageResource(R.drawable.icon_wifi_big_not_connect);
        refreshWifiViews();
        if (mAdapter != null) {
            mAdapter.setConnected(false);
        }
    }

    /**
     * Unlike the other two handlers, does not call refreshWifiViews; it hides the list and shows
     * the Wi-Fi-off panel itself.
     */
    private void onWifiClosed() {
        wifiState = WIFI_STATE_CLOSED;
        tvWifiTitleStatus.setText("请开启WiFi或授予相关权限");
        tvWifiName.setText("WiFi未开启");
        tvOpenWifi.setText("立即开启");
        tvWifiHint.setText("请先开启无线网络");
        ivWifiSignal.setImageResource(R.drawable.icon_wifi_big_not_open);
        clWifiNotOpen.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        llLoadMore.setVisibility(View.GONE);
        tvWifiTitleStatusBottom.setText("WiFi开关未开启");
        tvWifiTipBottom.setText("需要打开开关，才能看到附近的WiFi");
    }

    private boolean isGpsEnabled() {
        // Location counts as on when either the GPS or the network provider is on.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Shows the red dot and notice icon when notifications are disabled, and sets hasNewMsg to
     * match.
     */
    private void showNewMsg() {
        if (NotificationHelper.areNotificationsEnabled(activity)) {
            voNewMsgView.setVisibility(View.GONE);
            ivNotice.setVisibility(View.GONE);
            hasNewMsg = false;
        } else {
            voNewMsgView.setVisibility(View.VISIBLE);
            ivNotice.setVisibility(View.VISIBLE);
            hasNewMsg = true;
        }
    }

    /**
     * Same permission and location checks as updateWifiState but without the radio check; with
     * both in place it shows the list and leaves wifiState as it was.
     */
    public void refreshWifiViews() {
        if (activity == null) return;
        boolean permissionOk = EasyPermissions.hasPermissions(activity, wifiPermissions);
        if (!permissionOk) {
            wifiState = WIFI_STATE_NO_PERMISSION;
            tvWifiTitleStatusBottom.setText("WiFi位置权限未开启");
            tvWifiTipBottom.setText("需打开位置权限，才能看到附近WiFi");
            clWifiNotOpen.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            llLoadMore.setVisibility(View.GONE);
        } else if (!isGpsEnabled()) {
            // 位置服务未开启
            wifiState = WIFI_STATE_NO_LOCATION_SERVICE;
            // Keeps the connected button label when Wi-Fi is still connected.
            if (!NetworkUtils.isWifiConnected()) {
                tvOpenWifi.setText("立即开启");
            }
            tvWifiTitleStatusBottom.setText("手机位置服务未开启");
            tvWifiTipBottom.setText("需打开位置服务，才能看到附近WiFi");
            clWifiNotOpen.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            llLoadMore.setVisibility(View.GONE);
        } else {
            clWifiNotOpen.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            llLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onClick always passes false, which is forwarded to PhoneBoostActivity. With no boost due,
     * the result screen opens directly instead of a scan.
     */
    private void onBoostClick(boolean isNewUser) {
        AnalyticsUtils.recordEvent("phone_to_speed_up", "首页一键加速");
        if (CleanConditions.shouldBoost(activity)) {
            if (isNewUser) {
                PhoneBoostActivity.start(activity, true);
            } else {
                PhoneBoostActivity.start(activity, false);
            }
            AnalyticsUtils.onEvent("home_page_push_to_pass_false");
            AnalyticsUtils.onEventByReport("home_page_push_to_pass_false");
        } else {
            ResultActivity.launch(activity, 121, true);
            AnalyticsUtils.onEvent("home_page_push_to_pass_true");
            AnalyticsUtils.onEventByReport("home_page_push_to_pass_true");
        }
    }

    /**
     * With cooling due, the scan opens; otherwise the result screen opens directly.
     */
    private void onCoolingClick() {
        if (CleanConditions.shouldCool(activity)) {
            AnalyticsUtils.onEvent("home_page_instant_cooling_false");
            AnalyticsUtils.onEventByReport("home_page_instant_cooling_false");
            startActivity(new Intent(activity, TemperatureScanActivity.class));
        } else {
            ResultActivity.launch(activity, 113, true);
            AnalyticsUtils.onEvent("home_page_instant_cooling_true");
            AnalyticsUtils.onEventByReport("home_page_instant_cooling_true");
        }
    }

    /**
     * With saving due, the scan opens; otherwise the result screen opens directly.
     */
    private void onBatteryClick() {
        AnalyticsUtils.recordEvent("phone_save_electricity", "首页超强省电");
        if (CleanConditions.shouldSaveBattery(activity)) {
            startActivity(BatteryScanActivity.newIntent(activity, false));
            AnalyticsUtils.onEvent("home_page_power_saving_false");
            AnalyticsUtils.onEventByReport("home_page_power_saving_false");
        } else {
            ResultActivity.launch(activity, 112, true);
            AnalyticsUtils.onEvent("home_page_power_saving_true");
            AnalyticsUtils.onEventByReport("home_page_power_saving_true");
        }
    }

    /**
     * With cleaning due, the clean screen opens; otherwise the result screen opens directly.
     */
    private void onCleanClick() {
        AnalyticsUtils.recordEvent("phone_clean", "首页一键清理");
        if (CleanConditions.shouldClean(activity)) {
            PhoneCleanActivity.start(activity);
            AnalyticsUtils.onEvent("home_page_a_key_to_clean_false");
            AnalyticsUtils.onEventByReport("home_page_a_key_to_clean_false");
        } else {
            ResultActivity.launch(activity, 122, true);
            AnalyticsUtils.onEvent("home_page_a_key_to_clean_true");
            AnalyticsUtils.onEventByReport("home_page_a_key_to_clean_true");
        }
    }

    /**
     * True if either read or write storage permission is missing.
     */
    private boolean lacksStoragePermission() {
        String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return !EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS);
    }

    /**
     * Returns true when nothing needs asking: below API 23 there are no runtime permissions, or
     * write is already granted. Otherwise asks for write only, under
     * LOCATION_PERMISSION_REQUEST_CODE, and returns false.
     */
    private boolean requestWriteStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> list = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (list.isEmpty()) {
            return true;
        }
        String[] permissions = new String[list.size()];
        list.toArray(permissions);
        // Requesting through the fragment routes the answer to onRequestPermissionsResult above.
        requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * Without storage permission it only asks; the user must tap again after granting to open the
     * scan.
     */
    private void onDeepCleanClick() {
        AnalyticsUtils.onEvent("home_page_deep_clean_click");
        AnalyticsUtils.onEventByReport("home_page_deep_clean_click");

        if (lacksStoragePermission()) {
            requestWriteStoragePermission();
        } else {
            startActivity(new Intent(activity, DeepCleanScanActivity.class));
        }
    }

    private void onWeChatCleanClick() {
        AnalyticsUtils.onEvent("home_page_wechat_clean_click");
        AnalyticsUtils.onEventByReport("home_page_wechat_clean_click");

        if (lacksStoragePermission()) {
            requestWriteStoragePermission();
        } else {
            // Checked only once storage permission is held; a missing WeChat install shows a
            // toast.
            if (!AppInstallUtils.isWeChatInstalled(activity)) {
                ToastUtils.show(activity, "您尚未安装微信");
            } else {
                startActivity(new Intent(activity, WeChatScanActivity.class));
            }
        }
    }

    /**
     * Both settings returns re-run updateWifiState and registerWifiReceiver, since permission or
     * location may have changed there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理所有子页面返回的结果
        LogUtil.log("onActivityResult main -- " + requestCode);

        switch (requestCode) {
            case WIFI_SETTINGS_REQUEST_CODE:
                break;
            case LOCATION_SETTINGS_REQUEST_CODE:
                // 检查手机位置服务是否开启
                updateWifiState();
                registerWifiReceiver();
                break;
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                updateWifiState();
                registerWifiReceiver();
                break;
            default:
                break;
        }
    }

    private AlertDialog mDialog;

    /**
     * from 1 means Wi-Fi off, 2 not connected, 3 network failure. The action button closes the
     * dialog and then enables Wi-Fi (1) or expands the list (2); for 3 it only closes it.
     */
    public void showWifiHintDialog(int from) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_hint, null);
        try {
            mDialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setView(contentView).create();
            TextView tv_dialog_hint = contentView.findViewById(R.id.tv_dialog_hint);
            TextView tv_dialog_action = contentView.findViewById(R.id.tv_dialog_action);
            if (from == 1) {
                tv_dialog_hint.setText("WiFi未开启，请先开启无线网络");
                tv_dialog_action.setText("开启WiFi");
            } else if (from == 2) {
                tv_dialog_hint.setText("WiFi未连接，请先连接无线网络");
                tv_dialog_action.setText("连接WiFi");
            } else if (from == 3) {
                tv_dialog_hint.setText("网络连接失败，请检测网络");
                tv_dialog_action.setText("我知道了");
            }
            tv_dialog_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    if (from == 1) {
                        WifiHelper.enableWifiOrOpenSettings(activity, WIFI_SETTINGS_REQUEST_CODE);
                        AnalyticsUtils.onEvent("home_click_open");
                    } else if (from == 2) {
                        expandMoreWifi();
                    }
                }
            });
            // Zero decor padding lets the custom layout reach the window edges.
            mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each panel shows only for the exact value "1"; null, empty or any other value hides it.
     */
    private void updateModuleVisibility() {
        // 控制实用工具模块的显示
        String practicalToolSwitch = AppUtils.getSwitchValue(MODULE_SWITCH_KEY, PRACTICAL_TOOL_SWITCH_KEY);
        if (!TextUtils.isEmpty(practicalToolSwitch) && "1".equals(practicalToolSwitch)) {
            practicalToolSl.setVisibility(View.VISIBLE);
        } else {
            practicalToolSl.setVisibility(View.GONE);
        }

        // 控制清理模块的显示
        String cleanModuleSwitch = AppUtils.getSwitchValue(MODULE_SWITCH_KEY, CLEAN_MODULE_SWITCH_KEY);
        if (!TextUtils.isEmpty(cleanModuleSwitch) && "1".equals(cleanModuleSwitch)) {
            cleanSl.setVisibility(View.VISIBLE);
        } else {
            cleanSl.setVisibility(View.GONE);
        }
    }

    /**
     * Scales tvOpenWifi through evenly spaced keyframes 0.9, 1.0, 1.0, 0.9 over 500 ms: it grows
     * for about 167 ms, holds, then shrinks. Since it ends where it starts, the endless repeats
     * join without a jump.
     */
    private void startPulseAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f, 1.0f, 0.9f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f, 1.0f, 0.9f);

        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(tvOpenWifi, scaleX, scaleY);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setDuration(500);
        scaleAnimator.start();
    }

    /**
     * False once detached, finishing or destroyed; computeJunkSize checks it before touching
     * views.
     */
    public boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
