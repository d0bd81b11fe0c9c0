package com.solbelor.unityandroid;

import android.content.Context;
import android.content.SharedPreferences;

// Virtual cash earned outside the game, kept until the game reads it back.
public class DataCache {
	private static final String PREFERENCES = "data_cache";
	private static final String VIRTUAL_CASH = "virtual_cash";

	public static synchronized void addVirtualCash(Context ctx, int count) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		preferences.edit().putInt(VIRTUAL_CASH, preferences.getInt(VIRTUAL_CASH, 0) + count).commit();
	}

	// Called by the game on AddVirtualCash: returns the total and clears it.
	public static synchronized int getVirtualCash(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		int count = preferences.getInt(VIRTUAL_CASH, 0);
		preferences.edit().remove(VIRTUAL_CASH).commit();
		return count;
	}
}
