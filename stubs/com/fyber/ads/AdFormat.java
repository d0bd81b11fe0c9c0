// Stand-in for the Fyber SDK's ad formats; an ad's intent names its format in the extra AD_FORMAT.
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat {
	OFFER_WALL, REWARDED_VIDEO;

	public static AdFormat fromIntent(Intent intent) {
		return valueOf(intent.getStringExtra("AD_FORMAT"));
	}
}
