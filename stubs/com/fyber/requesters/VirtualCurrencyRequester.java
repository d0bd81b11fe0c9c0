// Stand-in for the Fyber SDK's virtual currency request: answers the coins earned on the offer wall since the
// last request. With no offer wall here nothing is earned; a run may play the wall's part by adding to unclaimedCoins.
package com.fyber.requesters;

import android.content.Context;

public class VirtualCurrencyRequester {
	public static double unclaimedCoins = 0;

	private final VirtualCurrencyCallback callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
		this.callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
		return new VirtualCurrencyRequester(callback);
	}

	public void request(Context ctx) {
		double coins = unclaimedCoins;
		unclaimedCoins = 0;
		callback.onSuccess(coins);
	}
}
