package com.solbelor.unityandroid.pay;

import android.content.Context;

import com.solbelor.pay.PayItem;

// Keeps the item of the pending Amazon purchase, so that its receipt can be checked against it.
public class CheckoutManager {
	public static void saveCurrentPreference(Context ctx, PayItem payItem) {
		ctx.getSharedPreferences("checkout", Context.MODE_PRIVATE).edit().putString("pid", payItem.pid).commit();
	}

	public static String getCurrentPid(Context ctx) {
		return ctx.getSharedPreferences("checkout", Context.MODE_PRIVATE).getString("pid", null);
	}
}
