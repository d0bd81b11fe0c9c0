// Stand-in for the Flurry helper library: starts the real Flurry with the manifest's FLURRY_KEY.
package com.d.flurryanalytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.solbelor.unityandroid.UnityAndroidActivity;

public class FlurryHelper {
	public static void flurryInit(Context ctx) {
		new FlurryAgent.Builder().build(ctx, UnityAndroidActivity.getMetaString(ctx, "FLURRY_KEY"));
	}
}
