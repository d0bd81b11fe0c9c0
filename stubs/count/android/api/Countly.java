// Stand-in for the Countly analytics SDK: it logs sessions and events.
package count.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Only logs sessions and events, unlike Countly, which sends them to the server given to init.
 */
public class Countly {
	private static final Countly INSTANCE = new Countly();

	public static Countly sharedInstance() {
		return INSTANCE;
	}

	public void init(Context ctx, String serverUrl, String appKey) {
		Log.i("Countly", "init " + serverUrl + " " + appKey);
	}

	public void onStart() {
		Log.i("Countly", "session start");
	}

	public void onStop() {
		Log.i("Countly", "session end");
	}

	public void recordEvent(String key, int count) {
		recordEvent(key, null, count, 0);
	}

	public void recordEvent(String key, int count, double sum) {
		recordEvent(key, null, count, sum);
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		recordEvent(key, segmentation, count, 0);
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
		Log.i("Countly", "event " + key + " count=" + count + " sum=" + sum + " segments=" + segmentation);
	}
}
