/*
 * Logs error and debug lines under the single tag UnityAndroid.
 */
package com.solbelor.unityandroid.debug;

import android.util.Log;

public class Debug {
	public static void e(String msg) {
		Log.e("UnityAndroid", msg);
	}

	public static void print(String msg) {
		Log.d("UnityAndroid", msg);
	}
}
