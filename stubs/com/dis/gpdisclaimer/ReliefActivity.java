// Stand-in for the disclaimer library: a plain disclaimer dialog with an OK button.
package com.dis.gpdisclaimer;

import android.app.Activity;
import android.app.AlertDialog;

public class ReliefActivity {
	public static void showDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Disclaimer")
				.setMessage("In-game purchases cost real money.")
				.setPositiveButton("OK", null).show();
	}
}
