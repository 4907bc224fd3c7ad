/*
 * Stores one image file name, linked to either a BeetPile or a Woodpile row through ORMLite
 * foreign columns. Each non-default constructor fills exactly one of the two links and leaves the
 * other null, so a row made that way points at a single pile.
 */
package com.peltevio.android.woodpecker.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.beetscout.entities.BeetPile;

/** In der Entity ImageName werden die Namen der Bilder zu den Wudpiles oder Beetpiles gespeichert..
 */
@DatabaseTable(tableName = ImageName.TABLE_IMAGENAME)
public class ImageName {
	
	public final static String COLUMN_BEETPILE_ID = "beetpile";
	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_IMAGE_NAME = "imageName";
	public final static String COLUMN_WOODPILE_ID = "woodpile";

	public final static String TABLE_IMAGENAME = "imagename";

	@DatabaseField(generatedId = true)
	private long _id;

	
	/**
	 * The beetpile column holds only the referenced pile's id; foreignAutoRefresh loads the full
	 * BeetPile each time an ImageName is read.
	 */
	@DatabaseField(columnName = COLUMN_BEETPILE_ID, foreign = true, foreignAutoRefresh = true)
	private BeetPile beetpile;

	@DatabaseField
	private String imageName;

	/**
	 * Works like the beetpile link, with the id stored in the woodpile column and the full
	 * Woodpile loaded on read.
	 */
	@DatabaseField(columnName = COLUMN_WOODPILE_ID, foreign = true, foreignAutoRefresh = true)
	private Woodpile woodpile;
	
	
	/**
	 * Default constructor needed for the ORMLite framework.
	 */ 
	public ImageName(){
	}
	
	public ImageName(BeetPile beetpile, String imageName) {
		this.beetpile = beetpile;
		this.imageName = imageName;
	}
	
	public ImageName(Woodpile woodpile, String imageName) {
		this.woodpile = woodpile;
		this.imageName = imageName;
	}

	public BeetPile getBeetPile() {
		return beetpile;
	}

	public String getImageName() {
		return imageName;
	}

	public Woodpile getWoodpile() {
		return woodpile;
	}

	public long get_id() {
		return _id;
	}

	public void setBeetPile(BeetPile beetpile) {
		this.beetpile = beetpile;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setWoodpile(Woodpile woodpile) {
		this.woodpile = woodpile;
	}
	
	/**
	 * Normally left to the database, which generates the id on insert.
	 */
	public void set_id(long _id) {
		this._id = _id;
	}
	
	/**
	 * Prints only the id and the file name, not the linked pile.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("ImageName: id=").append(_id);
		strBuilder.append(", ").append("imageName=" + imageName);
		return strBuilder.toString();
	}
	
}
