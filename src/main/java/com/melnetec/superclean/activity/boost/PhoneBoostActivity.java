/*
 * Hosts the phone boost flow as one screen whose frame_content area is swapped, by fragment
 * replacement, between a scan page, a running-app page and a boosting page. onCreate reads the
 * new-user and notification flags from the launching intent, then opens the scan page. The scan
 * page later calls showRunningAppFragment, and the exit dialog's continue button calls
 * showBoostingFragment. currentFragment records which page is showing, so back presses act only on
 * the running-app page. isNewUser is handed to each page when it is created.
 */
package com.melnetec.superclean.activity.boost;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.DialogManager;
import com.common.android.library_common.util.SpUtils;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_custom_dialog.CustomDialog;
import com.melnetec.superclean.R;
import com.melnetec.superclean.utils.ActivityUtils;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.EventTracker;

import org.jetbrains.annotations.NotNull;

/**
 * Phone boost activity hosting the scan, running app and boosting pages.
 */

public class PhoneBoostActivity extends AC_Base {

    /**
     * Intent extra key for the new-user flag; onCreate is the only place that reads it.
     */
    private static final String EXTRA_NEW_USER = "k474";

    /**
     * Page now in frame_content; each show method sets it before its transaction, so onBackPressed
     * sees the new page at once.
     */
    private Fragment currentFragment;

    /**
     * Starts false and becomes true only when the intent's new-user extra is true; every page
     * created afterwards receives it.
     */
    private boolean isNewUser;

    // from notification bar
    private boolean fromNotificationBar;

    /**
     * Marks the launch as not from the notification bar and adds the new-user extra to the intent
     * built by createIntent.
     */
    public static void start(Context context, boolean isNewUser) {
        Intent intent = createIntent(context, false);
        intent.putExtra(EXTRA_NEW_USER, isNewUser);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A true fromNotification makes showScanFragment log the notification-bar events.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a running instance by clearing the activities above it,
     * instead of stacking another copy.
     */
    @NotNull
    public static Intent createIntent(Context packageContext, boolean fromNotification) {
        Intent intent = new Intent(packageContext, PhoneBoostActivity.class);
        intent.putExtra(AppConstants.FROM_NOTIFICATION_KEY, fromNotification);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Sets the slide-out-to-the-right exit transition after super.finish so it applies to this
     * close, mirroring the slide-in set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.page_out_right);
    }

    /**
     * Asks the user to confirm leaving; when ActivityUtils reports that no dialog can be shown,
     * the activity finishes directly instead.
     */
    public void showExitDialog() {
        if (!ActivityUtils.canShowDialog(this)) {
            ActivityUtils.finishSelf(this);
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_click_back_hint, null);
        try {
            final CustomDialog dialog = DialogManager.getInstance(this).createDialog(null, null, null, null, null, dialogView, null, null);
            // Neither back nor an outside tap closes the dialog, so it ends only through one of
            // its two buttons.
            dialog.setBackCancelable(false);
            dialog.setOutsideCancelable(false);
            dialog.setCornerRadius(16f).show();

            AnalyticsUtils.onEvent("push_to_pass_detail_page_quit");

            // One listener serves both buttons: cancel logs the quit and passes back navigation to
            // EventTracker, OK moves to the boosting page, and either way the dialog is dismissed
            // afterwards.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.tv_cancel:
                            AnalyticsUtils.onEvent("push_to_pass_detail_page_confirm_quit");
                            EventTracker.handleBack(PhoneBoostActivity.this, "fv201");
                            break;
                        case R.id.tv_ok:
                            AnalyticsUtils.onEvent("push_to_pass_detail_page_go_clean");
                            showBoostingFragment();
                            break;
                    }

                    dialog.dismiss();
                }
            };

            TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
            tvCancel.setText("确认退出");
            tvCancel.setOnClickListener(listener);

            TextView tvOk = dialogView.findViewById(R.id.tv_ok);
            tvOk.setText("继续加速");
            tvOk.setOnClickListener(listener);
        } catch (Exception e) {
            // Failures while building the dialog are only printed, which leaves the activity open
            // on the current page.
            e.printStackTrace();
        }
    }

    /**
     * commitAllowingStateLoss lets the swap go through even after the activity's state was saved,
     * at the cost of the change being lost if that state is later restored.
     */
    public void showBoostingFragment() {
        AnalyticsUtils.onEvent("push_to_pass_detail_page_speed_up_animation");
        AnalyticsUtils.onEventByReport("push_to_pass_detail_page_speed_up_animation");

        currentFragment = PhoneBoostingFragment.newInstance(isNewUser);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, currentFragment)
                .commitAllowingStateLoss();
    }

    /**
     * When launched from the notification bar, the notification-bar events are logged before the
     * page opens.
     */
    public void showScanFragment() {
        if (fromNotificationBar) {
            AnalyticsUtils.onEvent("notification_bar_push_to_pass_false");
            AnalyticsUtils.onEventByReport("notification_bar_push_to_pass_false");
            AnalyticsUtils.recordEvent("phone_to_speed_up", "常驻通知栏一键加速");
        }

        AnalyticsUtils.onEvent("push_to_pass_detection_animation");
        AnalyticsUtils.onEventByReport("push_to_pass_detection_animation");

        currentFragment = PhoneBoostScanFragment.newInstance(isNewUser);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, currentFragment)
                .commitAllowingStateLoss();
    }

    public void showRunningAppFragment() {
        AnalyticsUtils.onEvent("push_to_pass_detail_page");
        AnalyticsUtils.onEventByReport("push_to_pass_detail_page");

        RunningAppFragment runningAppFragment = RunningAppFragment.newInstance();
        // The new-user flag goes straight into the fragment's autoClean field rather than through
        // its arguments.
        runningAppFragment.autoClean = isNewUser;
        currentFragment = runningAppFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, currentFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Back opens the exit dialog only on the running-app page; super is never called here, so back
     * presses do nothing on the scan and boosting pages.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof RunningAppFragment) {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_boost);
        overridePendingTransition(R.anim.page_in_right, R.anim.no_anim);

        Intent intent = getIntent();
        fromNotificationBar = intent.getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
        if (intent != null) {
            // An intent with the notificationutils extra dismisses notification 313, stores the
            // current time as its last show time and adds one to its show count, which starts from
            // 0.
            if (intent.hasExtra("notificationutils")) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).
                        cancel(313);
                SpUtils spUtils = new SpUtils(this);
                spUtils.put("notification_boost_last_show_time", System.currentTimeMillis());
                spUtils.put("notification_boost_show_times",
                        spUtils.getInt("notification_boost_show_times", 0) + 1);
            }

            // A missing extra reads as false and leaves the field at its default.
            boolean isNewUser = intent.getBooleanExtra(EXTRA_NEW_USER, false);
            if (isNewUser) {
                this.isNewUser = true;
            }
        }
        // Every launch starts on the scan page, whatever its extras.
        showScanFragment();
    }
}
