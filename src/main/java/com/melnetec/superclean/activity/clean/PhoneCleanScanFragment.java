/*
 * Runs the rubbish scan screen: it preloads the native and interstitial ads, plays a background
 * animation and a three-second 0 to 100 percent counter, then asks PhoneCleanActivity to show the
 * rubbish list. Moving on needs both the counter reaching 100 and an interstitial result event,
 * success or load error. Whichever of the two comes second calls navigateToRubbish. scanFinished
 * and adReady are shared between the animator and the event handler, both of which run on the main
 * thread.
 */
package com.melnetec.superclean.activity.clean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.ViewAnimUtils;
import com.gyf.immersionbar.ImmersionBar;

import net.common.utils.lifecycle.LifecycleUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 垃圾扫描
 */
public class PhoneCleanScanFragment extends BaseFragment {

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.iv_bg)
    ImageView ivBg;

    private ValueAnimator progressAnimator;
    /**
     * Null means no ad result yet; true or false records success or load error, and either one
     * lets the scan end.
     */
    private Boolean adReady;
    private boolean scanFinished;

    public static PhoneCleanScanFragment newInstance() {
        Bundle args = new Bundle();
        PhoneCleanScanFragment fragment = new PhoneCleanScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_clean_scan;
    }

    @Override
    protected void onLoadData() {
        ImmersionBar.with(getActivity()).statusBarColorInt(ContextCompat.getColor(getActivity(), R.color.main_color)).navigationBarColorInt(ContextCompat.getColor(getActivity(), R.color.white)).fitsSystemWindows(true).init();

        //预加载广告
        AdManager.getInstance().loadNativeAd(getActivity(), "l304");
        AdManager.getInstance().loadInterstitialAd(getActivity(), "t201");
        ViewAnimUtils.startBgAnim(ivBg);

        //动画开始
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        // Runs linearly over 3000 ms, so the text advances about one percent every 30 ms.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(3000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates after the fragment is no longer alive are ignored, so views are not
                // touched and scanFinished is not set.
                if(LifecycleUtils.isFragmentAlive(PhoneCleanScanFragment.this)==false){return;}
                final int value = (int) animation.getAnimatedValue();
                tvProgress.setText(value + "%");

                if (value == 100) {
                    scanFinished = true;
                    if (adReady != null) {
                        navigateToRubbish();
                    }
                }
            }
        });
        progressAnimator.start();
    }

    private void navigateToRubbish() {
        // The cast requires the host to be PhoneCleanActivity; a detached fragment does nothing
        // here.
        final PhoneCleanActivity activity = (PhoneCleanActivity) getActivity();
        if (activity != null) {
            activity.showRubbishFragment();
        }
    }

    /**
     * Sticky delivery lets an ad event posted before this subscriber registered still reach it;
     * removing the event stops it from being delivered again later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventShowAD(ET_ADShow eventAdShow) {
        EventBus.getDefault().removeStickyEvent(eventAdShow);
        // "t201" is the interstitial placement preloaded in onLoadData; its error id also lets the
        // scan proceed.
        if (eventAdShow.getAdId().equals("t201")) {
            adReady = true;
            if (scanFinished) {
                navigateToRubbish();
            }
        } else if (eventAdShow.getAdId().equals("t201AD_LOAD_ERROR")) {
            adReady = false;
            if (scanFinished) {
                navigateToRubbish();
            }
        }
    }
}
