/*
 * Single-instance client that redeems a gift code with one GET to the game server and maps the
 * JSON answer's type and count into a Gift. Network errors, non-200 statuses and malformed JSON
 * all surface to the caller as RpcException.
 */
package com.solbelor.rpc.ads;

import com.solbelor.rpc.ads.model.Gift;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.unityandroid.net.NetUtils;
import com.solbelor.unityandroid.pay.verify.HttpRequester;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public enum AdsTransport {
	INSTANCE;

	// Redeems a gift code on the game's server; a refused code is an error answer.
	public Gift getGift(String packageName, String deviceId, String giftId) throws RpcException {
		try {
			// Only the gift code is URL-encoded, so spaces or slashes in it stay within one path
			// segment. Package name and device id are inserted as they are.
			JSONObject json = new JSONObject(new HttpRequester().sendGet(NetUtils.SERVER + packageName + "/Gift/"
					+ deviceId + "/" + URLEncoder.encode(giftId, "UTF-8")).getContent());
			Gift gift = new Gift();
			gift.type = json.getInt("type");
			gift.count = json.getInt("count");
			return gift;
		} catch (IOException | JSONException e) {
			throw new RpcException(e);
		}
	}
}
