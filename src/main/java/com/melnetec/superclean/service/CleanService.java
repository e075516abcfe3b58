/*
 * Keeps an ongoing notification whose four cells show memory use, junk size, temperature and the
 * number of power-draining apps. A cell shows a done label instead when the matching
 * CleanConditions check says its task ran within the last interval. refresh is the entry point
 * both for callers and for onStartCommand: it creates the low-importance channel on Android O and
 * later, then posts what buildNotification returns under one fixed id, so each call replaces the
 * previous notification. Tapping a cell opens the boost, clean, temperature or battery screen.
 */
package com.melnetec.superclean.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanConditions;
import com.melnetec.superclean.utils.CleanPrefs;

/**
 * 常驻通知栏服务：通知显示内存、垃圾、温度、耗电的当前数据，四个按钮分别打开加速、清理、降温、省电。
 */
public class CleanService extends Service {
    /**
     * A fixed id makes notify replace the shown notification rather than add another.
     */
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "clean_resident";

    /**
     * 用最新数据发布（或更新）常驻通知。
     */
    public static void refresh(Context context) {
        Context app = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not change its importance, so
            // this can run on every refresh.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "常驻通知",
                    NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, buildNotification(app));
    }

    private static Notification buildNotification(Context context) {
        // The figures are values stored by other screens; a missing key shows as 0, e.g. 内存0%.
        SpUtils prefs = new SpUtils(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_clean);
        views.setTextViewText(R.id.tv_notify_boost, CleanConditions.shouldBoost(context)
                ? "内存" + prefs.getInt("save_phone_boost_percent", 0) + "%" : "已加速");
        views.setTextViewText(R.id.tv_notify_clean, CleanConditions.shouldClean(context)
                ? AppUtils.formatSize(context, CleanPrefs.getWaitPhoneCleanSize(context)) : "已清理");
        views.setTextViewText(R.id.tv_notify_cool, CleanConditions.shouldCool(context)
                ? prefs.getInt("save_temper_real", 0) + "℃" : "已降温");
        views.setTextViewText(R.id.tv_notify_battery, CleanConditions.shouldSaveBattery(context)
                ? prefs.getInt("save_power_app_num", 0) + "个耗电" : "已省电");
        // Each button gets its own request code (1 to 4), so its PendingIntent stays separate from
        // the other buttons'.
        views.setOnClickPendingIntent(R.id.ll_notify_boost,
                pending(context, 1, PhoneBoostActivity.createIntent(context, true)));
        views.setOnClickPendingIntent(R.id.ll_notify_clean,
                pending(context, 2, PhoneCleanActivity.createIntent(context, true)));
        views.setOnClickPendingIntent(R.id.ll_notify_cool,
                pending(context, 3, TemperatureScanActivity.createIntent(context, true)));
        views.setOnClickPendingIntent(R.id.ll_notify_battery,
                pending(context, 4, BatteryScanActivity.newIntent(context, true)));
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    private static PendingIntent pending(Context context, int requestCode, Intent intent) {
        // An activity started from a notification has no calling activity task, so NEW_TASK is
        // added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT swaps in the fresh intent's extras on each refresh; Android 12 and later
        // require a mutability flag, here IMMUTABLE.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refresh(this);
        // START_STICKY asks the system to restart the service after it is killed; the restart
        // calls refresh again and reposts the notification.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
