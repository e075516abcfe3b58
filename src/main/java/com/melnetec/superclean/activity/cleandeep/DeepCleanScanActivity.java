/*
 * Deletes the contents of a list of cache directories on a background thread, then plays a
 * two-second 0..100 progress animation. The animation shows the freed byte count in proportion and
 * opens the page built by resultIntent. Subclasses change the flow through three hooks: scanEvent
 * names the analytics event, cacheDirs picks the directories or returns null when access is
 * impossible, and resultIntent builds the final intent. The size handed along is -1 when cacheDirs
 * returns null, otherwise the bytes actually removed. The back key is swallowed throughout, and
 * the animator is cancelled on destroy.
 */
package com.melnetec.superclean.activity.cleandeep;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.fragment.utils.FileCache;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.ViewAnimUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用意：深度清理。统计并删除本应用能访问的垃圾（应用缓存和 FileCache 的图片缓存），
 * 动画走完后进入结果页(116)，带上清理的字节数 "size"。微信专清换用自己的目录和结果页
 */
public class DeepCleanScanActivity extends BaseActivity {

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
        AnalyticsUtils.onEvent(scanEvent());
        ViewAnimUtils.startBgAnim(ivBg);
        AdManager.getInstance().loadInterstitialAd(this, "t201");
        AdManager.getInstance().loadNativeAd(this, "l304");
        final List<File> dirs = cacheDirs();
        // With no directories to touch, the animation starts at once with the -1 marker and no
        // worker thread is created.
        if (dirs == null) {
            startProgressAnim(-1);
            return;
        }
        // Bound to the main looper so startProgressAnim runs on the UI thread once deletion is
        // done.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletion completes before the animation begins, so slow storage delays the whole
                // progress display.
                final long size = cleanDirs(dirs);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed while files were being deleted;
                        // starting the animator then would open the result page from a finishing
                        // activity.
                        if (!isFinishing()) {
                            startProgressAnim(size);
                        }
                    }
                });
            }
        }).start();
    }

    /** 扫描开始时上报的事件 */
    protected String scanEvent() {
        return "deep_clean_scaning";
    }

    /**
     * 要清理的目录；null 表示系统不允许访问
     */
    protected List<File> cacheDirs() {
        final List<File> dirs = new ArrayList<>();
        dirs.add(getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; cleanDirs
        // skips null entries.
        dirs.add(getExternalCacheDir());
        // FileCache 在存储卡挂载时把图片放在外部存储的 laite/images，否则放在 getCacheDir() 下
        dirs.add(new File(Environment.getExternalStorageDirectory(), "laite/images"));
        return dirs;
    }

    /**
     * 动画走完后打开的结果页
     *
     * @param size 清理的字节数，-1 表示系统不允许访问
     */
    protected Intent resultIntent(long size) {
        // The clean time is recorded when this intent is built, which happens on the last
        // animation frame.
        CleanPrefs.updateDeepCleanTime(this);
        boolean fromNotification = getIntent().getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false);
        Intent intent = ResultActivity.createIntent(this, 116, fromNotification, false);
        // The size is put unchanged, including -1.
        intent.putExtra("size", size);
        return intent;
    }

    /**
     * 删除各目录下的内容（目录本身保留），返回实际删掉的字节数
     */
    public static long cleanDirs(List<File> dirs) {
        long cleaned = 0;
        for (File dir : dirs) {
            // Directories that are null, missing or unreadable give null here and are skipped.
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                long size = 0;
                try {
                    // Size is measured before deletion; if measuring throws, the entry is still
                    // deleted but counts as 0 bytes.
                    size = f.isDirectory() ? FileCache.getDirectorySize(f) : f.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FileCache.deleteRecursively(f);
                // Only entries that are fully gone are counted, so a directory left partly deleted
                // adds nothing even if some of its files were removed.
                if (!f.exists()) {
                    cleaned += size;
                }
            }
        }
        return cleaned;
    }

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
                    // Scaled in long arithmetic: 10,000,000 bytes at 30% shows 3,000,000 bytes,
                    // formatted. With -1 the description text is left as it was.
                    tvDesc.setText("已扫描" + AppUtils.formatSize(DeepCleanScanActivity.this, size * percent / 100));
                }
                if (percent == 100) {
                    // percent reaches 100 only on the last frame, so the result page opens once.
                    startActivity(resultIntent(size));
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
            // Back is consumed on both down and up, so the user cannot leave in the middle of a
            // clean.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            // Keeps the update listener from opening the result page after the activity is
            // destroyed.
            progressAnimator.cancel();
        }
    }
}
