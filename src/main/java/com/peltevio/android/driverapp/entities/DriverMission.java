/*
 * Holds one driver mission as a row of the driverMission table, mapped through ORMLite
 * annotations. A mission carries a scheduled time window, lot, list and pile identifiers, a site
 * position with its address fields, a second position with the recipient's name and address, a
 * species, and a dispatched volume with its unit. Every column except id is final and set once in
 * a constructor, and callers read values back only through getters. ORMLite creates instances
 * through the empty constructor and fills the annotated fields from the stored row.
 */
package com.peltevio.android.driverapp.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="driverMission")
public class DriverMission {
	
	/**
	 * Primary key generated by the database when the row is inserted; it stays 0 on an object
	 * built in memory and not yet stored.
	 */
	@DatabaseField(generatedId=true )
	private long id = 0;
	
	/**
	 * Start of the scheduled window; no ordering against scheduleEnd is checked here, and both
	 * dates are null on an instance built with the empty constructor.
	 */
	@DatabaseField 
	private final Date scheduleStart;
	@DatabaseField 
	private final Date scheduleEnd;
	
	@DatabaseField 
	private final String lotNumber;
	
	@DatabaseField 
	private final String listNumber; 
	
	@DatabaseField 
	private final String pileId;
    
	/**
	 * Latitude of the mission site as a plain double; 0 is also what the empty constructor stores
	 * when no value is given.
	 */
	@DatabaseField
	private final double lat; 
	
	@DatabaseField 
	private final double lon;
	
	@DatabaseField
	private final String storageLocation;
	
	@DatabaseField
	private final String forestOffice;
	
	@DatabaseField
	private final String department;
	
	@DatabaseField
	private final String district;
	
	@DatabaseField
	private final String street;
	
	@DatabaseField
	private final String postalCode;
	
	@DatabaseField
	private final String city;
	
	@DatabaseField
	private final String countryCode;
	
	@DatabaseField
	private final String orientation;
	
	/**
	 * Recipient coordinates are kept apart from lat/lon above, so a mission carries two separate
	 * points.
	 */
	@DatabaseField
	private final double recipientLat;
	
	@DatabaseField 
	private final double recipientLon;
	
	@DatabaseField
	private final String recipientName;
	
	@DatabaseField
	private final String recipientStreet;
	
	@DatabaseField
	private final String recipientPostalCode;
	
	@DatabaseField
	private final String recipientCity;
	
	@DatabaseField
	private final String species;
	
	/**
	 * Bare number whose unit is held in volumeUnit; the two must be read together.
	 */
	@DatabaseField
	private final double dispatchedVolume;
	
	@DatabaseField
	private final String volumeUnit;
	
	/**
	 * No-argument constructor needed by ORMLite to create an object before filling its columns;
	 * used directly, it gives empty strings, zero numbers and null dates.
	 */
	public DriverMission() {
		scheduleStart = null;
		scheduleEnd = null;
		lotNumber = "";
		listNumber = "";
		pileId = "";
		lat = 0;
		lon = 0;
		storageLocation = "";
		forestOffice = "";
		department = "";
		district = "";
		street = "";
		postalCode = "";
		city = "";
		countryCode = "";
		orientation = "";
		recipientLat = 0;
		recipientLon = 0;
		recipientName = "";
		recipientStreet = "";
		recipientPostalCode = "";
		recipientCity = "";
		species = "";
		dispatchedVolume = 0;
		volumeUnit = "";
	}
	
	
	
	/**
	 * Takes every column except id, which remains 0 until the object is stored; arguments are kept
	 * as given with no null or range checks, so a null string passes straight through to its
	 * getter.
	 */
	public DriverMission(Date scheduleStart, Date scheduleEnd, String lotNumber, 
			             String listNumber,  String pileId, double lat, 
			             double lon, String storageLocation, String forestOffice, 
			             String department, String district, String street, 
			             String postalCode, String city, String countryCode, 
			             String orientation, double recipientLat, double recipientLon,
			             String recipientName, String recipientStreet, String recipientPostalCode, 
			             String recipientCity, String species, double dispatchedVolume, 
			             String volumeUnit) {
		
	      this.scheduleStart = scheduleStart;
		  this.scheduleEnd = scheduleEnd;
		  this.lotNumber = lotNumber;
		  this.listNumber = listNumber;
		  this.pileId = pileId;
		  this.lat = lat;
		  this.lon = lon;
		  this.storageLocation = storageLocation;
		  this.forestOffice = forestOffice;
		  this.department = department;
		  this.district = district;
		  this.street = street;
		  this.postalCode = postalCode;
		  this.city = city;
		  this.countryCode = countryCode;
		  this.orientation = orientation;
		  this.recipientLat = recipientLat;
		  this.recipientLon = recipientLon;
		  this.recipientName = recipientName;
		  this.recipientStreet = recipientStreet;
		  this.recipientPostalCode = recipientPostalCode;
		  this.recipientCity = recipientCity;
		  this.species = species;
		  this.dispatchedVolume = dispatchedVolume;
		  this.volumeUnit = volumeUnit;
	}



	public String getCity() {
		return city;
	}



	public String getCountryCode() {
		return countryCode;
	}



	public String getDepartment() {
		return department;
	}



	public double getDispatchedVolume() {
		return dispatchedVolume;
	}



	public String getDistrict() {
		return district;
	}



	public String getForestOffice() {
		return forestOffice;
	}



	/**
	 * Returns 0 until the database has assigned a key to this row.
	 */
	public long getId() {
		return id;
	}



	public double getLat() {
		return lat;
	}



	public String getListNumber() {
		return listNumber;
	}



	public double getLon() {
		return lon;
	}



	public String getLotNumber() {
		return lotNumber;
	}



	public String getOrientation() {
		return orientation;
	}



	public String getPileId() {
		return pileId;
	}



	public String getPostalCode() {
		return postalCode;
	}



	public String getRecipientCity() {
		return recipientCity;
	}



	public double getRecipientLat() {
		return recipientLat;
	}



	public double getRecipientLon() {
		return recipientLon;
	}



	public String getRecipientName() {
		return recipientName;
	}



	public String getRecipientPostalCode() {
		return recipientPostalCode;
	}



	public String getRecipientStreet() {
		return recipientStreet;
	}



	public Date getScheduleEnd() {
		return scheduleEnd;
	}



	public Date getScheduleStart() {
		return scheduleStart;
	}



	public String getSpecies() {
		return species;
	}



	public String getStorageLocation() {
		return storageLocation;
	}



	public String getStreet() {
		return street;
	}



	public String getVolumeUnit() {
		return volumeUnit;
	}
	
	
	
	
}
