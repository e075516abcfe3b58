package com.melnetec.superclean.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util.AppInfoUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.melnetec.superclean.utils.AdLayoutUtils;
import com.melnetec.superclean.utils.UrlUtils;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

/**
 * Settings screen that shows the version and fills rl_ad through AdLayoutUtils under slot l304.
 * Row clicks close the page, start an update check or open FeedBackActivity. The privacy and user
 * agreement rows log an analytics event, then open HtmlWebActivity with a URL from UrlUtils.
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_ad)
    ViewGroup mRlAd;

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();

        tvVersion.setText("v" + AppInfoUtils.getVersionName(this));
        // Maps each ad slot name to the view that hosts it; this page has one slot.
        HashMap<String,ViewGroup> containers = new HashMap<>();
        containers.put("l304", mRlAd);
        AdLayoutUtils.setupAdLayout(this, containers);
        setPageActive(true);
    }

    @OnClick({R.id.iv_back, R.id.ll_private_contract, R.id.ll_user_contract, R.id.ll_update, R.id.ll_feed_back})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_update:
                UpgradeManager.getInstance(this).checkUpdate(false);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_feed_back:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.ll_private_contract:
                AnalyticsUtils.onEvent("privacy_policy_click");
                // These titles must exactly match the strings HtmlWebActivity compares, or opening
                // and reading the page is not recorded.
                HtmlWebActivity.start(this, "隐私政策", UrlUtils.getPrivacyPolicyUrl());
                break;
            case R.id.ll_user_contract:
                AnalyticsUtils.onEvent("user_agreement_click");
                HtmlWebActivity.start(this, "用户协议", UrlUtils.getUserAgreementUrl());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

}
