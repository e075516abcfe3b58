/*
 * Posts and cancels app notifications, and answers questions about the app's foreground state and
 * notification permission. A single shared instance, built from the first Context passed to
 * getInstance, keeps the NotificationManager, an HH:mm formatter and the ids it posted under the
 * process-wide random groupId tag; cancelNotifications later walks those ids. showNotification
 * checks stored user switches, builds a notification with a custom layout and a unique
 * PendingIntent, and posts it. The static helpers use whatever Context they are given.
 */
package com.melnetec.superclean.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.common.android.library_common.log.LogUtil;
import com.melnetec.superclean.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class NotificationHelper {
	private Context context;
	private NotificationManager notificationManager;
	private static NotificationHelper instance = null;

	/**
	 * Only ids posted under this class's own groupId are recorded, so only those can be cancelled
	 * later.
	 */
	private List<Integer> notificationIds = null;
	public static final String groupId = UUID.randomUUID().toString();
	private SimpleDateFormat timeFormat;

	@TargetApi(Build.VERSION_CODES.O)
	private void createChannel(String id, String name, int importance) {
		NotificationChannel channel = new NotificationChannel(id, name, importance);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService
				(Context.NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(channel);
	}

	private NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationIds = new ArrayList<Integer>();
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	}

	/**
	 * Later calls ignore their argument and return the instance built from the first Context.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationHelper.class) {
				if (instance == null) {
					instance = new NotificationHelper(context);
				}
			}
		}
		return instance;
	}

	public static void openNotificationSettings(Context context) {
		Intent localIntent = new Intent();
		//直接跳转到应用通知设置的代码：
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
			localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
			localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			localIntent.putExtra("app_package", context.getPackageName());
			localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
		} else {
			localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(localIntent);
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested. The app counts as foreground when that task's top
		// activity belongs to this package, and an empty list gives false.
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
		if (taskInfoList.size() > 0) {
			if (TextUtils.equals(context.getPackageName(), taskInfoList.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAppInBackground(Context context) {
		boolean isBackground = false;
		try {
			android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<android.app.ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			if (list != null) {
				for (android.app.ActivityManager.RunningAppProcessInfo process : list) {
					// The process named exactly after the package is the one checked; any
					// importance other than IMPORTANCE_FOREGROUND counts as background. If no such
					// process is listed, the list is null, or the lookup throws, the result is
					// false.
					if (process.processName.equals(context.getPackageName())) {
						// 通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
						// 进程的状态是IMPORTANCE_FOREGROUND就可以了
						LogUtil.log(context.getPackageName(), "此appimportace =" +
								process.importance + ",context.getClass().getName()=" + context.getClass().getName());
						if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							// app处于后台
							isBackground = true;
							LogUtil.log(context.getPackageName(), "处于后台" + process.processName);
						} else {
							LogUtil.log(context.getPackageName(), "处于前台" + process.processName);
							isBackground = false;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBackground;
	}


	/**
	 * 显示通知
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void showNotification(String groupId, String title, String content, Intent intent) {
		// Both switches default to true when unset. If either is stored as false, the call returns
		// before anything is built.
		if (!context.getSharedPreferences("sugarBean", Context.MODE_PRIVATE).getBoolean("newMessage_remind", true)) {
			return;
		}

		if (!context.getSharedPreferences("sugarBean", Context.MODE_PRIVATE).getBoolean("newMessage_exit", true)) {
			return;
		}
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification must name a channel, so the push channel is created
            // at high importance before each build.
            createChannel("push", "push", NotificationManager.IMPORTANCE_HIGH);
            Notification.Builder builder = new Notification.Builder(context, "push")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            notification = builder.build();
		} else {
			notification = new Notification(R.mipmap.ic_launcher,
					context.getResources().getString(R.string.app_name) + "下载中...", System.currentTimeMillis());
		}
		// Sound and vibration are OR-ed into defaults, each on unless its switch was stored as
		// false.
		if (context.getSharedPreferences("sugarBean", Context.MODE_PRIVATE).getBoolean("newMessage_sound", true)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (context.getSharedPreferences("sugarBean", Context.MODE_PRIVATE).getBoolean("newMessage_vibration", true)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
		notificationView.setImageViewResource(R.id.notification_large_icon, R.mipmap.ic_launcher);
		notificationView.setTextViewText(R.id.notification_title, title);
		notificationView.setTextViewText(R.id.notification_text, content);
		notificationView.setTextViewText(R.id.notification_time, timeFormat.format(new Date()));
		// The custom layout carries the title and content parameters through its text views, along
		// with the current time as HH:mm.
		notification.contentView = notificationView;

		// The millisecond clock truncated to int, together with the random action set below, keeps
		// each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite the intent of an
		// earlier notification.
		int requestCode = (int) System.currentTimeMillis();
		if (intent != null) {
			intent.setAction(UUID.randomUUID().toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notification.contentIntent = PendingIntent.getActivity(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// When no intent is given, an empty one is used, so contentIntent is never left null.
			Intent noIntent = new Intent();
			noIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			noIntent.setAction(UUID.randomUUID().toString());
			notification.contentIntent = PendingIntent.getActivity(context, requestCode, noIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Ids come from a random UUID hash rather than a counter; the ids posted under this
		// class's own tag are kept for cancelling.
		int notificationId = UUID.randomUUID().hashCode();
		if (groupId.equals(NotificationHelper.groupId)) {
			notificationIds.add(notificationId);
		}
		notificationManager.notify(groupId, notificationId, notification);
	}

	public void cancelAllNotifications() {
		cancelNotifications(groupId);
	}

	/**
	 * 取消所有的关于groupId的通知
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void cancelNotifications(String groupId) {
		List<Integer> ids = null;
		// Any tag other than this class's groupId has no recorded ids, so the call does nothing
		// for it.
		if (groupId.equals(NotificationHelper.groupId)) {
			ids = notificationIds;
		}

		if (ids != null) {
			for (int notificationId : ids) {
				notificationManager.cancel(groupId, notificationId);
			}
			// The list is cleared after cancelling, so a second call has nothing to repeat.
			ids.clear();
		}
	}

	//获取Top Activity包名及类名

	public void logTopActivity() throws Exception {
		// Throws if no running task is returned or the top package cannot be resolved; callers
		// must handle the declared Exception.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		//PackageName of Top Activity
		String packageName = info.topActivity.getPackageName();

		PackageManager packageManager = context.getPackageManager();
		PackageInfo packinfo = packageManager.getPackageInfo(packageName, 0);
		String appName = packinfo.applicationInfo.loadLabel(packageManager).toString();
		LogUtil.log("#### ->" + info.topActivity.getClassName());
		LogUtil.log("#### ->" + appName);
	}

	public static boolean areNotificationsEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

}
