package com.solbelor.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbelor.unityandroid.UnityAndroidActivity;

// Sets the daily bonus alarm, and posts the reminder when it fires.
public class DailyBonusNotificationManager extends BroadcastReceiver {
	private static final String CHANNEL = "daily_bonus";

	public static void pushToAlarm(Context ctx) {
		PendingIntent alarm = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, DailyBonusNotificationManager.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarm);
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(ctx, "daily_bonus_title"),
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent game = new Intent(ctx, UnityAndroidActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(ctx, CHANNEL)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(ctx, "daily_bonus_title"))
				.setContentText(getString(ctx, "daily_bonus_text"))
				.setContentIntent(PendingIntent.getActivity(ctx, 0, game, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		manager.notify(1, notification);
	}

	private static String getString(Context ctx, String id) {
		return ctx.getString(ctx.getResources().getIdentifier(id, "string", ctx.getPackageName()));
	}
}
