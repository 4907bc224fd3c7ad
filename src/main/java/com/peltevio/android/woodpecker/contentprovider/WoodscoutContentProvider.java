/*
 * Serves geopoint rows to other components through content URIs. A static UriMatcher maps the
 * collection URI and the single-row URI to codes. query checks the projection and passes it to
 * Repository, and update rewrites the latitude and longitude of one row found by its id. insert,
 * delete and getType do nothing and return null or 0, and onCreate needs no setup, so the provider
 * keeps no state of its own.
 */
package com.peltevio.android.woodpecker.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.ormlite.Repository;

import java.util.Arrays;
import java.util.HashSet;

public class WoodscoutContentProvider extends ContentProvider {

	// used for the UriMatcher
	private static final int GEOPOINTS = 10;
	private static final int GEOPOINT_ID = 20;
	
	private static final String AUTHORITY = "com.peltevio.android.woodpecker.contentprovider";

	private static final String BASE_PATH = "geopoint";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);
	
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, GEOPOINTS);
		// The # wildcard matches only a segment made of digits, so geopoint/abc gets NO_MATCH, and
		// query and update throw IllegalArgumentException.
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", GEOPOINT_ID);
	}
	
	/**
	 * Rejects a projection that names any column outside the GeoPoint column constants. A null
	 * projection passes. Both sides are sets, so repeated names do no harm: {"lat", "name"}
	 * throws, while {"lat", "lat"} passes.
	 */
	private void checkColumns(String[] projection) {
		String[] available = { GeoPoint.COLUMN_ID, GeoPoint.COLUMN_LAT, GeoPoint.COLUMN_LON,
		GeoPoint.COLUMN_SEQUENCE_ID, GeoPoint.COLUMN_SEQUENCE_POS, GeoPoint.COLUMN_TYPE,
		GeoPoint.COLUMN_WOODPILE_ID };
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>( Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>( Arrays.asList(available));
		// Check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// no valid operation
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// not implemented
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// no valid operation
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Runs before URI matching, so a bad projection fails even when the URI is unknown.
		checkColumns(projection);

		switch (sURIMatcher.match(uri)) {
		case GEOPOINTS:
			return Repository.getAllGeoPointsCursor(projection);
		case GEOPOINT_ID:
			Long id;
			try {
				// The matcher guarantees digits, but a segment too long for a long still throws
				// here, and the query then falls back to id -1.
				id = Long.parseLong(uri.getLastPathSegment());
			} catch (NumberFormatException e) {
				id = (long) -1.0;
			}
			return Repository.getGeoPointCursorById(id, projection);
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		GeoPoint geoPoint;
		
		switch (sURIMatcher.match(uri)) {
		case GEOPOINTS:
			return 0;
		case GEOPOINT_ID:
			// Both coordinates must be present; an update that carries only one of them changes
			// nothing and reports 0 rows.
			if( !values.containsKey(GeoPoint.COLUMN_LAT) 
					|| !values.containsKey(GeoPoint.COLUMN_LON)) {
				return 0;
			}
			Long id;
			try {
				id = Long.parseLong(uri.getLastPathSegment());
			} catch (NumberFormatException e) {
				return 0;
			}
			geoPoint = Repository.getGeoPointById(id);
			
			if(geoPoint != null) {
				geoPoint.setLat(values.getAsDouble(GeoPoint.COLUMN_LAT));
				geoPoint.setLon(values.getAsDouble((GeoPoint.COLUMN_LON)));
				Repository.updateGeoPoint(geoPoint);
				return 1;
			}
			return 0;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

}
