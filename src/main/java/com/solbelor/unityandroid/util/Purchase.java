/*
 * Parses the purchase JSON once, in the constructor, keeping only productId and purchaseToken. If
 * either key is missing, the constructor throws JSONException.
 */
package com.solbelor.unityandroid.util;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase as the billing service describes it (INAPP_PURCHASE_DATA).
public class Purchase {
	private final String sku;
	private final String token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		sku = json.getString("productId");
		token = json.getString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}
}
