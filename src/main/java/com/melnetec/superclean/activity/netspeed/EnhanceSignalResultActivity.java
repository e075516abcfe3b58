/*
 * Shows the outcome of a signal boost: a random boost percentage, a ResultFragment, a
 * scroll-to-top button and an optional video section. The percentage depends on the time of the
 * previous visit, kept in ConfigUtils under "enhance_signal_key". initView reads that time first
 * and overwrites it with the current time at the end, so a repeat visit within the window gets a
 * smaller figure. initView also shows the "t201" interstitial and sends analytics events. Both the
 * back key and the back icon go through reportBack, which passes the "fv201" tag to EventTracker.
 */
package com.melnetec.superclean.activity.netspeed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultFragment;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.ConfigUtils;
import com.melnetec.superclean.utils.EventTracker;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Random;

/**
 * 增强信号结果页面
 */
public class EnhanceSignalResultActivity extends BaseActivity {
    @BindView(R.id.result_con)
    ConstraintLayout resultCon;
    @BindView(R.id.scroll_top_img)
    ImageView scrollTopImg;
    @BindView(R.id.tv_enhance_value)
    TextView tvEnhanceValue;
    @BindView(R.id.nestscroll)
    NestedScrollView nestscroll;
    @BindView(R.id.ll_show_more)
    LinearLayout ll_show_more;
    @BindView(R.id.ll_more)
    LinearLayout ll_more;
    @BindView(R.id.home_ks)
    FrameLayout home_ks;
    @BindView(R.id.ks_video_ll)
    LinearLayout ksVideoLl;

    private static final String MODULE_SWITCH_KEY = "moduleSwitch";
    private static final String VIDEO_LIST_KEY = "video_list";

    private Boolean adLoaded;
    @BindView(R.id.rl_ad)
    ViewGroup rlAd;

    /**
     * 0x927C0 is 600000 ms, which is ten minutes: the window in which a previous visit counts as
     * recent.
     */
    private final int cacheWindowMs = 0x927C0;

    private void showResultFragment() {
        String title = "增强信号结果页";
        // The fragment gets a fixed title plus the "result_act" and "result_fg_need_interest"
        // extras, which default to 0 and false when the starting intent lacks them.
        ResultFragment resultFragment = ResultFragment.newInstance(title, getIntent().getIntExtra("result_act", 0), getIntent().getBooleanExtra("result_fg_need_interest", false), true, true);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, resultFragment).commitAllowingStateLoss();
    }

    private void reportBack() {
        EventTracker.handleBack(this, "fv201");
    }

    private void loadAd() {
        Log.i("EnhanceAct", "loadAdVideo");
        AdManager.getInstance().showInterstitialAd(this, "t201", new AdManager.AdResultCallback(){
            @Override
            public void onResult(boolean isSuccess) {
                onAdResult(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enhance_signal_result;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN reports, so one press logs once. Both down and up are consumed, so
            // the default back handling never runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                reportBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();

        // Read before the current time is stored at the end of initView, so this holds the
        // previous visit's time. A non-positive value counts as no earlier visit.
        long enhanceSignTime = ConfigUtils.getInstance().getLong("enhance_signal_key");
        long currTime = System.currentTimeMillis();
        int changeValue = 8;
        // Example: a last visit 3 minutes ago (180000 < 600000) picks Math.max(2, nextInt(8)), a
        // value from 2 to 7. A first visit, or one 11 minutes ago, picks Math.max(8, nextInt(16)),
        // a value from 8 to 15.
        if (enhanceSignTime > 0 && currTime - enhanceSignTime < cacheWindowMs) {
            changeValue = Math.max(2, new Random().nextInt(8));
        } else {
            changeValue = Math.max(8, new Random().nextInt(16));
        }

        // The number is put into the string resource with String.format, and the result is parsed
        // as legacy HTML, so any markup in the resource styles the figure.
        tvEnhanceValue.setText(HtmlCompat.fromHtml(String.format(getString(R.string.enhance_signal_result_value_text), String.valueOf(changeValue)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        showResultFragment();

        nestscroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int scrollViewMeasuredHeight = v.getChildAt(0).getMeasuredHeight();// 实际的View的高度
                int scrollViewHeight = v.getMeasuredHeight();// 实际的scrollview的高度。
                // The top button is hidden only at scroll position 0 and shown at any other
                // offset.
                if (scrollY == 0) {
                    scrollTopImg.setVisibility(View.GONE);
                } else {
                    scrollTopImg.setVisibility(View.VISIBLE);
                }
            }
        });

        //首页视频数据来源
        String homeSwitch = AppUtils.getSwitchValue(MODULE_SWITCH_KEY, VIDEO_LIST_KEY);
        // Only the exact switch value "1" shows the video section; null, empty or any other value
        // hides it.
        if (!TextUtils.isEmpty(homeSwitch) && "1".equals(homeSwitch)) {
            ksVideoLl.setVisibility(View.VISIBLE);
        } else {
            ksVideoLl.setVisibility(View.GONE);
        }

        loadAd();

        // Stored after the figure is chosen, so the next visit compares against this one.
        ConfigUtils.getInstance().putLong("enhance_signal_key", System.currentTimeMillis());
        AnalyticsUtils.onEvent("wifi_speed_results_page");
        AnalyticsUtils.onEventByReport("wifi_speed_results_page");
    }

    @OnClick({R.id.iv_back, R.id.ll_show_more, R.id.scroll_top_img})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            reportBack();
        }else if (view.getId() == R.id.ll_show_more) {
            // Expanding works one way only: the show-more row hides itself, and nothing here shows
            // it again.
            ll_show_more.setVisibility(View.GONE);
            ll_more.setVisibility(View.VISIBLE);
        }else if (view.getId() == R.id.scroll_top_img) {
            nestscroll.scrollTo(0,0);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binds the @BindView fields and the @OnClick handler to this activity's views after the
        // base onCreate has run.
        ButterKnife.bind(this);
    }

}
