/*
 * Persistent model of a single wood pile, mapped by ORMLite annotations to the woodpile table.
 * Scalar fields become columns, the four Stakeholder fields are stored as foreign-key ids, and the
 * image names and woods live in child tables reached through foreign collections. The Stakeholder
 * constructor is the path for a fresh pile and fills in identity, dates, default unit and
 * placeholder numbers, while the no-arg constructor is what ORMLite uses for loaded rows.
 * Transmission state is carried by transmissionDate alone, which setTransmissionDate stamps and
 * clearTransmissionDate resets. trimLotAndListAndPileId cuts list and lot numbers to their
 * 10-character columns and pileId to six digits.
 */
package com.peltevio.android.woodpecker.entities;

import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltevio.android.woodpecker.enums.CommonCountry;
import com.peltevio.android.woodpecker.enums.FederalLand;
import com.peltevio.android.woodpecker.enums.VolumeUnit;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * <h1>
 * <b> Ein Woodpile ist ein Polter und enthält Eigenschaften und Informationen
 * über diesen Polter, auch die Liste der einzelnen Woods, die den Polter
 * ausmachen. </b>
 * </h1>
 */

@DatabaseTable(tableName = "woodpile")
public class Woodpile {

    /**
     * Column-name constants; the four stakeholder ones are the columnName values of the foreign
     * fields below, so code that queries by these names uses the same spelling as the mapping.
     */
    public static final String INARCHIVE_FIELD_NAME = "inarchive";
    public static final String ID_FIELD_NAME = "id";
    public static final String FORESTOWNER_ID_FIELD_NAME = "forestOwner_id";
    public static final String TRACK_ID_FIELD_NAME = "track_id";
    public static final String CREATOR_ID_FIELD_NAME = "creator_id";
    public static final String RECIPIENT_ID_FIELD_NAME = "recipient_id";
    public static final String SUPPLIER_ID_FIELD_NAME = "supplier_id";
    public static final String IMAGENAMES_FIELD_NAME = "imageNames";

    /**
     * Polter ID
     */
    @DatabaseField
    private Integer pileId;

    /**
     * The initializer runs for every constructor, including the no-arg one ORMLite uses, so a
     * loaded pile first gets the current time and then the stored column value.
     */
    @DatabaseField
    private Date createDate = new Date();

    /**
     * Non-null column whose initializer gives 1 on every construction path; only setType changes
     * it.
     */
    @DatabaseField(canBeNull = false)
    private int type = 1;
    /**
     * Gesamtvolumen des Polters
     */
    @DatabaseField
    private BigDecimal volumeSum = new BigDecimal(0.0);
    /**
     * Is this woodpile in the archive?
     */
    @DatabaseField
    private boolean inArchive = false;
    /**
     * database intern id
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * track, to which this pile currently is assigned
     */
    @DatabaseField
    private long track_id = 0L;

    /**
     * Random for piles built from a Stakeholder and given by the caller in the UUID constructor.
     * It is null after the no-arg constructor until ORMLite fills it from the row.
     */
    @DatabaseField
    private UUID uuid;
    /**
     * Listennummer
     */
    @DatabaseField(width=10)
    private String listNumber;
    /**
     * Losnummer
     */
    @DatabaseField(width=10)
    private String lotNumber;
    /**
     * Bundesland
     */
    @DatabaseField
    private FederalLand federalLand;
    /**
     * Forstbetrieb
     */
    @DatabaseField(foreign = true, columnName = FORESTOWNER_ID_FIELD_NAME)
    private Stakeholder forestOwner;
    /**
     * Eager, so image names are read together with the pile. Without an initializer it stays null
     * until ORMLite injects the collection or setImageNames is called, which addImageName relies
     * on.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<ImageName> imageNames;
    /**
     * Non-null column; the primitive starts as false when nothing sets it.
     */
    @DatabaseField(canBeNull = false)
    private boolean deliveredDutyPaid;
    /**
     * Only the Stakeholder constructor sets this, to one month after provisionDate.
     */
    @DatabaseField
    private Date pickupDeadline;
    /**
     * Defaults to FM only in the Stakeholder constructor; the other constructors leave it null.
     */
    @DatabaseField
    private VolumeUnit volumeUnit;

    @DatabaseField(width = 30)
    private String department;
    @DatabaseField(width = 30)
    private String district;

    @DatabaseField(width = 30)
    private String forestOffice;
    /**
     * Verwendungszweck
     */
    @DatabaseField(width = 250)
    private String purpose;
    /**
     * Lagerort
     */
    @DatabaseField(width = 250)
    private String storageLocation;
    /**
     * Warenartennummer
     */
    @DatabaseField(width = 20)
    private String provisioningNumber;

    /**
     * Not eager, so ORMLite reads the woods from their table when the collection is iterated, not
     * when the pile is loaded; addWood relies on it being set.
     */
    @ForeignCollectionField
    private ForeignCollection<Wood> woods;
    /**
     * Foreign fields keep only the Stakeholder id in the named column; after a plain query the
     * referenced object carries just that id.
     */
    @DatabaseField(columnName = CREATOR_ID_FIELD_NAME, foreign = true)
    private Stakeholder creator;
    @DatabaseField(width = 30)
    private String referenceNumber;
    @DatabaseField
    private Date provisionDate;
    /**
     * clearTransmissionDate resets this to null so the pile can be transmitted again;
     * setTransmissionDate stamps the current time.
     */
    @DatabaseField
    private Date transmissionDate;
    /**
     * LONG_STRING maps to a long text column, so unlike the other strings it has no width limit.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String supplierComment;
    @DatabaseField(columnName = SUPPLIER_ID_FIELD_NAME, foreign = true)
    private Stakeholder supplier;
    @DatabaseField(columnName = RECIPIENT_ID_FIELD_NAME, foreign = true)
    private Stakeholder recipient;
    @DatabaseField(width = 5)
    private String postalCode;
    @DatabaseField(width = 128)
    private String city;
    /**
     * May be null in the row; getCountry turns that into NONE.
     */
    @DatabaseField
    private CommonCountry country;

    /**
     * ORMLite needs this no-arg constructor to create objects for loaded rows; it relies on the
     * field initializers only.
     */
    public Woodpile() {
    }

    /**
     * Setzt das Bereitstellungsdatum auf jetzt, die Abholfrist einen Monat
     * später und Los- und Listennummer auf "&lt;Neu&gt;". Hat der Ersteller die
     * Rolle "Händler", wird er auch als Lieferant eingetragen.
     */
    public Woodpile(Stakeholder creator) {

        if (creator != null) {
            setCreator(creator);
        }
        // The null checks run first so equals is never called on a missing creator or role. Only
        // the exact, case-sensitive role "Händler" also makes the creator the supplier; otherwise
        // supplier stays null.
        if (creator == null || creator.getRoleName() == null) {
            Log.d("WOODPECKER", "rolename is nulll.. warum auch immer.. bei gelegenheit mal rausfinden, gezeichnet, Kim ");
        } else if (creator.getRoleName().equals("Händler")) {
            setSupplier(creator);
        }

        this.uuid = UUID.randomUUID();
        provisionDate = new Date();
        // Calendar.add moves one month ahead and clamps the day if the next month is shorter, so
        // the 31st before a 30-day month becomes the 30th.
        Calendar cal = Calendar.getInstance();
        cal.setTime(provisionDate);
        cal.add(Calendar.MONTH, 1);

        pickupDeadline = cal.getTime();
        // Standard: Festmeter
        volumeUnit = VolumeUnit.FM;

        // The placeholder has five characters, within the 10-character width of both columns.
        lotNumber = "<Neu>";
        listNumber = "<Neu>";
    }

    /**
     * Sets only the uuid. Unlike the Stakeholder constructor it assigns no provision date, pickup
     * deadline, volume unit or placeholder numbers, so those stay null.
     */
    public Woodpile(UUID uuid) {
        this.uuid = uuid;
    }

    /*
     * Löscht das Übertragungsdatum, damit der Polter erneut übertragen werden
     * kann.
     */
    public void clearTransmissionDate() {
        transmissionDate = null;
    }

    /**
     * Fügt dem Polter dieses imageName Objekt hinzu.
     *
     * @param imageName
     */
    public void addImageName(String imageName) {
        // The ImageName is built with this pile as its owner. Adding it to an ORMLite foreign
        // collection also inserts it into the database, and the collection must already be set.
        ImageName img = new ImageName(this, imageName);
        imageNames.add(img);
    }

    public void addWood(Wood wood) {
        // Same as addImageName: the woods collection must be set, and adding through it stores the
        // Wood in the database.
        woods.add(wood);
    }

    public String getCity() {
        return city;
    }

    /**
     * @return NONE, wenn kein Land gesetzt ist.
     */
    public CommonCountry getCountry() {
        // Never returns null: an unset country reads as NONE, so reading the value and writing it
        // back stores NONE rather than null.
        if (country == null) {
            return CommonCountry.NONE;
        }

        return country;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @return the creator
     */
    public Stakeholder getCreator() {
        return creator;
    }

    public String getDepartment() {
        return department;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Bundesland
     *
     * @return the federalLand
     */
    public FederalLand getFederalLand() {
        // Like getCountry, maps a null column to NONE so callers need no null check.
        if (federalLand == null) {
            return FederalLand.NONE;
        }
        return federalLand;
    }

    public String getForestOffice() {
        return forestOffice;
    }

    /**
     * Forstbetrieb
     *
     * @return the forestOwner
     */
    public Stakeholder getForestOwner() {
        return forestOwner;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    public ForeignCollection<ImageName> getImageNames() {
        return this.imageNames;
    }

    public String getListNumber() {
        return listNumber;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public Date getPickupDeadline() {
        return pickupDeadline;
    }

    /**
     * @return the pileId
     */
    public Integer getPileId() {
        return pileId;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Date getProvisionDate() {
        return provisionDate;
    }

    /**
     * Warenartennummer
     *
     * @return the provisioningNumber
     */
    public String getProvisioningNumber() {
        return provisioningNumber;
    }

    /**
     * Verwendungszweck
     *
     * @return the purpose
     */
    public String getPurpose() {
        return purpose;
    }

    /**
     * @return the recipient
     */
    public Stakeholder getRecipient() {
        return recipient;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Lagerort
     *
     * @return the storageLocation
     */
    public String getStorageLocation() {
        return storageLocation;
    }

    public Stakeholder getSupplier() {
        return supplier;
    }

    public String getSupplierComment() {
        return supplierComment;
    }

    /**
     * Returns 0 while the pile has not been given a track through setTrackId or a loaded row.
     */
    public long getTrackId() {
        return track_id;
    }

    public Date getTransmissionDate() {
        return transmissionDate;
    }

    /**
     * The type coding the polters usage. By default it is 1.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * getter method
     *
     * @return total volume on pile
     */
    public BigDecimal getVolumeSum() {
        return volumeSum;
    }

    public VolumeUnit getVolumeUnit() {
        return volumeUnit;
    }

    /**
     * @return the woods
     */
    public ForeignCollection<Wood> getWoods() {
        return woods;
    }

    public boolean isDeliveredDutyPaid() {
        return deliveredDutyPaid;
    }

    public boolean isInArchive() {
        return inArchive;
    }

    /**
     * setter
     *
     * @param city
     */
    public void setCity(String city) {

        this.city = city;
    }

    /**
     * @param commonCountry
     */
    public void setCountry(CommonCountry commonCountry) {

        this.country = commonCountry;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * @param hdfuhre
     */
    public void setCreator(Stakeholder hdfuhre) {
        this.creator = hdfuhre;
    }

    public void setDeliveredDutyPaid(boolean deliveredDutyPaid) {
        this.deliveredDutyPaid = deliveredDutyPaid;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * @param federalLand
     *         the federalLand to set
     */
    public void setFederalLand(FederalLand federalLand) {
        this.federalLand = federalLand;
    }

    public void setForestOffice(String forestOffice) {
        this.forestOffice = forestOffice;
    }

    /**
     * @param mstakeholder
     *         the forestOwner to set
     */
    public void setForestOwner(Stakeholder mstakeholder) {
        this.forestOwner = mstakeholder;
    }

    /**
     * @param id
     *         the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImageNames(ForeignCollection<ImageName> imageNames) {
        this.imageNames = imageNames;
    }

    public void setInArchive(boolean inArchive) {
        this.inArchive = inArchive;
    }

    public void setListNumber(String mListNumber) {
        this.listNumber = mListNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setPickupDeadline(Date pickupDeadline) {
        this.pickupDeadline = pickupDeadline;
    }

    /**
     * @param mpileId
     *         the pileId to set
     */
    public void setPileId(Integer mpileId) {
        this.pileId = mpileId;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProvisionDate(Date provisionDate) {
        this.provisionDate = provisionDate;
    }

    /**
     * @param provisioningNumber
     *         the provisioningNumber to set
     */
    public void setProvisioningNumber(String provisioningNumber) {
        this.provisioningNumber = provisioningNumber;
    }

    /**
     * @param purpose
     *         the purpose to set
     */
    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * @param recipient
     *         the recipient to set
     */
    public void setRecipient(Stakeholder recipient) {
        this.recipient = recipient;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /**
     * @param storageLocation
     *         the storageLocation to set
     */
    public void setStorageLocation(String storageLocation) {
        this.storageLocation = storageLocation;
    }

    public void setSupplier(Stakeholder supplier) {
        this.supplier = supplier;
    }

    public void setSupplierComment(String supplierComment) {
        this.supplierComment = supplierComment;
    }

    public void setTrackId(long first) {
        this.track_id = first;
    }

    /**
     * Set the transmission date to the current time.
     */
    public void setTransmissionDate() {
        // Takes no argument and always uses the current time; clearTransmissionDate undoes it.
        transmissionDate = new Date();
    }

    public void setType(int mtype) {
        this.type = mtype;
    }

    /**
     * setter
     *
     * @param volumeSum
     */
    public void setVolumeSum(BigDecimal volumeSum) {
        this.volumeSum = volumeSum;
    }

    /**
     * @param volumeUnit
     */
    public void setVolumeUnit(VolumeUnit volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    /**
     * @param woods
     *         the woods to set
     */
    public void setWoods(ForeignCollection<Wood> woods) {
        this.woods = woods;
    }

    @Override
    public String toString() {

    	StringBuilder result = new StringBuilder();
    	
        // With id 5, pileId 12, listNumber A and lotNumber B the result is "Woodpile: id=5,
        // pileId=12, listNumber=A, lotNumber=B12-A-B". The second group follows with no separator,
        // and null values print as "null".
        result.append("Woodpile: id=").append(this.id);
        result.append(", ").append("pileId=").append(this.pileId);
        result.append(", ").append("listNumber=").append(this.listNumber);
        result.append(", ").append("lotNumber=").append(this.lotNumber);

        result.append(this.pileId);
        result.append("-").append(this.listNumber);
        result.append("-").append(this.lotNumber);

        return result.toString();
    }

    /**
     * Kürzt List- und Losnummer auf 10 Zeichen und die pileId auf 6 Stellen.
     */
    public void trimLotAndListAndPileId() {

        // Keeps the first 10 characters, matching the column width: "ABCDEFGHIJKL" becomes
        // "ABCDEFGHIJ". Null and shorter values are left alone.
        if (listNumber != null && listNumber.length() > 10) {
            listNumber = listNumber.substring(0, 10);
        }
        if (lotNumber != null && lotNumber.length() > 10) {
            lotNumber = lotNumber.substring(0, 10);
        }
        if (pileId != null && pileId > 999999) {
            // Keeps the leading six decimal digits: 1234567 becomes 123456 and 98765432 becomes
            // 987654. Values up to 999999, including negatives, are unchanged.
            pileId = Integer.valueOf(Integer.toString(pileId).substring(0, 6));
        }
    }

}
