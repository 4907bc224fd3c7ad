/*
 * Answers whether the device's active network is connected and of the given type, Wi-Fi or mobile.
 */
package com.peltevio.android.woodpecker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	/**
	 * Prüft, ob eine Netzwerkverbindung des angegebenen Typs besteht.
	 */
	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false; a connected network that is not the active one is not
		// checked.
		return info != null && info.isConnected() && info.getType() == type;
	}

	public static boolean isConnectedWifi(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isConnectedMobile(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}
}
