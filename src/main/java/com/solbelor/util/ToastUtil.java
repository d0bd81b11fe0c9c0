/*
 * Shows a toast with the long or short duration. It must be called on a thread that has a looper,
 * normally the main thread.
 */
package com.solbelor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void alertLong(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static void alertShort(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
