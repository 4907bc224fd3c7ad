/*
 * Maps one row of the ORMLite "acre" table, which holds a field's name, number, land register and
 * producer number. The owning Stakeholder is stored as a foreign key in the stakeholder column.
 */
package com.peltevio.android.beetscout.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.woodpecker.entities.Stakeholder;

@DatabaseTable(tableName = "acre")
public class Acre {
	
	public static final String CREATOR_ID_FIELD_NAME = "creator_id";
	public static final String BEETFARMER_ID_FIELD_NAME = "beetfarmer_id";
	public static final String OWNER_FIELD_NAME = "stakeholder";
	public static final String ID_FIELD_NAME = "id";
	public static final String INARCHIVE_FIELD_NAME = "inarchive";
	
	/**
	 * ORMLite assigns the id on insert; until then it holds 0.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * foreignAutoRefresh makes ORMLite load the whole Stakeholder when an Acre is read, not just
	 * its id.
	 */
	@DatabaseField(columnName = OWNER_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
	private Stakeholder stakeholder;
	@DatabaseField
	private String acreName;
	@DatabaseField
	private int acreNumber;
	@DatabaseField
	private String landRegister;
	@DatabaseField
	private long producerNumber;
	

	/**
	 * Uses empty strings and zeros instead of null, so toString never prints "null" for a new
	 * acre.
	 */
	public Acre() {
		this.acreName = "";
		this.acreNumber = 0;
		this.landRegister = "";
		this.producerNumber = 0L;
	}
	
	/**
	 * Copies only the four plain fields. The id stays 0 and the stakeholder stays null, so the
	 * copy has no owner until setStakeholder is called.
	 */
	public Acre(Acre acre) {
		this.acreName = acre.acreName;
		this.acreNumber = acre.acreNumber;
		this.landRegister = acre.landRegister;
		this.producerNumber = acre.producerNumber;
	}
	
	public Acre(String acreName, int acreNumber, String landRegister, long producerNumber) {
		this.acreName = acreName;
		this.acreNumber = acreNumber;
		this.landRegister = landRegister;
		this.producerNumber = producerNumber;
	}
	
	public String getAcreName() {
		return acreName;
	}
	
	public int getAcreNumber() {
		return acreNumber;
	}
	
	public long getId() {
		return id;
	}
	
	public String getLandRegister() {
		return landRegister;
	}
	
	public long getProducerNumber() {
		return producerNumber;
	}
	
	public Stakeholder getStakeholder() {
		return stakeholder;
	}
	
	public void setAcreName(String acreName) {
		this.acreName = acreName;
	}
	
	public void setAcreNumber(int acreNumber) {
		this.acreNumber = acreNumber;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setLandRegister(String landRegister) {
		this.landRegister = landRegister;
	}
	
	public void setProducerNumber(long producerNumber) {
		this.producerNumber = producerNumber;
	}
	
	public void setStakeholder(Stakeholder stakeholder) {
		this.stakeholder = stakeholder;
	}
	
	/**
	 * Format is "number - name - register", e.g. 12, "North" and "LR-5" give "12 - North - LR-5".
	 * The pile list shows acres this way.
	 */
	@Override
	public String toString() {
		return acreNumber + " - " + acreName + " - " + landRegister;
	}
}
