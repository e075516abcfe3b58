package com.melnetec.superclean.activity.wechat;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.cleandeep.DeepCleanScanActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.ViewAnimUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用意：微信专清。统计并删除微信的缓存目录，进入结果页(120)带上 "size"；
 * Android 11 起应用不能访问这些目录，不带 size，结果页显示不支持
 */
public class WeChatScanActivity extends BaseActivity {

    /** 外部存储下微信的缓存目录 */
    private static final String[] WECHAT_CACHE_DIRS = {
            "Android/data/com.tencent.mm/cache",
            "tencent/MicroMsg/xlog",
            "tencent/MicroMsg/CDNTemp",
            "tencent/MicroMsg/wxcrash"
    };

    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    private ValueAnimator progressAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_battery_scan;
    }

    @Override
    protected void initView() {
        AnalyticsUtils.onEvent("wechat_clean_scaning");
        ViewAnimUtils.startBgAnim(ivBg);
        AdManager.getInstance().loadInterstitialAd(this, "t201");
        AdManager.getInstance().loadNativeAd(this, "l304");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startProgressAnim(-1);
            return;
        }
        final List<File> dirs = new ArrayList<>();
        for (String path : WECHAT_CACHE_DIRS) {
            dirs.add(new File(Environment.getExternalStorageDirectory(), path));
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = DeepCleanScanActivity.cleanDirs(dirs);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            startProgressAnim(size);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @param size 清理的字节数，-1 表示系统不允许访问
     */
    private void startProgressAnim(final long size) {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(2000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue();
                tvProgress.setText(percent + "%");
                if (size >= 0) {
                    tvDesc.setText("已扫描" + AppUtils.formatSize(WeChatScanActivity.this, size * percent / 100));
                }
                if (percent == 100) {
                    Intent intent = ResultActivity.createIntent(WeChatScanActivity.this, 120, false, false);
                    if (size >= 0) {
                        intent.putExtra("size", size);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
        progressAnimator.start();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }
}
