package com.solbelor.unityandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.solbelor.server.GameServer;
import com.solbelor.unityandroid.constant.BuildInfo;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The host's part: the game's server stand-in, the Play billing stand-in bound in place of Play's, and the
// activity built through create, start and resume as Android starts the launcher activity.
public class Host {
	public static ActivityController<UnityAndroidActivity> start(boolean amazon, PlayBillingStandIn billing)
			throws Exception {
		GameServer.start();
		UnityPlayer.messages.clear();
		PlayBillingStandIn.owned.clear();
		PlayBillingStandIn.consumed.clear();
		BuildInfo.AMAZON = amazon;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "PlayBillingStandIn"), billing);
		return Robolectric.buildActivity(UnityAndroidActivity.class).create().start().resume();
	}

	// Runs the main thread until a log line or the latest toast holds the text (what reaches the game is logged too).
	public static void waitFor(String text) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.msg.contains(text)) {
					return;
				}
			}
			if (text.equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("never seen: " + text);
	}
}
