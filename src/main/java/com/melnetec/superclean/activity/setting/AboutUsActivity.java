package com.melnetec.superclean.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.AppInfoUtils;
import com.common.android.library_common.util.DensityUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.ad.AdListCallback;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.my.BN_Doc;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.common.android.library_common.utils.screen.ScreenUtils;
import com.melnetec.superclean.web.launcher.BrowserLauncher;
import com.qb.adsdk.AdSdk;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.List;

/**
 * About screen that shows the app version and pads its header below the status bar. When
 * CleanDataManager reports ads as loaded, it renders one native ad into rl_ad. Row clicks close
 * the page, start an update check, or open HtmlWebActivity with an agreement title and URL.
 * openDocumentByType launches entries from docs through BrowserLauncher.
 */
public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;

    private List<BN_Doc> docs;
    @BindView(R.id.rl_ad)
    RelativeLayout rl_ad;
    private AdSdk.NativeAd adData;

    /**
     * The ad width is the screen width minus 12 dp on each side, converted to dp. For example, a
     * 1080 px screen at density 3 gives 36 px of padding per side, leaving 1008 px, which is 336
     * dp.
     */
    private void loadAd() {
        if (CleanDataManager.getInstance().isAdLoaded()) {
            int widthPx = UIUtil.getScreenWidth(this);
            float paddingPx = DensityUtils.dp2px(this, 12.0f);
            float widthDp = DensityUtils.px2dp(this, widthPx - paddingPx * 2.0f);
            try {
                // Asks for a single ad for slot TRACK_L202. An exception thrown while starting the
                // request is printed, and the page simply shows no ad.
                AdSdk.getInstance().loadNativeAds(this, AppConstants.TRACK_L202, widthDp, 1, new AdListCallback() {
                    @Override
                    public void onAdLoaded(List<AdSdk.NativeAd> list) {
                        // Keeps the first ad delivered and renders it straight into the rl_ad
                        // container.
                        adData = list.get(0);
                        adData.render(rl_ad);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {

        // Top padding equal to the status bar height keeps the header out from under it.
        llStatus.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        mTvVersion.setText(getResources().getString(R.string.version_hint, AppInfoUtils.getVersionName(this)));

        loadAd();

        setPageActive(true);
    }

    @OnClick({R.id.iv_back, R.id.ll_user, R.id.ll_private, R.id.ll_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_update:
                UpgradeManager.getInstance(this).checkUpdate(false);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_user:
                // HtmlWebActivity compares these exact title strings to record which agreement
                // page was opened.
                HtmlWebActivity.start(this, "用户协议","https://h5.app.example/h5/protocol/user");
                break;
            case R.id.ll_private:
                HtmlWebActivity.start(this, "隐私政策","https://h5.app.example/h5/protocol/privacy");
                break;
        }
    }

    /**
     * Does nothing while docs is null.
     */
    protected void openDocumentByType(String documentType) {
        if (docs != null)
            for (BN_Doc doc : docs) {
                // Every doc whose type matches is launched, so two docs of the same type open two
                // pages. getType must not return null.
                if (doc.getType().equals(documentType)) {
                    BrowserLauncher.launch(this, doc.getUrl(), doc.getTitle(), 2023, true);
                }
            }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about_us;
    }

}
