package com.talnevex.android.scout.core;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class Logger {
	
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
