// Stand-in for the Scout native engine (libscout), map store and tile database: there is no
// session with the maker's store (requests answer sessionResponse(0), failed), no installed tile
// bundle, and every tile or tile-bundle download reports Error to its listener.
package com.talnevex.android.scout.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.map.MapManager", isInAndroidSdk = false)
public class ShadowMapManager {

	@RealObject
	private MapManager manager;

	@Implementation
	protected void nativeTileDownload(int sourceId, double[] llx, double[] lly, double layerStep, int xzoom, TileDownloadListener asyncTileDownload) {
		// the engine answers from its download thread, after the call has returned
		if (asyncTileDownload != null)
			new android.os.Handler(android.os.Looper.getMainLooper()).post(asyncTileDownload::Error);
	}

	@Implementation
	protected String nativeGetSession() {
		return "";
	}

	@Implementation
	protected Object[] nativeGetInstalledTileBundles() {
		return new Object[0];
	}

	@Implementation
	protected void nativeDownloadTileBundle(long maptype_id, TileDownloadListener listener) {
		if (listener != null)
			listener.Error();
	}

	@Implementation
	protected void nativeCancelDownloadTileBundle() {
	}

	@Implementation
	protected void nativeCancelTileDownload() {
	}

	@Implementation
	protected void nativeRequestSession() {
		manager.sessionResponse(0);
	}

	@Implementation
	protected void nativeRemoveCustomMap(long mapType) {
	}

	@Implementation
	protected void nativeDeleteAllCustomMaps() {
	}

	@Implementation
	protected void nativeSynchronizeTileDBDownloadsWithMainDB() {
	}

	@Implementation
	protected void nativeDeleteOsmMicroMapCache() {
	}
}
