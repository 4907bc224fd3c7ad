// Stand-in for the Scout native engine (libscout), HTTP results: the stand-in starts no requests
// of its own, so results handed back to it are dropped.
package com.talnevex.android.scout.scoutlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.scoutlib.HttpHandler", isInAndroidSdk = false)
public class ShadowHttpHandler {

	@Implementation
	protected static void httpCallback(int requestResponseWrapper, byte[] data, int dataLength, int statusCode, String response, Object context) {
	}

	@Implementation
	protected static void httpAppendDataCallback(int requestResponseWrapper, byte[] data, int dataLength, Object context) {
	}
}
