/*
 * Binder that carries the MapDownloadService given at construction in a final, package-visible
 * field.
 */
package com.talnevex.android.scout.map;

import android.os.Binder;

public class MapDownloadBinder extends Binder {
	
	final MapDownloadService service;
	public MapDownloadBinder (MapDownloadService s){
		service = s;
	}
}
