// Stand-in for Unity's UnityPlayerActivity: a plain Activity, with no engine or game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
