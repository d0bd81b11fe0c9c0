/*
 * Static entry points for the Tapjoy and Fyber offer walls. Every call uses
 * UnityAndroidActivity.currentActivity, so that field must be set before any of them runs. The
 * activity itself receives Tapjoy's earned-currency callbacks and Fyber's wall answers, and Fyber
 * coins are routed through the same onEarnedCurrency path.
 */
package com.solbelor.unityandroid;

import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.tapjoy.Tapjoy;

public class OfferWallUtil {
	public static void initTapjoy(String id, String key) {
		Tapjoy.connect(UnityAndroidActivity.currentActivity, id, key);
		Tapjoy.setEarnedCurrencyListener(UnityAndroidActivity.currentActivity);
		Tapjoy.getCurrencyBalance(UnityAndroidActivity.currentActivity);
	}

	public static void showTapjoy() {
		Tapjoy.showOffers(UnityAndroidActivity.currentActivity);
	}

	public static void showSponsorPay(String appId) {
		OfferWallRequester.request(UnityAndroidActivity.currentActivity, UnityAndroidActivity.currentActivity);
	}

	// Coins earned on Fyber's wall reach the game as Tapjoy's do.
	public static void getOfferWallPoints(String token, String appId) {
		// onSuccess reports the unclaimed coin delta. The cast drops any fraction, so 40.9 becomes
		// 40.
		VirtualCurrencyRequester.request(UnityAndroidActivity.currentActivity, new VirtualCurrencyCallback() {
			public void onSuccess(double deltaOfCoins) {
				UnityAndroidActivity.currentActivity.onEarnedCurrency("coins", (int) deltaOfCoins);
			}
		});
	}
}
