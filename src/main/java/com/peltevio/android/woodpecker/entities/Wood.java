/*
 * Maps one wood entry of a woodpile to the wood table through ORMLite: species, diameter class,
 * quality, brand, counts and measures. Each row refers to its Woodpile through the woodpile_id
 * foreign column. The numeric measures are BigDecimal values that start at zero, so an entry saved
 * without setting them stores 0, not null.
 */
package com.peltevio.android.woodpecker.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.woodpecker.enums.Brand;
import com.peltevio.android.woodpecker.enums.DiameterClass;
import com.peltevio.android.woodpecker.enums.Quality;
import com.peltevio.android.woodpecker.enums.Species;

import java.math.BigDecimal;

/**
 * This is the database's representation of the wood entity. 
 */
@DatabaseTable(tableName = "wood")
public class Wood {

	// ForeignKey zu woodpile
	public static final String WOODPILE_ID_FIELD_NAME = "woodpile_id";
	/**
	 * The database generates this on insert.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * BigDecimal keeps counts and volumes exact in decimal, without the rounding drift a double
	 * would add to sums.
	 */
	@DatabaseField
	private BigDecimal logCount = BigDecimal.ZERO;

	@DatabaseField
	private Species species; // Baumarten

	@DatabaseField
	private BigDecimal volume = BigDecimal.ZERO;
	
	@DatabaseField
	private DiameterClass diameterClass; // Durchmesserklassen
	@DatabaseField
	private Quality quality;

	@DatabaseField
	private Brand brand;

	@DatabaseField
	private BigDecimal diameter = BigDecimal.ZERO;
	
	/**
	 * The wood number column holds at most 10 characters.
	 */
	@DatabaseField(width = 10)
	private String woodNumber;
	
	@DatabaseField
	private BigDecimal avgLength = BigDecimal.ZERO;

	
	/**
	 * Only the pile's id is stored under woodpile_id; foreignAutoRefresh loads the whole Woodpile
	 * each time a Wood is read.
	 */
	@DatabaseField(columnName = WOODPILE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
	private Woodpile woodpile;

	public BigDecimal getAvgLength() {
		return avgLength;
	}

	public Brand getBrand() {
		return brand;
	}

	public BigDecimal getDiameter() {
		return diameter;
	}

	public DiameterClass getDiameterClass() {
		return diameterClass;
	}

	public long getId() {
		return id;
	}

	public BigDecimal getLogCount() {
		return logCount;
	}

	public Quality getQuality() {
		return quality;
	}

	public Species getSpecies() {
		return species;
	}

	public BigDecimal getVolume() {
		return volume;
	}

	public String getWoodNumber() {
		return woodNumber;
	}

	public Woodpile getWoodpile() {
		return woodpile;
	}

	public void setAvgLength(BigDecimal avgLength) {
		this.avgLength = avgLength;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}
	
	public void setDiameter(BigDecimal diameter) {
		this.diameter = diameter;
	}

	public void setDiameterClass(DiameterClass diameterClass_in) {
		this.diameterClass = diameterClass_in;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLogCount(BigDecimal logCount) {
		this.logCount = logCount;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	public void setSpecies(Species species) {
		this.species = species;
	}

	/**
	 * Accepts null, which replaces the zero default.
	 */
	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

	public void setWoodNumber(String woodNumber) {
		this.woodNumber = woodNumber;
	}

	public void setWoodpile(Woodpile woodpile) {
		this.woodpile = woodpile;
	}
	
	/**
	 * Prints only the id, not the measures or the pile.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Wood: id=").append(id);
		return strBuilder.toString();
	}
	
}
