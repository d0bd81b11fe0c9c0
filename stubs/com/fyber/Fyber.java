// Stand-in for the Fyber SDK's entry point: it only logs; there is no Fyber server here.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
	public static Fyber with(String appId, Activity activity) {
		Log.i("Fyber", "Fyber with " + appId);
		return new Fyber();
	}

	public Fyber withSecurityToken(String securityToken) {
		return this;
	}

	public void start() {
	}
}
