/*
 * pushToAlarm registers a broadcast PendingIntent aimed back at this receiver, first due one day
 * later and then repeating daily. Each firing runs onReceive, which ensures the notification
 * channel exists, reads both texts by resource name and posts a notification whose tap starts
 * UnityAndroidActivity.
 */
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
	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this again
	 * replaces the scheduled alarm rather than adding a second one.
	 */
	public static void pushToAlarm(Context ctx) {
		ctx.getSystemService(AlarmManager.class).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
				PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, DailyBonusNotificationManager.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String title = getString(ctx, "daily_bonus_title");
		NotificationManager manager = ctx.getSystemService(NotificationManager.class);
		// Creating a channel that already exists is allowed, so every firing can safely repeat
		// this call.
		manager.createNotificationChannel(new NotificationChannel("daily_bonus", title, NotificationManager.IMPORTANCE_DEFAULT));
		// The activity is started from a broadcast, outside any activity task, which is why
		// FLAG_ACTIVITY_NEW_TASK is added.
		Intent game = new Intent(ctx, UnityAndroidActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With the fixed id 1, a new firing replaces an earlier unread reminder instead of
		// stacking a second one.
		manager.notify(1, new Notification.Builder(ctx, "daily_bonus").setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title).setContentText(getString(ctx, "daily_bonus_text")).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(ctx, 0, game, PendingIntent.FLAG_IMMUTABLE)).build());
	}

	/**
	 * Resolves the string id from its name at run time. An unknown name gives id 0, and getString
	 * then throws.
	 */
	private static String getString(Context ctx, String id) {
		return ctx.getString(ctx.getResources().getIdentifier(id, "string", ctx.getPackageName()));
	}
}
