/*
 * Maps one row of the ORMLite "beetpile" table: a recorded beet pile with bunker weight, bunker
 * count and total weight. It links to farmer, acre and creator rows, attached image names and an
 * optional transmission time. Each instance gets a random UUID and its creation time when
 * constructed. The transmission date is either stamped with the current time or cleared, and the
 * list adapter shows it as sent or not sent.
 */
package com.peltevio.android.beetscout.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;

import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "beetpile")
public class BeetPile {

	public static final String CREATOR_ID_FIELD_NAME = "creator_id";
	public static final String IMAGENAMES_FIELD_NAME = "imageNames";
	public static final String BEETFARMER_ID_FIELD_NAME = "beetfarmer_id";
	public static final String ACRE_FIELD_NAME = "acre";
	public static final String ID_FIELD_NAME = "id";
	public static final String INARCHIVE_FIELD_NAME = "inarchive";

	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * Stored as non-null; it defaults to 1 unless setType changes it.
	 */
	@DatabaseField(canBeNull = false)
	private int type = 1;
	@DatabaseField
	private boolean inArchive = false;
	/**
	 * Fixed for each object at construction: a new random UUID here and the current time below.
	 */
	@DatabaseField
	private final UUID uuid = UUID.randomUUID();
	@DatabaseField
	private final Date createDate = new Date();
	@DatabaseField
	private String maschineNumber;
	/**
	 * Weight, count and total are independent fields; nothing in this class computes totalWeight
	 * from the other two.
	 */
	@DatabaseField
	private double bunkerWeight;
	@DatabaseField
	private double bunkerCount;
	@DatabaseField
	private double totalWeight;
	/**
	 * These foreign fields have no auto refresh, so a loaded pile holds farmer, acre and creator
	 * objects with only their ids filled. The adapter re-reads farmer and acre through Repository
	 * by id.
	 */
	@DatabaseField(columnName = BEETFARMER_ID_FIELD_NAME, foreign = true)
	private Stakeholder beetFarmer;
	@DatabaseField(columnName = ACRE_FIELD_NAME, foreign = true)
	private Acre acre;
	@DatabaseField(columnName = CREATOR_ID_FIELD_NAME, foreign = true)
	private Stakeholder creator;
	/**
	 * Eager, so ORMLite loads all image names when the pile is read. On a pile built by a
	 * constructor, the collection stays null until it is set.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ImageName> imageNames;
	@DatabaseField
	private Date transmissionDate;
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String comment;

	/**
	 * Defaults are a bunker weight of 18 and a count and total of 0; the list flags the zero
	 * values red.
	 */
	public BeetPile() {
		this.maschineNumber = "";
		this.bunkerWeight = 18;
		this.bunkerCount = 0;
		this.totalWeight = 0;
	}

	public BeetPile(Stakeholder creator, double bunkerWeight, String maschineNumber) {
		this.maschineNumber = maschineNumber;
		this.bunkerWeight = bunkerWeight;
		this.bunkerCount = 0;
		this.totalWeight = 0;
		this.creator = creator;
	}

	/**
	 * Copies machine number, weight, count, total, farmer and creator. Acre, comment, images,
	 * type, archive flag and transmission date are not copied, and the copy has id 0 plus its own
	 * UUID and createDate.
	 */
	public BeetPile(BeetPile beetPile) {
		this.maschineNumber = beetPile.getMaschineNumber();
		this.bunkerWeight = beetPile.getBunkerWeight();
		this.bunkerCount = beetPile.getBunkerCount();
		this.totalWeight = beetPile.getTotalWeight();
		this.beetFarmer = beetPile.getBeetFarmer();
		this.creator = beetPile.getCreator();
	}

	/**
	 * Requires imageNames to be non-null, as on a loaded pile or after setImageNames. Adding to an
	 * ORMLite foreign collection also inserts the ImageName row.
	 */
	public void addImageName(String imageName) {
		ImageName image = new ImageName(this, imageName);
		imageNames.add(image);
	}

	public void clearTransmissionDate() {
		this.transmissionDate = null;
	}

	public Acre getAcre() {
		return acre;
	}

	public Stakeholder getBeetFarmer() {
		return beetFarmer;
	}

	public double getBunkerCount() {
		return bunkerCount;
	}

	public double getBunkerWeight() {
		return bunkerWeight;
	}

	public String getComment() {
		return comment;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Stakeholder getCreator() {
		return creator;
	}

	public long getId() {
		return id;
	}

	public ForeignCollection<ImageName> getImageNames() {
		return imageNames;
	}

	public String getMaschineNumber() {
		return maschineNumber;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public Date getTransmissionDate() {
		return transmissionDate;
	}

	public int getType() {
		return type;
	}

	public UUID getUuid() {
		return uuid;
	}

	public boolean isInArchive() {
		return inArchive;
	}

	public void setAcre(Acre acre) {
		this.acre = acre;
	}

	public void setBeetFarmer(Stakeholder beetFarmer) {
		this.beetFarmer = beetFarmer;
	}

	public void setBunkerCount(double bunkerCount) {
		this.bunkerCount = bunkerCount;
	}

	public void setBunkerWeight(double bunkerWeight) {
		this.bunkerWeight = bunkerWeight;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageNames(ForeignCollection<ImageName> imageNames) {
		this.imageNames = imageNames;
	}

	public void setInArchive(boolean inArchive) {
		this.inArchive = inArchive;
	}
	
	public void setMaschineNumber(String maschineNumber) {
		this.maschineNumber = maschineNumber;
	}
	
	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	/**
	 * Takes no argument and stamps the current time; clearTransmissionDate resets it to null.
	 */
	public void setTransmissionDate() {
		this.transmissionDate = new Date();
	}

	public void setType(int type) {
		this.type = type;
	}
}
