// Stand-in for the Fyber SDK's answer to a virtual currency request.
package com.fyber.requesters;

public interface VirtualCurrencyCallback {
	void onSuccess(double deltaOfCoins);
}
