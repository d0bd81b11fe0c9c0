package com.solbelor.unityandroid;

import android.content.Context;
import android.content.SharedPreferences;

// Virtual cash earned outside the game, kept until the game reads it back.
public class DataCache {
	public static synchronized void addVirtualCash(Context ctx, int count) {
		SharedPreferences preferences = ctx.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
		preferences.edit().putInt("virtual_cash", preferences.getInt("virtual_cash", 0) + count).commit();
	}

	// The game reads it on AddVirtualCash: returns the total and clears it.
	public static synchronized int getVirtualCash(Context ctx) {
		int count = ctx.getSharedPreferences("data_cache", Context.MODE_PRIVATE).getInt("virtual_cash", 0);
		addVirtualCash(ctx, -count);
		return count;
	}
}
