/*
 * Derives a stable device id as a name-based UUID of the ANDROID_ID text. A null id is hashed as
 * the string "null".
 */
package com.solbelor.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class AndroidUtil {
	public static String getAndroidUniqueIDUUID(Context ctx) {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
	}
}
