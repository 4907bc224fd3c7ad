/*
 * Maps a named GPX track, stored in a single long text column, to the track table through ORMLite.
 * It also provides a shared placeholder Track that has id 0 and empty GPX text.
 */
package com.peltevio.android.woodpecker.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Diese enity stellt die Tracks als gpxString dar.
 */
@DatabaseTable(tableName = Track.TABLE_TRACK)
public class Track {

	public final static String COLUMN_TRACK_ID = "_id";

	public final static String COLUMN_TRACK_GPX = "track_gpx";

	public final static String COLUMN_TRACK_NAME = "track_name";

	public static Track dummy;

	public final static String TABLE_TRACK = "track";

	/**
	 * Builds the placeholder on the first call, with id 0, empty GPX and a fixed name. Every later
	 * call returns that same instance for as long as dummy stays set.
	 */
	public static Track getDummyTrack() {
		if (dummy == null) {
			dummy = new Track();
			dummy._id = 0;
			dummy.track_gpx = "";
			dummy.track_name = "Kein Track";
		}
		return dummy;
	}

	/**
	 * table id in internal database
	 */
	@DatabaseField(generatedId = true)
	private long _id;

	/**
	 * String of GPX information including trackpoints.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String track_gpx;

	/**
	 * name of the track
	 */
	@DatabaseField(width = 255)
	private String track_name;

	

	public long getId() {
		return _id;
	}

	public String getTrackGPX() {
		return track_gpx;
	}
	
	public String getTrackName() {
		return track_name;
	}
	
	
	

	public void setTrackGPX(String track_gpx_in) {
		track_gpx = track_gpx_in;
	}

	public void setTrackName(String track_name_in) {
		track_name = track_name_in;
	}

	/**
	 * Returns the name alone, so the placeholder prints as its fixed name.
	 */
	@Override
	public String toString() {
		return this.track_name;
	}

}
