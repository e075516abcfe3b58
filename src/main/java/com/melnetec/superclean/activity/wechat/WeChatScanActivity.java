/*
 * Reuses the deep-clean flow with WeChat cache folders under external storage, the WeChat
 * analytics event and result page 120. On API 30 and above, cacheDirs returns null, so the base
 * class skips deletion and the result intent carries no size.
 */
package com.melnetec.superclean.activity.wechat;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.melnetec.superclean.activity.cleandeep.DeepCleanScanActivity;
import com.melnetec.superclean.activity.result.ResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用意：微信专清。统计并删除微信的缓存目录，进入结果页(120)带上 "size"；
 * Android 11 起应用不能访问这些目录，不带 size，结果页显示不支持
 */
public class WeChatScanActivity extends DeepCleanScanActivity {

    /** 外部存储下微信的缓存目录 */
    private static final String[] WECHAT_CACHE_DIRS = {
            "Android/data/com.tencent.mm/cache",
            "tencent/MicroMsg/xlog",
            "tencent/MicroMsg/CDNTemp",
            "tencent/MicroMsg/wxcrash"
    };

    @Override
    protected String scanEvent() {
        return "wechat_clean_scaning";
    }

    @Override
    protected List<File> cacheDirs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Returning null makes the parent start the animation with -1 and skip the worker
            // thread.
            return null;
        }
        final List<File> dirs = new ArrayList<>();
        for (String path : WECHAT_CACHE_DIRS) {
            dirs.add(new File(Environment.getExternalStorageDirectory(), path));
        }
        return dirs;
    }

    @Override
    protected Intent resultIntent(long size) {
        // Unlike the parent, the notification flag is always false and the deep-clean time is not
        // recorded.
        Intent intent = ResultActivity.createIntent(this, 120, false, false);
        // The extra is left out rather than set to -1, so the result page finds no size.
        if (size >= 0) {
            intent.putExtra("size", size);
        }
        return intent;
    }
}
