package com.solbelor.unityandroid.debug;

import android.util.Log;

public class Debug {
	private static final String TAG = "UnityAndroid";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void print(String msg) {
		Log.d(TAG, msg);
	}
}
