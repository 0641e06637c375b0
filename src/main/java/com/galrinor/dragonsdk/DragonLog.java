/*
 * Writes every SDK message to the Android debug log, with no debuggable check.
 */
package com.galrinor.dragonsdk;

import android.util.Log;

public class DragonLog {
	public static void print(String tag, String message) {
		Log.d(tag, message);
	}
}
