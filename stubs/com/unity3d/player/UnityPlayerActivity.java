// Stand-in for Unity's UnityPlayerActivity: a plain Activity. The Unity engine and the game are not here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
