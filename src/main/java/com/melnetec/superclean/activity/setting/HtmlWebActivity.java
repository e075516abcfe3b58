package com.melnetec.superclean.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnetec.superclean.R;
import com.melnetec.superclean.application.AppPrefKeys;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.ConfigUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.mon.MonSDK;

/**
 * Shows a titled web page from the Intent's title and url extras, with JavaScript enabled and
 * links kept inside the WebView. For the user agreement and privacy policy titles, it sets
 * AppPrefKeys flags when the page is opened and again when it is scrolled to the bottom. Once both
 * pages have been opened and at least one was read to the end, applyAdSettings stores
 * outside_app_ad_config as true, disables MonSDK, sets blacklistApplied and logs an event.
 */
public class HtmlWebActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * 0 for any other title, 1 for the user agreement, 2 for the privacy policy. initView sets it
     * and the scroll listener reads it.
     */
    private int pageType = 0;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HtmlWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void applyAdSettings() {
        ConfigUtils.getInstance().putBoolean("outside_app_ad_config", true);
        MonSDK.setEnable(false);
        // The scroll listener checks this flag so that further bottom scrolls do not apply the
        // settings again.
        AppPrefKeys.blacklistApplied = true;
        AnalyticsUtils.onEvent("blacklist_is_ok");
    }

    private void initScrollListener() {
        // View.setOnScrollChangeListener requires API 23 or higher.
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // canScrollVertically(1) is false once the page cannot move further down. This runs on
            // every scroll event at the bottom, so the read-to-end events can be logged many
            // times.
            if (!webView.canScrollVertically(1)) {
                if (pageType == 1) {
                    AppPrefKeys.userAgreementReadToEnd = true;
                    AnalyticsUtils.onEvent("user_agreement_on_earth");
                } else if (pageType == 2) {
                    AppPrefKeys.privacyPolicyReadToEnd = true;
                    AnalyticsUtils.onEvent("privacy_policy_on_earth");
                }
                // The check in initView does not test blacklistApplied, so reopening a page can
                // run applyAdSettings again. This one does test it.
                if (!AppPrefKeys.blacklistApplied && AppPrefKeys.userAgreementOpened && AppPrefKeys.privacyPolicyOpened) {
                    applyAdSettings();
                }
            }
        });
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21 and lower, the request's toString is loaded instead of its URL.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.toString());
                } else {
                    view.loadUrl(request.getUrl().toString());
                }
                // Returning true after loading the URL in this same WebView keeps navigation out
                // of other apps.
                return true;
            }
        });
        // The page type depends on exact title matches with the strings passed to start by
        // AboutUsActivity and SettingActivity.
        if (title.equals("用户协议")){
            pageType = 1;
            AppPrefKeys.userAgreementOpened = true;
        }else if (title.equals("隐私政策")){
            pageType = 2;
            AppPrefKeys.privacyPolicyOpened = true;
        }
        // Covers a page reached after both opened flags are set and one page was read to the end
        // earlier, when no scroll event will fire at the bottom.
        if (AppPrefKeys.userAgreementOpened && AppPrefKeys.privacyPolicyOpened && (AppPrefKeys.privacyPolicyReadToEnd || AppPrefKeys.userAgreementReadToEnd)){
            applyAdSettings();
        }
        initScrollListener();
        setPageActive(true);
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_html_web;
    }
}
