/*
 * Shows the result of a speed test and offers the next step. setupViews reads the "downLoadSpeed"
 * extra, writes it into the result text and picks a fast or slow hint. Above 1 the action button
 * is hidden; otherwise it is labelled and leads to EnhanceSignalActivity. The again button
 * restarts NetSpeedCheckActivity, and both navigation buttons finish this page. initView resets
 * the scroll, runs setupViews (which also shows the "t201" interstitial), adds a ResultFragment
 * and sends page analytics.
 */
package com.melnetec.superclean.activity.netspeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultFragment;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.EventTracker;
import com.gyf.immersionbar.ImmersionBar;

public class NetSpeedCheckResultActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    private RelativeLayout headerLayout;
    private TextView resultHint;
    private TextView speedValue;
    private TextView againButton;
    private TextView actionButton;
    private ImageView backButton;

    /**
     * Defaults to 0 when the extra is missing, which falls on the slow branch.
     */
    private float downloadSpeed;
    private boolean completed;
    @BindView(R.id.scroll_top_img)
    ImageView scrollTopImg;
    @BindView(R.id.top_lin)
    LinearLayout topLin;
    @BindView(R.id.nestscroll)
    NestedScrollView nestscroll;

    @BindView(R.id.home_ks)
    FrameLayout homeKs;
    @BindView(R.id.ks_video_ll)
    LinearLayout ksVideoLl;
    private static final String MODULE_SWITCH_KEY = "moduleSwitch";
    private static final String VIDEO_LIST_KEY = "video_list";
    private Boolean adLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_speed_check_result;
    }

    private void showResultFragment() {
        ResultFragment resultFragment = ResultFragment.newInstance("", getIntent().getIntExtra("result_act", 0), getIntent().getBooleanExtra("result_fg_need_interest", false), true, true);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, resultFragment).commitAllowingStateLoss();
    }

    private void reportBack() {
        EventTracker.handleBack(this, "fv201");
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        resultHint = findViewById(R.id.tv_result_hint);
        speedValue = findViewById(R.id.tv_result_speed);
        againButton = findViewById(R.id.tv_reset_speed_check);
        actionButton = findViewById(R.id.tv_action);
        backButton = findViewById(R.id.iv_back);

        downloadSpeed = getIntent().getFloatExtra("downLoadSpeed", 0);
        completed = getIntent().getBooleanExtra("isCompleted", false);

        speedValue.setText(String.format(getString(R.string.net_speed_check_result_text), String.valueOf(downloadSpeed)));
        // The test is strictly greater than 1, so exactly 1.0 counts as slow. For example, 2.17
        // hides the action button, while 0.85 shows it with the boost label.
        if (downloadSpeed > 1) {
            resultHint.setText(getString(R.string.net_speed_check_result_fast_text));
            actionButton.setVisibility(View.GONE);
        } else {
            resultHint.setText(getString(R.string.net_speed_check_result_slow_text));
            actionButton.setText(getString(R.string.net_speed_check_result_signal_text));
            actionButton.setVisibility(View.VISIBLE);
        }

        //setOnClickListener
        againButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        scrollTopImg.setOnClickListener(this);

        nestscroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The top button is shown at any nonzero offset and hidden only at the top.
                if (scrollY == 0) {
                    scrollTopImg.setVisibility(View.GONE);
                } else {
                    scrollTopImg.setVisibility(View.VISIBLE);
                }
            }
        });

        loadAd();
    }

    private void loadAd() {
        AdManager.getInstance().showInterstitialAd(this, "t201", new AdManager.AdResultCallback(){
            @Override
            public void onResult(boolean isSuccess) {
                onAdResult(true);
            }
        });
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event except ACTION_UP is consumed and reported, so a held key that repeats
        // down events reports once per event. The up event goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            reportBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();
        nestscroll.scrollTo(0, 0);
        setupViews();
        showResultFragment();

        AnalyticsUtils.onEvent("network_speed_results_page");
        AnalyticsUtils.onEventByReport("network_speed_results_page");
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                reportBack();
                break;
            case R.id.scroll_top_img:
                nestscroll.scrollTo(0, 0);
                break;
            case R.id.tv_action:
                if (downloadSpeed > 1) {
                    // Posted so the scroll runs after layout, when topLin has a measured height;
                    // the view then scrolls by exactly that height.
                    nestscroll.post(new Runnable() {
                        @Override
                        public void run() {
                            nestscroll.scrollTo(0, topLin.getMeasuredHeight());
                        }
                    });
                } else {
                    // 增强信号
                    AnalyticsUtils.onEvent("network_speed_results_click_wifi_speed");
                    // Finishes after starting the boost flow so this result page is not left
                    // beneath it.
                    startActivity(new Intent(NetSpeedCheckResultActivity.this, EnhanceSignalActivity.class));
                    finish();
                }
                break;
            case R.id.tv_reset_speed_check:  //再次测速
                AnalyticsUtils.onEvent("network_speed_results_click_again_speed");
                Intent intent = new Intent(NetSpeedCheckResultActivity.this, NetSpeedCheckActivity.class);
                // Restarts the test with NET_SPEED_RESULT_KEY set to true and removes this page
                // from the stack.
                intent.putExtra(AppConstants.NET_SPEED_RESULT_KEY,true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

}
