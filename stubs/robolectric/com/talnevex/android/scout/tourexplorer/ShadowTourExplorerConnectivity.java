// Stand-in for the Scout native engine (libscout), TourExplorer exchange: the stand-in opens no
// connection, so connecting fails and an exchange reports connectionError.
package com.talnevex.android.scout.tourexplorer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.tourexplorer.TourExplorerConnectivity", isInAndroidSdk = false)
public class ShadowTourExplorerConnectivity {

	@RealObject
	private TourExplorerConnectivity connectivity;

	@Implementation
	protected int nativeGetState() {
		return 0;
	}

	@Implementation
	protected boolean nativeDoConnect(String addr, int port) {
		return false;
	}

	@Implementation
	protected void nativeDisConnect() {
	}

	@Implementation
	protected void nativeDoExchange(int teCode) {
		connectivity.connectionError();
	}
}
