// Stand-in for the Fyber SDK's virtual currency request: answers the coins earned since the last request.
// No offer wall is here; a run may play its part through unclaimedCoins.
package com.fyber.requesters;

import android.content.Context;

public class VirtualCurrencyRequester {
	public static double unclaimedCoins = 0;

	public static synchronized void request(Context ctx, VirtualCurrencyCallback callback) {
		double coins = unclaimedCoins;
		unclaimedCoins = 0;
		callback.onSuccess(coins);
	}
}
