// Stand-in for the Fyber SDK's offer wall request: with no Fyber server, none is available.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {
	public static void request(Context ctx, RequestCallback callback) {
		callback.onAdNotAvailable(AdFormat.OFFER_WALL);
	}
}
