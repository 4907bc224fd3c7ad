// Stand-in for the Scout native engine (libscout), map store and tile database: there is no
// session with the maker's store (requests answer sessionResponse(0), failed), the tile database
// holds the bundles in `bundles` (none unless a test puts some there), and every tile or
// tile-bundle download reports Error to its listener (a bundle download after a second, unless cancelled).
package com.talnevex.android.scout.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.map.MapManager", isInAndroidSdk = false)
public class ShadowMapManager {

	@RealObject
	private MapManager manager;

	public static final List<MMTileBundle> bundles = new ArrayList<MMTileBundle>();
	private static TileDownloadListener bundleDownload;

	@Resetter
	public static void reset() {
		bundles.clear();
		bundleDownload = null;
	}

	@Implementation
	protected void nativeTileDownload(int sourceId, double[] llx, double[] lly, double layerStep, int xzoom, TileDownloadListener asyncTileDownload) {
		if (asyncTileDownload != null)
			asyncTileDownload.Error();
	}

	@Implementation
	protected String nativeGetSession() {
		return "";
	}

	@Implementation
	protected Object[] nativeGetInstalledTileBundles() {
		return bundles.toArray();
	}

	@Implementation
	protected void nativeDownloadTileBundle(long maptype_id, final TileDownloadListener listener) {
		bundleDownload = listener;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null && bundleDownload == listener) {
					bundleDownload = null;
					listener.Error();
				}
			}
		}, 1000);
	}

	@Implementation
	protected void nativeCancelDownloadTileBundle() {
		TileDownloadListener listener = bundleDownload;
		bundleDownload = null;
		if (listener != null)
			listener.Cancel();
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
		for (Iterator<MMTileBundle> i = bundles.iterator(); i.hasNext();)
			if (i.next().bundle_id == mapType)
				i.remove();
	}

	@Implementation
	protected void nativeDeleteAllCustomMaps() {
		for (Iterator<MMTileBundle> i = bundles.iterator(); i.hasNext();)
			if ("custom".equals(i.next().maptype))
				i.remove();
	}

	@Implementation
	protected void nativeSynchronizeTileDBDownloadsWithMainDB() {
	}

	@Implementation
	protected void nativeDeleteOsmMicroMapCache() {
	}
}
