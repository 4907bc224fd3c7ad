package com.talnevex.android.scout.logging;

import android.util.Log;

/**
 * Log of errors of the app.
 */
public class ErrorLogger {
	
	public static void log(String msg) {
		Log.e("ErrorLogger", msg);
	}
}
