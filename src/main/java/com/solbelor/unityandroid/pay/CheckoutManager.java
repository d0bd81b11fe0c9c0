package com.solbelor.unityandroid.pay;

import android.content.Context;

import com.solbelor.pay.PayItem;

// Keeps the item of the pending Amazon purchase, so that its receipt can be checked against it.
public class CheckoutManager {
	private static final String PREFERENCES = "checkout";
	private static final String PID = "pid";

	public static void saveCurrentPreference(Context ctx, PayItem payItem) {
		ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PID, payItem.pid).commit();
	}

	public static String getCurrentPid(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PID, null);
	}
}
