// Stand-in for the Bee7 SDK's activity-wide game wall set-up: it only logs.
package com.bee7.gamewall;

import android.app.Activity;
import android.util.Log;

import com.bee7.gamewall.interfaces.Bee7GameWallManager;

public class GameWallActivityImpl {
	private static final GameWallActivityImpl INSTANCE = new GameWallActivityImpl();

	public static GameWallActivityImpl sharedInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, Bee7GameWallManager manager, String apiKey) {
		Log.i("Bee7", "Bee7 init " + apiKey);
	}
}
