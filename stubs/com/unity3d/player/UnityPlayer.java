// Stand-in for Unity's UnityPlayer: UnitySendMessage keeps and logs what reaches the game.
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
	// What reached the game, as "object.method(argument)".
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String object, String method, String argument) {
		String message = object + "." + method + "(" + argument + ")";
		messages.add(message);
		Log.i("Unity", message);
	}
}
