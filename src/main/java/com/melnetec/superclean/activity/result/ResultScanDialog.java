package com.melnetec.superclean.activity.result;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melnetec.superclean.R;
import com.melnetec.superclean.utils.ActivityUtils;
import com.melnetec.superclean.utils.ViewAnimUtils;
import com.qb.adsdk.AdLoader;

/**
 * Shows a non-cancellable dialog with a transparent, undimmed window and a background animation
 * while a full-screen video ad loads. The ad ID comes from the arguments set by newInstance, and
 * an empty ID means no ad is loaded. When the ad loads, AdLoadHandler dismisses the dialog. The
 * activity is finished after the ad closes, fails to show or fails to load. The dialog also
 * dismisses itself whenever it stops.
 */
public class ResultScanDialog extends DialogFragment {

    /**
     * Static, so all instances share one animator. Each onCreateView replaces it, and
     * cancelAdAnimation cancels whichever one was started last.
     */
    private static ValueAnimator animator;
    private View rootView;

    private String adId;

    public static ResultScanDialog newInstance(String adId) {
        ResultScanDialog dialog = new ResultScanDialog();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreateView.
        bundle.putString("RESULT_AD_ID", adId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * AdLoadHandler calls this just before showing the ad. dismissAllowingStateLoss avoids the
     * exception that a plain dismiss throws after state has been saved.
     */
    final void cancelAdAnimation() {
        if (animator != null) animator.cancel();
        dismissAllowingStateLoss();
    }

    final void proceedAfterAd(Activity activity) {
        ActivityUtils.finishSelf(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses cannot close the dialog. It ends only through the ad callbacks or onStop.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            getDialog().getWindow().setDimAmount(0.0f);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.result_scan_activity, container, false);
        ImageView ivBg = rootView.findViewById(R.id.iv_bg);
        adId = getArguments().getString("RESULT_AD_ID");
        ViewAnimUtils.startBgAnim(ivBg);

        // Runs from 0 to 100 with the default duration and no update listener.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // With no ad ID, nothing ever calls cancelAdAnimation or proceedAfterAd, so only onStop
        // closes the dialog.
        if (!TextUtils.isEmpty(adId))
            loadAd(getActivity(), adId);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissAllowingStateLoss();
    }

    private void loadAd(Activity activity, String adId) {
        AdLoader.loadFullVideo(activity, adId, null, new AdLoadHandler(this, activity));
    }
}
