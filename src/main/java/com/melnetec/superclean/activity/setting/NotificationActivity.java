package com.melnetec.superclean.activity.setting;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.NotificationHelper;
import com.gyf.immersionbar.ImmersionBar;

/**
 * A screen whose button opens the system notification settings through NotificationHelper and then
 * closes the page; the back icon only closes it. ImmersionBar sets the status bar colour and
 * window fitting.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();

        findViewById(R.id.notification_btn).setOnClickListener(v -> {
            NotificationHelper.openNotificationSettings(this);
            finish();
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }
}
