// Stand-in for the Google Play billing service. It answers unpaid: nothing owned, a purchase comes back cancelled.
// owned: SKU -> purchase token, as the game's server stand-in verifies it.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayBillingStandIn extends Binder implements IInAppBillingService {
	public static final Map<String, String> owned = new ConcurrentHashMap<String, String>();

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(1); // user cancelled
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> purchases = new ArrayList<String>();
		for (Map.Entry<String, String> item : owned.entrySet()) {
			purchases.add(purchaseData(item.getKey(), item.getValue()));
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
		return bundle;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().remove(purchaseToken) ? 0 : 8; // 8: item not owned
	}

	public static String purchaseData(String sku, String token) {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
	}

	protected static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
