/*
 * Holds the game server's base URL and reports a game start to it. The start URL is built from the
 * package name and a name-based UUID of the device.
 */
package com.solbelor.unityandroid.net;

import com.solbelor.unityandroid.UnityAndroidActivity;
import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.unityandroid.pay.verify.HttpRequester;
import com.solbelor.util.AndroidUtil;

import java.io.IOException;

public class NetUtils {
	public static final String SERVER = "http://game.example/";

	// Tells the game's server that a game started on this device.
	public static void SubmitGameStart() {
		final String url = SERVER + UnityAndroidActivity.currentActivity.getPackageName() + "/Start/"
				+ AndroidUtil.getAndroidUniqueIDUUID(UnityAndroidActivity.currentActivity);
		// The request runs on its own thread because Android rejects network I/O on the main
		// thread. A failure is only logged.
		new Thread() {
			public void run() {
				try {
					new HttpRequester().sendGet(url);
				} catch (IOException e) {
					Debug.e("SubmitGameStart failed: " + e);
				}
			}
		}.start();
	}
}
