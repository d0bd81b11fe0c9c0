// Stand-in for the Bee7 SDK's game wall: no games here. It opens and closes and tells its manager until destroyed;
// the rest does nothing. A run plays the SDK's part in rewards by calling the manager itself.
package com.bee7.gamewall;

import android.app.Activity;
import android.content.Intent;

import com.bee7.gamewall.interfaces.Bee7GameWallManager;
import com.bee7.sdk.common.Reward;

public class GameWallImpl {
	private Bee7GameWallManager manager;
	private boolean visible;

	public GameWallImpl(Activity activity, Bee7GameWallManager manager, String apiKey) {
		this.manager = manager;
	}

	public void show(Activity activity) {
		visible = true;
		manager.onVisibleChange(true, true);
	}

	public boolean onBackPressed() {
		if (!visible) {
			return false;
		}
		if (manager.onGameWallWillClose()) {
			visible = false;
			manager.onVisibleChange(false, true);
		}
		return true;
	}

	public void showReward(Reward reward, Activity activity) {
	}

	public void checkForClaimData(Intent intent) {
	}

	public void setAgeGate(boolean hasPassed) {
	}

	public void onGameWallButtonImpression() {
	}

	public void updateView() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		manager = null;
	}
}
