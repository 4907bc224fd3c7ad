/*
 * Exercises the geopoint content provider through the app's ContentResolver. Two piles are
 * created, and the collection URI must list two rows. The URI with a geopoint id appended must
 * return that point, and an update through it must reach the Repository.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other apps read a pile's position through the content provider and move it. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest extends WaspTestSupport {

	@Test
	public void geopointIsQueriedAndUpdated() {
		home("woodscout");
		pile("P1", Species.FI, Orientation.N);
		Woodpile pile = pile("P2", Species.BU, Orientation.W);
		// The provider's row id is the geopoint's _id, not the pile id.
		long id = Repository.getGeoPointByWoodpileId(pile.getId()).get_id();
		Uri all = Uri.parse("content://com.peltevio.android.woodpecker.contentprovider/geopoint");
		Uri one = Uri.withAppendedPath(all, "" + id);
		String[] columns = { GeoPoint.COLUMN_ID, GeoPoint.COLUMN_LAT, GeoPoint.COLUMN_LON };

		Cursor cursor = context().getContentResolver().query(all, columns, null, null, null);
		assertEquals(2, cursor.getCount());
		cursor.close();
		cursor = context().getContentResolver().query(one, columns, null, null, null);
		assertTrue(cursor.moveToFirst());
		// The queried point of P2 is expected at latitude 47.5.
		assertEquals(47.5, cursor.getDouble(cursor.getColumnIndex(GeoPoint.COLUMN_LAT)), 1e-9);
		cursor.close();

		ContentValues moved = new ContentValues();
		moved.put(GeoPoint.COLUMN_LAT, 48.25);
		moved.put(GeoPoint.COLUMN_LON, 12.5);
		// The update reports one changed row, and orientation W is kept, so only the columns given
		// in ContentValues change.
		assertEquals(1, context().getContentResolver().update(one, moved, null, null));
		GeoPoint point = Repository.getGeoPointById(id);
		assertEquals(48.25, point.getLat(), 1e-9);
		assertEquals(12.5, point.getLon(), 1e-9);
		assertEquals(Orientation.W, point.getOrientation());
	}
}
