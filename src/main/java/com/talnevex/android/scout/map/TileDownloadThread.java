/*
 * Runs one MapManager native tile download on its own thread. The zoom level, coordinate arrays,
 * scale, tile count and callback are passed through unchanged.
 */
package com.talnevex.android.scout.map;

class TileDownloadThread extends Thread {
	final MapManager manager;
	final int zoomLevel;
	final double[] latitudes, longitudes;
	final TileDownloadListener callback;
	final double scale;
	final int tileCount;

	TileDownloadThread(MapManager owner, int zoomLevel,
			double[] latitudes, double[] longitudes, double scale, int tileCount,
			TileDownloadListener callback) {
		manager = owner;
		this.zoomLevel = zoomLevel;
		// The arrays are kept by reference, so changing them before run executes changes what is
		// downloaded.
		this.latitudes = latitudes;
		this.longitudes = longitudes;
		this.scale = scale;
		this.tileCount = tileCount;
		this.callback = callback;
	}

	@Override
	public void run() {
		manager.nativeTileDownload(zoomLevel,
				latitudes, longitudes, scale, tileCount, callback);
	}
}
