/*
 * Application entry point that publishes itself through a static field and ContextHolder and
 * tracks the resumed Activity. Only when the stored privacy consent flag is set does it start the
 * reporting, analytics, push, ad and OAID SDKs and load the installed-app list. The list is read
 * on a worker thread. setInstalledApps then stores it and posts to the main thread, where
 * CleanDataManager is seeded with running-app and cache data. Without consent at startup, none of
 * this runs here.
 */
package com.melnetec.superclean.application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.util.AppManager;
import com.common.android.library_common.util.AppInfoUtils;
import com.common.android.library_common.util.PrivacyUtils;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AdLayoutUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.UmengHelper;
import com.qb.report.ReportAgent;
import com.qb.report.ReportSdk;

import java.util.List;

/**
 * 应用入口：全局Context、当前Activity，已同意隐私协议时启动SDK并读取已安装应用
 */
public class App extends Application {

    /**
     * Static handle assigned in onCreate; it stays null until then.
     */
    public static App instance;

    /**
     * 最近一个进入前台的Activity，销毁后清空
     */
    public Activity currentActivity;

    /**
     * Written only by setInstalledApps, which may be called from the loader thread.
     */
    private List<BN_AppInfo> installedApps;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The context holder and both lifecycle callbacks are set up before the SDK work, so they
        // are in place before any Activity is created.
        ContextHolder.setContext(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // 首次同意在启动页的"同意"按钮里完成同样的初始化
        if (PrivacyUtils.isAgreed(new SpUtils(this, "sugarBean"))) {
            initSdks();
            loadAppList();
        }
    }

    /**
     * Report properties are set before ReportAgent.start. The Umeng pre-init runs only when
     * AppUtils says it has not happened yet, and full init and push init follow it. The OAID step
     * is limited to Android 10 (API 29) and above.
     */
    private void initSdks() {
        ReportSdk.setProperty("$deviceId", AppInfoUtils.getDeviceId(this));
        ReportSdk.setProperty("$appId", "YOUR_APP_ID");
        ReportAgent.start(this, false);
        String channel = AppInfoUtils.getMetaData(this, "UMENG_CHANNEL");
        if (!AppUtils.isInitialized()) {
            UmengHelper.preInit(this, channel);
        }
        UmengHelper.init(this, channel);
        UmengHelper.initPush(this, channel);
        AdLayoutUtils.initAdSdk(channel);
        AdLayoutUtils.initMonSdk(channel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            UmengHelper.initOaid(this, channel);
        }
    }

    private void loadAppList() {
        // Runs on a plain background thread; the result comes back through setInstalledApps, which
        // moves the CleanDataManager work to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setInstalledApps(AppUtils.getInstalledApps(App.this, null));
            }
        }).start();
    }

    /**
     * 保存已安装应用，并在主线程用它填充CleanDataManager：运行中应用按真实内存总量模拟，
     * 有缓存的应用加入缓存清理列表
     */
    public void setInstalledApps(final List<BN_AppInfo> apps) {
        // Stored at once on the calling thread; only the manager update below waits for the main
        // looper.
        installedApps = apps;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // initRunningData要从至少两个应用里抽取运行中的应用
                if (apps == null || apps.size() < 2) {
                    return;
                }
                // The free memory passed on is total minus used: 8 GB total with 5 GB used gives 3
                // GB.
                long totalRam = AppUtils.getTotalMemory(App.this);
                CleanDataManager manager = CleanDataManager.getInstance();
                manager.initRunningData(apps, totalRam, totalRam - AppUtils.getUsedMemory(App.this));
                for (BN_AppInfo app : apps) {
                    // Only apps with a positive cacheSize join the cache list; a size of zero or
                    // below is skipped.
                    if (app.cacheSize > 0) {
                        manager.addCacheApp(app);
                    }
                }
            }
        });
    }

    /**
     * Only resume and destroy act. Resume records the activity. Destroy clears the field only if
     * that activity is still the one recorded, so an older page being destroyed never wipes a
     * newer one.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
