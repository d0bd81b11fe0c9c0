/*
 * Robolectric tests that drive UnityAndroidActivity and check what reaches the game through
 * UnityPlayer.messages, toasts, dialogs, logs and the shadowed system services. start resets
 * shared static state before building each activity, because GameServer, PlayBillingStandIn.owned,
 * UnityPlayer.messages and BuildInfo.AMAZON outlive a single test. Background work is awaited by
 * polling: waitFor idles the main looper and sleeps between checks, and the server test polls
 * GameServer.starts. The purchase tests cover paid and refused Google Play buys, a leftover
 * purchase at start and Amazon receipts; the other tests cover gifts, offer walls, analytics, mail
 * and small utilities.
 */
package com.solbelor.unityandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;

import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.android.vending.billing.PlayBillingStandIn;
import com.bee7.sdk.common.Reward;
import com.flurry.android.FlurryAgent;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.solbelor.ad.MathUtil;
import com.solbelor.ad.ProbabilityEvent;
import com.solbelor.server.GameServer;
import com.solbelor.unityandroid.constant.BuildInfo;
import com.solbelor.unityandroid.pay.CheckoutManager;
import com.solbelor.unityandroid.pay.amazon.MyPurchasingObserver;
import com.solbelor.util.AndroidUtil;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// Each job through UnityAndroidActivity as its host starts it: the game's server stand-in, the Play billing
// stand-in bound in place of Play's, and the launcher activity built through create, start and resume.
@RunWith(RobolectricTestRunner.class)
public class UnityAndroidActivityTest {
	/**
	 * Registers billing as the service answering Play's billing bind intent, so
	 * IabHelper.startSetup connects to it. Only the Amazon test passes null here.
	 */
	private static ActivityController<UnityAndroidActivity> start(boolean amazon, PlayBillingStandIn billing)
			throws Exception {
		GameServer.start();
		UnityPlayer.messages.clear();
		PlayBillingStandIn.owned.clear();
		BuildInfo.AMAZON = amazon;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "PlayBillingStandIn"), billing);
		// Driving the activity through resume runs its whole startup, which the other tests rely
		// on for billing setup, the start report and the alarm.
		return Robolectric.buildActivity(UnityAndroidActivity.class).create().start().resume();
	}

	private static UnityAndroidActivity googlePlay() throws Exception {
		return start(false, new PlayBillingStandIn()).get();
	}

	// Runs the main thread until a log line (what reaches the game is logged too) or the latest toast holds the text.
	private static void waitFor(String text) throws InterruptedException {
		// Up to 3000 rounds with a 20 ms sleep each, so about 60 seconds, before the test fails.
		for (int i = 0; i < 3000; i++) {
			// Idling runs posted main-thread work, such as the callbacks IabHelper posts from its
			// worker threads.
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.msg.contains(text)) {
					return;
				}
			}
			// Log lines match by substring anywhere in the accumulated history, but a toast must
			// match the whole text and must be the latest one.
			if (text.equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("never seen: " + text);
	}

	@Test
	public void googlePlayStart() throws Exception {
		ActivityController<UnityAndroidActivity> controller = start(false, new PlayBillingStandIn());
		UnityAndroidActivity activity = controller.get();
		// Each marker is awaited in turn. The app-key markers are manifest metadata values, as the
		// getMetaString assertions further down show.
		for (String started : new String[] { "Query inventory was successful.", "countly-app-key", "session start",
				"event Launch", "tapjoy-app-id", "Bee7 init", "sponsorpay-app-id" }) {
			waitFor(started);
		}
		assertTrue(FlurryAgent.isSessionActive());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// After startup, the disclaimer is expected to be the latest alert dialog.
		CharSequence dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
		assertEquals("Disclaimer", dialog);
		System.out.println("Shown: dialog \"" + dialog + "\", " + ShadowToast.shownToastCount() + " toast(s)");
		System.out.println("Reached the game: " + UnityPlayer.messages);

		// Teardown is expected to clear the static currentActivity and unbind exactly one service
		// connection.
		controller.pause().stop().destroy();
		assertNull(UnityAndroidActivity.currentActivity);
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void dailyBonusAlarmPostsANotificationThatOpensTheGame() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// The next scheduled alarm is expected to be the daily bonus, repeating every
		// INTERVAL_DAY.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Firing delivers the broadcast to DailyBonusNotificationManager, and idling lets
		// onReceive post its notification.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The title is the daily_bonus_title string that onReceive looks up by name.
		assertEquals("Your daily bonus is ready", shadowOf(notification).getContentTitle());
		assertEquals(UnityAndroidActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void gameStartIsReportedToTheServer() throws Exception {
		// starts counts reports per device id. It is cleared first because GameServer outlives
		// individual tests.
		GameServer.starts.clear();
		UnityAndroidActivity activity = googlePlay();
		// The same name-based UUID that NetUtils puts into the start URL.
		String device = AndroidUtil.getAndroidUniqueIDUUID(activity);
		// Polls up to 200 times 50 ms, about ten seconds, because NetUtils sends the report from a
		// background thread.
		for (int i = 0; i < 200 && !GameServer.starts.containsKey(device); i++) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf(1), GameServer.starts.get(device));
	}

	// Play's part when the user pays.
	static class PaidBilling extends PlayBillingStandIn {
		/**
		 * Marks the SKU as owned with token "token" and answers code 0 with a buy intent, so the
		 * purchase flow reaches startIntentSenderForResult.
		 */
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			owned.put(sku, "token");
			Bundle bundle = response(0);
			// Any PendingIntent works here, because the test supplies the buy screen's result
			// itself through onActivityResult.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}
	}

	// Buys ft_zas_g_1 on the Google Play build; the buy screen answers with the given purchase token.
	private UnityAndroidActivity buyGold(String token) throws Exception {
		UnityAndroidActivity activity = start(false, new PaidBilling()).get();
		// pay must wait for the inventory query to finish, because IabHelper throws
		// IabAsyncInProgressException while another async call is running.
		waitFor("Query inventory was successful.");
		activity.pay("ft_zas_g_1");
		// 10001 is the request code the activity is expected to use. onActivityResult must repeat
		// it, or handleActivityResult ignores the result.
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// Play reports its own SKU, ft_zas_v3_gold_1, while the game is expected to receive the id
		// that was passed to pay.
		activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
				PlayBillingStandIn.purchaseData("ft_zas_v3_gold_1", token)));
		return activity;
	}

	@Test
	public void paidGooglePlayPurchaseIsVerifiedConsumedAndReachesTheGame() throws Exception {
		buyGold("token");
		// The paid token passes the server check, so the game receives PaySuccess with the id
		// passed to pay.
		waitFor("AndroidMessageReceiver.PaySuccess(ft_zas_g_1)");
		// owned being empty shows that the purchase was consumed through the billing service.
		assertTrue(PlayBillingStandIn.owned.isEmpty() && ShadowToast.showedToast("Purchase verified."));
	}

	@Test
	public void unpaidOrUnverifiedGooglePlayPurchaseReachesNothing() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		waitFor("Query inventory was successful.");
		activity.pay("ft_zas_g_1");
		// With the default PlayBillingStandIn answer, no buy screen is launched at all.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		buyGold("forged");
		// A "forged" token fails the server check: the item stays owned and unconsumed, and
		// nothing reaches the game.
		waitFor("Purchase verification failed.");
		assertEquals("token", PlayBillingStandIn.owned.get("ft_zas_v3_gold_1"));
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void leftoverPurchaseAtStartIsVerifiedAndConsumed() throws Exception {
		// Adds an owned purchase just before answering the inventory query, then delegates to the
		// default answer.
		start(false, new PlayBillingStandIn() {
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				owned.put("ft_zas_v3_cash_2", "left");
				return super.getPurchases(apiVersion, packageName, type, continuationToken);
			}
		});
		// The leftover purchase is verified, consumed and delivered under the game's id without
		// any pay call.
		waitFor("AndroidMessageReceiver.PaySuccess(ft_zas_c_2)");
		assertTrue(PlayBillingStandIn.owned.isEmpty());
	}

	@Test
	public void amazonPurchaseReachesTheGameOnlyWhenPaidForTheSavedItem() throws Exception {
		// Amazon build with null billing: no service is bound and Tapjoy logs nothing.
		UnityAndroidActivity activity = start(true, null).get();
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Tapjoy").isEmpty());
		// pay saves the Amazon SKU through CheckoutManager. The store answers FAILED here, so
		// nothing reaches the game.
		activity.pay("ft_zas_c_1");
		assertEquals("amz_cash_1", CheckoutManager.getCurrentPid(activity));
		waitFor("amazon onPurchaseResponse: FAILED");
		assertTrue(UnityPlayer.messages.isEmpty());

		MyPurchasingObserver observer = new MyPurchasingObserver(activity);
		// The receipt for the unsaved amz_cash_2 is dropped, and only the saved amz_cash_1
		// produces a single PaySuccess.
		for (String sku : new String[] { "amz_cash_2", "amz_cash_1" }) {
			observer.onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
					.setRequestStatus(PurchaseResponse.RequestStatus.SUCCESSFUL)
					.setUserData(new UserDataBuilder().setUserId("user").setMarketplace("US").build())
					.setReceipt(new ReceiptBuilder().setSku(sku).setReceiptId("r-" + sku)
					.setProductType(ProductType.CONSUMABLE).setPurchaseDate(new Date()).build()).build());
		}
		assertEquals("[AndroidMessageReceiver.PaySuccess(ft_zas_c_1)]", UnityPlayer.messages.toString());
	}

	/**
	 * Shows the gift dialog, idles so it appears, then fills the EditText found through the
	 * resource name input.
	 */
	private AlertDialog giftDialog(UnityAndroidActivity activity, String code) {
		activity.showGiftDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(activity.getResources().getIdentifier("input", "id", activity.getPackageName())))
				.setText(code);
		return dialog;
	}

	@Test
	public void giftCodeAddsGoldOrIsRefused() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		AlertDialog dialog = giftDialog(activity, "GOLD500");
		assertEquals("Enter your gift code", shadowOf(dialog).getTitle());
		// The server's answer for GOLD500 is expected to reach the game as AddGiftGold(500).
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("Gift received!");
		assertEquals("[AndroidMessageReceiver.AddGiftGold(500)]", UnityPlayer.messages.toString());

		// A refused code only shows a toast, so the message count stays at 1.
		giftDialog(activity, "NOSUCHCODE").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("This gift code is not valid.");
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void emptyGiftCodeIsNotSentAndCancelCloses() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		// An empty code is rejected with a toast and is not sent.
		giftDialog(activity, "").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("Please enter a gift code.");
		AlertDialog dialog = giftDialog(activity, "GOLD500");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tapjoyCoinsReachTheGame() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		activity.showTapjoy();
		assertEquals("Tapjoy offer wall", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The zero award is expected to be ignored, leaving one toast and one AddVirtualCash
		// message for the 30.
		activity.onEarnedCurrency("coins", 0);
		activity.onEarnedCurrency("coins", 30);
		waitFor("You got 30 points!");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("[AndroidMessageReceiver.AddVirtualCash()]", UnityPlayer.messages.toString());
		// DataCache.getVirtualCash returns the stored 30 and subtracts it, so the second read
		// gives 0.
		assertEquals(30, DataCache.getVirtualCash(activity));
		assertEquals(0, DataCache.getVirtualCash(activity));
	}

	@Test
	public void fyberOfferWallOpensAndItsCoinsReachTheGame() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		// The offer-wall intent is expected to start with request code 8795, after which
		// fyberIntent is null again.
		activity.onAdAvailable(new Intent("wall").putExtra("AD_FORMAT", "OFFER_WALL"));
		assertEquals(8795, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.showSponsorPay();
		assertNull(UnityAndroidActivity.fyberIntent);

		// The test sets 40 unclaimed coins, which OfferWallUtil's callback passes to
		// onEarnedCurrency.
		VirtualCurrencyRequester.unclaimedCoins = 40;
		activity.getOfferWallPoints();
		waitFor("You got 40 points!");
		assertEquals(40, DataCache.getVirtualCash(activity));
	}

	@Test
	public void bee7WallOpensClosesAndRewards() throws Exception {
		// A full pause, stop, restart and resume cycle runs before the wall is shown.
		UnityAndroidActivity activity = start(false, new PlayBillingStandIn()).pause().stop().restart().resume().get();
		activity.showBee();
		// The first back press closes the wall and re-enables the panel without finishing the
		// activity. The second back press finishes it.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[AndroidMessageReceiver.disablePanelEvent(), AndroidMessageReceiver.enablePanelEvent()]",
				UnityPlayer.messages.toString());
		assertFalse(activity.isFinishing());
		// The 15-coin reward is kept in DataCache like other offer-wall coins.
		activity.onGiveReward(new Reward(15));
		assertEquals(15, DataCache.getVirtualCash(activity));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsEventsReachCountlyAndAdX() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		activity.recordEvent("level");
		activity.recordEvent("buy", 9.99);
		activity.recordEvent("boss", "stage", "3");
		activity.recordEvent("shop", "item", "gun", 1.5);
		activity.adxEvent("9.99");
		// Expected log lines: count is 1 per call, sum is the amount or 0.0, and segments is the
		// key-value pair or null.
		for (String event : new String[] { "level count=1 sum=0.0 segments=null", "buy count=1 sum=9.99",
				"boss count=1 sum=0.0 segments={stage=3}", "shop count=1 sum=1.5 segments={item=gun}", "Sale 9.99 USD" }) {
			waitFor(event);
		}
	}

	@Test
	public void supportMailHoldsTheDeviceDetails() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		activity.SendMail();
		// SendMail starts a chooser, whose EXTRA_INTENT extra carries the mail intent.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body lists the version, OS version and device lines in that order.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 1.0\nOS Version: 35\nDevice: "));
	}

	@Test
	public void toastProgressAndMetaData() throws Exception {
		UnityAndroidActivity activity = googlePlay();
		activity.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		activity.showProgress();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.hideProgress();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("countly-app-key", activity.getMetaString("COUNTLY_KEY"));
		// An absent metadata key reads as an empty string, not null.
		assertEquals("", activity.getMetaString("NO_SUCH_KEY"));
	}

	@Test
	public void mathUtil() {
		for (int i = 0; i < 100; i++) {
			// Integer division by 3 giving 0 means each of the 100 draws lies strictly between -3
			// and 3. For example, 2/3 is 0 but 3/3 is 1.
			assertEquals(0, MathUtil.getRandom(3) / 3);
		}
		final StringBuilder calls = new StringBuilder();
		ProbabilityEvent event = new ProbabilityEvent() {
			public void in() {
				calls.append("in ");
			}

			public void out() {
				calls.append("out");
			}
		};
		// Chance 1 must call in() and chance 0 must call out(), so the recorded calls read "in
		// out".
		MathUtil.probabilityEvent(1, event);
		MathUtil.probabilityEvent(0, event);
		assertEquals("in out", calls.toString());
	}
}
