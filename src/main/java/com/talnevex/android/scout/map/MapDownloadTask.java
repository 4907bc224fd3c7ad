/*
 * Holds one map download's product, URL, file name, folder, hash, language and integer status,
 * tied to its creating MapManager.
 */
package com.talnevex.android.scout.map;

class MapDownloadTask {
	public MapStoreProduct product;
	public String url;
	public String fileName;
	public String folder;
	public String hash;
	public String language;
	public int status;
	
	final MapManager manager;
	
	MapDownloadTask(MapManager owner) {
		manager = owner;
		product = null;
		url = null;
		fileName = null;
		folder = null;
		hash = null;
		language = null;
		status = 0;
	}
}
