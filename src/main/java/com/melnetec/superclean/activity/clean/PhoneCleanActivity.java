/*
 * Hosts the phone cleaning flow by swapping fragments in frame_content: a scan fragment, then the
 * rubbish list, then the cleaning animation, with a result fragment also recognized on back. start
 * opens at the scan step, while startCleaning jumps straight to cleaning with a given size. The
 * rubbish size read in onCreate feeds both the cleaning fragment and the exit dialog text.
 * currentFragment tracks the fragment on screen so onBackPressed can choose between the exit
 * dialog and normal back.
 */
package com.melnetec.superclean.activity.clean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.DialogManager;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_custom_dialog.CustomDialog;
import com.melnetec.superclean.R;
import com.melnetec.superclean.utils.ActivityUtils;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.EventTracker;

import org.jetbrains.annotations.NotNull;

/**
 * @描述 手机清理
 */

public class PhoneCleanActivity extends AC_Base {

    public static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_RUBBISH_SIZE = "extra_rubbish_size";
    private static final int TYPE_SCAN = 0;
    private static final int TYPE_CLEAN = 1;
    private static final int TYPE_RESULT = 2;

    /**
     * Updated on every replace; onBackPressed decides by its type.
     */
    private Fragment currentFragment;
    private long rubbishSize;
    private boolean fromNotification;

    public static void start(Context context) {
        Intent starter = createIntent(context, false);
        context.startActivity(starter);
    }

    /**
     * Paired with page_in_right in onCreate: the page slides in from the right on entry and slides
     * out to the right on exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.page_out_right);
    }

    /**
     * Falls back to ActivityUtils.finishSelf when a dialog cannot be shown. The dialog cannot be
     * cancelled, so only its two buttons close it.
     */
    public void showExitDialog() {
        if (!ActivityUtils.canShowDialog(this)) {
            ActivityUtils.finishSelf(this);
            return;
        }
        //dialog
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_back_hint, null);

        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String size = AppUtils.formatSize(mContext, rubbishSize);
        builder.append(size).append("垃圾未清理，垃圾过多会造成手机卡顿");
        // Only the leading formatted size takes the span color; for example, a 6-character size
        // string colors characters 0 to 5.
        builder.setSpan(new ForegroundColorSpan(0xFFFF2929), 0, size.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvDesc.setText(builder);

        try {
            final CustomDialog dialog = DialogManager.getInstance(this).createDialog(
                    null,
                    null,
                    null,
                    null,
                    null,
                    dialogView,
                    null,
                    null);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCornerRadius(16.0F).show();

            AnalyticsUtils.onEvent("one_click_clear_detail_page_quit");

            // Cancel records events and leaves through the exit ad; OK moves to the cleaning step
            // with the page's size.
            View.OnClickListener clickListener = v -> {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        AnalyticsUtils.onEvent("one_click_clear_detail_page_confirm_quit");
                        EventTracker.handleBack(PhoneCleanActivity.this, "fv201");
                        break;
                    case R.id.tv_ok:
                        AnalyticsUtils.onEvent("one_click_clear_detail_page_go_clean");
                        showCleaningFragment(rubbishSize);
                        break;
                }
                // Runs after either button; ids other than the two wired below never reach this
                // listener.
                dialog.dismiss();
            };

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(clickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    public static Intent createIntent(Context context, boolean fromNotification) {
        Intent starter = new Intent(context, PhoneCleanActivity.class);
        starter.putExtra(AppConstants.FROM_NOTIFICATION_KEY, fromNotification);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return starter;
    }

    /**
     * Sets the type to clean, so onCreate skips the scan and shows cleaning with this size.
     */
    public static void startCleaning(Context context, long rubbishSize) {
        Intent starter = createIntent(context, false);
        starter.putExtra(EXTRA_RUBBISH_SIZE, rubbishSize);
        starter.putExtra(EXTRA_TYPE, TYPE_CLEAN);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        AnalyticsUtils.onEvent("one_click_clear_detail_page");
        AnalyticsUtils.onEventByReport("one_click_clear_detail_page");

        // Notification events are recorded only when the flag is present and true.
        if (getIntent().hasExtra(AppConstants.FROM_NOTIFICATION_KEY)) {
            this.fromNotification = getIntent().getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
            if (this.fromNotification) {
                AnalyticsUtils.onEvent("notification_bar_a_key_to_clean_false");
                AnalyticsUtils.onEventByReport("notification_bar_a_key_to_clean_false");
                AnalyticsUtils.recordEvent("phone_clean", "常驻通知栏一键清理");
            }
        }
        // The size passed to startCleaning, else the one from CleanPrefs, is used both by the
        // cleaning step and by the exit dialog text.
        rubbishSize = getIntent().getLongExtra(EXTRA_RUBBISH_SIZE, CleanPrefs.getWaitPhoneCleanSize(this));
        overridePendingTransition(R.anim.page_in_right, R.anim.no_anim);

        // A missing or unknown type falls back to the scan fragment.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SCAN);
        if (type == TYPE_CLEAN) {
            showCleaningFragment(rubbishSize);
        } else {
            currentFragment = PhoneCleanScanFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_content, currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Called by the scan fragment once the progress reaches 100 and an ad result has arrived.
     */
    public void showRubbishFragment() {
        currentFragment = PhoneRubbishFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, currentFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Also used by the dialog's OK button. commitAllowingStateLoss lets the swap go through even
     * after state was saved, at the cost of losing it if the activity is restored.
     */
    public void showCleaningFragment(long rubbishSize) {
        AnalyticsUtils.onEvent("one_click_clear_animation_process");
        AnalyticsUtils.onEventByReport("one_click_clear_animation_process");


        currentFragment = PhoneCleaningFragment.newInstance(rubbishSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, currentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the scan or cleaning fragment is shown; on the rubbish list it
        // opens the exit dialog, and only the result screen closes normally.
        if (currentFragment instanceof PhoneRubbishFragment) {
            showExitDialog();
        } else if (currentFragment instanceof PhoneCleanResultFragment) {
            super.onBackPressed();
        }
    }
}
