// Stand-in for the Tapjoy SDK, with no server: the offer wall is a plain dialog with no offers. A run plays the
// SDK's part in earned currency by calling the listener itself.
package com.tapjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class Tapjoy {
	public static void connect(Context ctx, String appId, String secretKey) {
		Log.i("Tapjoy", "Tapjoy connect " + appId);
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		listener.onGetCurrencyBalanceResponseFailure("no Tapjoy server here");
	}

	public static void showOffers(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Tapjoy offer wall").setMessage("No offers")
				.setPositiveButton("Close", null).show();
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
