/*
 * Maps one recorded coordinate to the geopoint table through ORMLite annotations. Its column-name
 * and type-code strings are what WoodscoutContentProvider uses to check projections and to read
 * ContentValues. Each COLUMN_ constant equals the name of the field it describes, which is also
 * the column name ORMLite gives a field with no explicit name. The two therefore stay aligned only
 * while fields and constants are renamed together.
 */
package com.peltevio.android.woodpecker.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.woodpecker.enums.Orientation;

@DatabaseTable(tableName = GeoPoint.TABLE_GEOPOINT)
public class GeoPoint {
	
	public final static String COLUMN_ID = "_id";

	public final static String COLUMN_LAT = "lat";


	public final static String COLUMN_LON = "lon";
	@DatabaseField
	private double lat = 0;
	
	
	
	
	@DatabaseField
	private double lon = 0;
	// GeoPoint can have an orientation
	@DatabaseField
	private Orientation orientation;
	
	/**
	 * The database assigns this on insert; on a new object it reads 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long _id;

	
	// every GeoPoint belongs to a Sequence (has not to)
	

	// GeoPoint has a (Z) position in Sequence
	@DatabaseField
	private long sequence_id;

	@DatabaseField
	private long sequence_pos;
	

	public final static String COLUMN_SEQUENCE_ID = "sequence_id";
	
	public final static String COLUMN_SEQUENCE_POS = "sequence_pos";


	public final static String COLUMN_TYPE = "type";

	/**
	 * There is no column constant for orientation, so the provider's column check rejects a
	 * projection that asks for it.
	 */
	public final static String COLUMN_WOODPILE_ID = "woodpile_id";

	
	
	// GeoPoint has a type;
	// directly when recording the type gets asigned,
	// during the recording process, he types change
	@DatabaseField(width = 5)
	private String type;
	
	/**
	 * Each type code fits the 5-character width of the type column: start and inter use all 5
	 * characters, end uses 3 and pile uses 4.
	 */
	public final static String TYPE_STARTPOINT = "start";
	public final static String TYPE_INTERPOINT = "inter";
	public final static String TYPE_ENDPOINT = "end";
	public final static String TYPE_PILEPOINT = "pile";
	
	public final static String TABLE_GEOPOINT = "geopoint"; 
	
	// if GeoPoint is of type pile it belongs to one. Not earlier!
	
	@DatabaseField
	private Long woodpile_id;
	
	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public Orientation getOrientation() {
		return orientation;
	}
	
	public long getSequence_id() {
		return sequence_id;
	}

	public long getSequence_pos() {
		return sequence_pos;
	}

	public String getType() {
		return type;
	}

	/**
	 * Boxed Long, so it can be null, unlike the primitive sequence_id, which reads 0 when unset.
	 */
	public Long getWoodpile_id() {
		return woodpile_id;
	}
	
	public long get_id() {
		return _id;
	}
	
	public void setLat(double lat_in) {
		lat = lat_in;
	}
	
	public void setLon(double lon_in) {
		lon = lon_in; 
	}
	
	public void setOrientation(Orientation orientation_in) {
		orientation = orientation_in;
	}

	public void setSequence_id(long sequence_id_in){
		sequence_id = sequence_id_in;
	}

	public void setSequence_pos(long sequence_pos_in){
		sequence_pos = sequence_pos_in;
	}
	
	public void setType(String type_in) {
		type = type_in;
	}
	
	public void setWoodpile_id(Long woodpile_id_in){
		woodpile_id = woodpile_id_in;
	}
	
	public void set_id(long _id_in){
		_id = _id_in;
	}

	/**
	 * Leaves out the coordinates and orientation; it prints only the ids, the sequence data and
	 * the type.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("GeoPoint: id=").append(_id);
		strBuilder.append(", ").append("woodpile_id=" + woodpile_id);
		strBuilder.append(", ").append("sequence_id=" + sequence_id);
		strBuilder.append(", ").append("sequence_pos=" + sequence_pos);
		strBuilder.append(", ").append("type=" + type);
		return strBuilder.toString();
	}
	
}
