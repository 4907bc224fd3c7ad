// Stand-in for the Scout native engine (libscout), BSFV download: the download of missions, media
// and maps needs the maker's server, so it fails at once; downloadStatus then reports 1000
// (failed in the first step) until the download is cancelled.
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.bsfv.Bsfv", isInAndroidSdk = false)
public class ShadowBsfv {

	static int status = 0;

	@Implementation
	protected static void setUsernamePassword(String up) {
	}

	@Implementation
	protected static void downloadData(boolean reload) {
		status = 1000;
	}

	@Implementation
	protected static void cancelDownload() {
		status = 0;
	}

	@Implementation
	protected static int downloadStatus() {
		return status;
	}
}
