/*
 * Maps a stakeholder record (name, short name, role, producer number and phone numbers) to the
 * stakeholder table through ORMLite, and exposes its acres as an eagerly loaded foreign
 * collection. The caller supplies the id; it is not generated. orgId has no database annotation,
 * so it exists only in memory and is lost when the object is read again. The string constants hold
 * field names that match the annotated fields, plus a set of role name values.
 */
package com.peltevio.android.woodpecker.entities;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.beetscout.entities.Acre;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Das ist die entity die dazu benutzt wird Stakeholder in der Datenbank
 * darzustellen*/
@DatabaseTable(tableName = "stakeholder")
public class Stakeholder {
	public static final String ACRES_FIELD_NAME = "acres";
	public static final String FIELDNAME_NAME = "name";
	public static final String FIELDNAME_PRODUCERNUMBER = "producerNumber";
	public static final String ROLENAME_CHIPPER = "Hacker";
	public static final String ROLENAME_FARMER = "Landwirt";
	public static final String ROLENAME_FIELDNAME = "roleName";
	public static final String ROLENAME_FORESTOWNER = "Waldbesitzer";
	public static final String ROLENAME_FREIGHTFORWARDER = "Spediteur";
	public static final String ROLENAME_RECIPIENT = "Abnehmer";

	public static final String ROLENAME_SUPPLIER = "Händler";
	
	
	/**
	 * id = true makes this field the primary key without generating it, so the caller must give
	 * each stakeholder a distinct id before saving.
	 */
	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String shortName;	// kuerzel
	
	
	
	@DatabaseField
	private String roleName;
	@DatabaseField
	private long producerNumber;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String mobilePhone;

	private long orgId;

	

	/**
	 * Eager loading fills this collection when the Stakeholder is read from the database. On an
	 * object built by a constructor it stays null until setAcres or a database read supplies it,
	 * and addAcre needs it to be set.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<Acre> acres;
	
	

	/**
	 * Default constructor needed for the ORMLite framework.
	 */
	public Stakeholder() {
	}
	
	/**
	 * Constructor for a new Stakeholder
	 * 
	 * @param id
	 * @param name
	 * @param shortName
	 * @param roleName
	 * @param producerNumber
	 * @param phone
	 * @param mobilePhone
	 */
	public Stakeholder(long id,String name,String shortName,String roleName, long producerNumber, String phone, String mobilePhone) {
		super();
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.roleName = roleName;
		this.producerNumber = producerNumber;
		this.phone = phone;
		this.mobilePhone = mobilePhone;
	}

	public void addAcre(Acre acre){
		this.acres.add(acre);
	}
	
	// GETTER
	
	public ForeignCollection<Acre> getAcres(){
		return this.acres;
	}
	
	/** Method to get all acres of this Stakeholder in a List
	 * 
	 * @return
	 */
	public List<Acre> getAcresList(){
		// Reads the foreign collection through its closeable iterator. first() fetches the first
		// acre, and the loop then adds whatever hasNext and next yield. An SQLException is printed
		// and the acres gathered so far are returned, so an error produces a shorter list, not an
		// exception.
		CloseableIterator<Acre> iterator = acres.closeableIterator();
		List<Acre> vector = new ArrayList<Acre>();
		try{
			Acre first = iterator.first();
			if (first != null) {
				vector.add(first);
			}
			while(iterator.hasNext()){
				vector.add(iterator.next());
			}
		}
		catch (SQLException e){
			e.printStackTrace();
		}
		
		return vector;
	}
	
	/**
	 * Boxes the primitive id, so the result is never null.
	 */
	public Long getId() {
		return id;
	}


	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getName() {
		return name;
	}



	public long getOrgId() {
		return orgId;
	}

	public String getPhone() {
		return phone;
	}

	public long getProducerNumber() {
		return producerNumber;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getShortName() {
		return shortName;
	}

	
	// SETTER
	public void setAcres(ForeignCollection<Acre> acres_in){
		this.acres = acres_in;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public void setProducerNumber(long producerNumber) {
		this.producerNumber = producerNumber;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	
	/**
	 * Returns only the name, which is null if none was set.
	 */
	@Override
	public String toString() {
		return name;
	}

}
