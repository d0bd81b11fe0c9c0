/*
 * Calls a no-argument method on the game's AndroidMessageReceiver object through UnityPlayer.
 */
package com.solbelor.unityandroid;

import com.unity3d.player.UnityPlayer;

public class MsgUtils {
	public static void SendMessage(String method) {
		UnityPlayer.UnitySendMessage("AndroidMessageReceiver", method, "");
	}
}
