/*
 * Wraps the MobclickAgent set-up steps and creates the push notification channel. The caller
 * decides when preInit and init run, and initOaid hands the ad SDK's OAID to MobclickAgent.
 */
package com.melnetec.superclean.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.qb.adsdk.AdSdk;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟初始化：同意协议前只预初始化，同意后正式初始化；推送通道；Android 10 起设备标识用 OAID。
 */
public class UmengHelper {
    /**
     * Notifications meant for this channel must be posted with this id.
     */
    public static final String PUSH_CHANNEL_ID = "push";

    public static void preInit(Context context, String channel) {
        MobclickAgent.preInit(context, channel);
    }

    public static void init(Context context, String channel) {
        MobclickAgent.init(context, channel);
    }

    /** 推送消息的通知渠道（Android 8 起需要） */
    public static void initPush(Context context, String channel) {
        // Below Android 8 nothing is created, since channels don't exist there. Calling this again
        // with the same id doesn't add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void initOaid(Context context, String channel) {
        MobclickAgent.setOaid(AdSdk.getInstance().getOaid());
    }
}
