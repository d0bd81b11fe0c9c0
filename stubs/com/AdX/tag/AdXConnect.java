// Stand-in for the AdX tracking SDK: it logs the connection and each event.
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {
	public static void getAdXConnectInstance(Context ctx, boolean update, int loggingLevel) {
		Log.i("AdX", "connect");
	}

	public static void getAdXConnectEventInstance(Context ctx, String event, String data, String currency) {
		Log.i("AdX", "event " + event + " " + data + " " + currency);
	}
}
