package com.solbelor.unityandroid;

import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.solbelor.unityandroid.debug.Debug;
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
		OfferWallRequester.create(UnityAndroidActivity.currentActivity).request(UnityAndroidActivity.currentActivity);
	}

	// Asks Fyber for the coins earned since the last call; they reach the game as Tapjoy's do.
	public static void getOfferWallPoints(String token, String appId) {
		VirtualCurrencyRequester.create(new VirtualCurrencyCallback() {
			public void onSuccess(double deltaOfCoins) {
				if (UnityAndroidActivity.currentActivity != null) {
					UnityAndroidActivity.currentActivity.onEarnedCurrency("coins", (int) deltaOfCoins);
				}
			}

			public void onRequestError(RequestError error) {
				Debug.e("fyber coins: " + error.getDescription());
			}
		}).request(UnityAndroidActivity.currentActivity);
	}
}
