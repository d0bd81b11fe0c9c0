package com.solbelor.unityandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.WindowManager;

import com.android.vending.billing.PlayBillingStandIn;
import com.flurry.android.FlurryAgent;
import com.solbelor.server.GameServer;
import com.solbelor.util.AndroidUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void googlePlayStart() throws Exception {
		ActivityController<UnityAndroidActivity> controller = Host.start(false, new PlayBillingStandIn());
		UnityAndroidActivity activity = controller.get();
		for (String started : new String[] { "Query inventory was successful.", "init http://analytics.example countly-app-key",
				"session start", "event Launch", "Tapjoy connect tapjoy-app-id", "Bee7 init", "Fyber with sponsorpay-app-id" }) {
			Host.waitFor(started);
		}
		assertTrue(FlurryAgent.isSessionActive());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		CharSequence dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
		assertEquals("Disclaimer", dialog);
		System.out.println("Shown: dialog \"" + dialog + "\", " + ShadowToast.shownToastCount() + " toast(s)");
		System.out.println("Reached the game: " + UnityPlayer.messages);

		controller.pause().stop().destroy();
		assertNull(UnityAndroidActivity.currentActivity);
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void dailyBonusAlarmPostsANotificationThatOpensTheGame() throws Exception {
		UnityAndroidActivity activity = Host.start(false, new PlayBillingStandIn()).get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Your daily bonus is ready", shadowOf(notification).getContentTitle());
		assertEquals(UnityAndroidActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void gameStartIsReportedToTheServer() throws Exception {
		GameServer.starts.clear();
		UnityAndroidActivity activity = Host.start(false, new PlayBillingStandIn()).get();
		String device = AndroidUtil.getAndroidUniqueIDUUID(activity);
		for (int i = 0; i < 200 && !GameServer.starts.containsKey(device); i++) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf(1), GameServer.starts.get(device));
	}
}
