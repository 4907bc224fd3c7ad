/*
 * Keeps one database helper in a static field and exposes static methods that use its OrmLite DAOs
 * to create, read, update and delete woodpiles, woods, beet piles, geopoints, tracks, image names,
 * stakeholders, acres and driver missions. createInstance must run before any other static method,
 * because each one reads the helper field directly, and that field stays null until then. Every
 * method that hits the database catches SQLException, logs it under the tag "WOODPECKER", prints
 * the stack trace and returns a fallback value (null, 0, false, "0") or simply returns. The copy
 * methods chain the lookup and create methods and attach a fresh geopoint to each copy. onDestroy
 * releases the helper and clears the field, so later callers must call createInstance again.
 */
package com.peltevio.android.woodpecker.ormlite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Although it extends the OrmLite service base class, almost all of the class is a set of static
 * methods. The service part only supplies onBind and onDestroy.
 */
public class Repository extends OrmLiteBaseService<DatabaseHelper> {
	/**
	 * Shared by every static method. It is null until createInstance runs and is set back to null
	 * by onDestroy, so a call in either of those windows fails on this field before any SQL runs.
	 */
	private static DatabaseHelper databaseHelper = null;
	
	// other code can't instantiate the Repository
	private Repository() {}


	/* *******************************************************
	 ************* S t a t i c   M e t h o d s ***************
	 ********************************************************* */
	
	//*****************************************************************
	//Here are all general repository methods:
	//	assignEmptyAcresCollection(Stakeholder person)
	//	assignEmptyImageNamesCollection(BeetPile pile)
	//	assignEmptyImageNamesCollection(Woodpile pile)
	//	copyBeetPile(Long id)
	//	copyPile(Long id)
	//	countImagesOfBeetPile(Long beetPileId)
	//	countImagesOfWoodPile(Long woodpileId)
	//	create(BeetPile pile)
	//	create(GeoPoint point)
	//	create(Track track)
	//	create(Wood wood)
	//	create(Woodpile pile)
	//	createInstance(Context context)
	//	deleteAllAcres()
	//	deleteAllDriverMissions()
	//	deleteAllGeopoints()
	//	deleteAllStakeholders()
	//	deleteAllTracks()
	//	deleteBeetPile(BeetPile pile)
	//	deleteGeopoint(long geoPointId)
	//	deleteGeopointsOfWoodpile(long woodpileId)
	//	deleteImageNamesOfBeetPile(long beetPileId)
	//	deleteImageNamesOfWoodPile(long woodpileId)
	//	deleteTrack(long id)
	//	deleteWoodpile(Woodpile pile)
	//	deleteWoods(Woodpile pile)
	//	getAcre(long id)
	//	getAllArchivedWoodpiles()
	//	getAllBeetPiles()
	//	getAllDriverMissions()
	//	getAllGeoPointsCursor(String[] columns)
	//	getAllNormalWoodpiles()
	//	getAllWoodpiles()
	//	getArchivedBeetPiles()
	//	getBeetPile(long id)
	//	getDriverMission(long id)
	//	getFirstWoodByPileId(Long id)
	//	getGeoPointById(long geopointId)
	//	getGeoPointByWoodpileId(long woodpileId)
	//	getGeoPointCursorById(long geoPointId, String[] columns)
	//	getGeoPointCursorByWoodpileId(long woodpileId, String[] columns)
	//	getLastBeetPileId()
	//	getPendingBeetPiles()
	//	getStakeholder(long id)
	//	getStakeholders(String roleName)
	//	getStakeholdersAmount()
	//	getTrackById(long id)
	//	getTrackByWoodpileId(long woodpileId)
	//	getTracks()
	//	getWoodpile(long id)
	//	isTrackExisting(String trackName)
	//	persistDriverMission(DriverMission mission)
	//	persistStakeholder(Stakeholder person)
	//	persistStakeholders(List<Stakeholder> persons)
	//	persistDriverMissions(List<DriverMission> missions)
	//	update(BeetPile pile)
	//	update(Stakeholder person)
	//	update(Wood wood)
	//	update(Woodpile pile)
	//	updateGeoPoint(GeoPoint geoPoint)
	//	updateTrack(Track track)
	//*****************************************************************

	public static void assignEmptyAcresCollection(Stakeholder person) {
		// Attaches an empty foreign collection to the field named "acres". The string must match
		// the Stakeholder field name; a mismatch surfaces as an SQLException, which is only logged
		// here.
		try {
			Dao<Stakeholder, Long> stakeholderDao = databaseHelper.getStakeholderDao();
			stakeholderDao.assignEmptyForeignCollection(person, "acres");
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.assignEmptyAcresCollection(Stakeholder): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Same as the Stakeholder variant, but it fills the "imageNames" field of a beet pile.
	 * create(BeetPile) calls it right after the insert.
	 */
	public static void assignEmptyImageNamesCollection(BeetPile pile) {
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			beetPileDao.assignEmptyForeignCollection(pile, "imageNames");
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteBeetPile(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Woodpile counterpart of the method above. create(Woodpile) calls it right after the insert.
	 */
	public static void assignEmptyImageNamesCollection(Woodpile pile) {
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();
			woodpileDao.assignEmptyForeignCollection(pile, "imageNames");
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteBeetPile(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Returns false only when getBeetPile yields null, which happens when the id is unknown or the
	 * lookup failed. Failures inside the later create calls are only logged, so true means the
	 * original was found, not that both inserts succeeded.
	 */
	public static boolean copyBeetPile(Long id) {
		// A null id throws NullPointerException on unboxing to long, and this method does not
		// catch it.
		BeetPile origin = getBeetPile(id);
		if(origin != null) {
			// The copy gets its own row through create. The geopoint below reads the id that
			// create leaves on the copy, so the two steps must stay in this order.
			BeetPile copy = new BeetPile(origin);
			create(copy);

			// After a beet pile is copied, we add a new geopoint for the location of this pile:
			GeoPoint geoPoint = new GeoPoint();
			geoPoint.setSequence_id(Long.valueOf(1));
			geoPoint.setSequence_pos(Long.valueOf(1));
			geoPoint.setType("pile");
			// Beet pile ids go into the same woodpile_id column that woodpile geopoints use.
			// deleteGeopointsOfWoodpile and the woodpile geopoint lookups therefore also match
			// beet pile ids.
			geoPoint.setWoodpile_id(copy.getId());
			create(geoPoint);

			return true;
		}
		return false;
	}

	/**
	 * Copies a woodpile's fields, plus those of its first wood only, into new rows, then adds a
	 * locating geopoint. It returns false when the pile is missing or the wood lookup failed.
	 * Because getFirstWoodByPileId returns an empty Wood when the pile has none, a pile without
	 * woods still gets copied, with a blank wood.
	 */
	public static boolean copyPile(Long id) {
		Woodpile origin = getWoodpile(id);
		Wood woodsOfOrigin = getFirstWoodByPileId(id);
		if(origin != null && woodsOfOrigin != null) {
			// Only the listed fields are copied. Anything not set below, such as image names or
			// the archive flag, keeps the value a new Woodpile or Wood starts with.
			Woodpile copy = new Woodpile(origin.getCreator());
			Wood woodOfCopy = new Wood();

			// Deep copy of the woodpile:
			copy.setCity(origin.getCity());
			copy.setCountry(origin.getCountry());
			// The copy is dated now, not at the original's creation time.
			copy.setCreateDate(new Date());
			copy.setCreator(origin.getCreator());
			copy.setDeliveredDutyPaid(origin.isDeliveredDutyPaid());
			copy.setDepartment(origin.getDepartment());
			copy.setDistrict(origin.getDistrict());
			copy.setFederalLand(origin.getFederalLand());
			copy.setForestOffice(origin.getForestOffice());
			copy.setForestOwner(origin.getForestOwner());
			copy.setListNumber(origin.getListNumber());
			// The copy is marked by a prefix: a lot number "4711" becomes "(C)4711".
			copy.setLotNumber("(C)" + origin.getLotNumber());
			copy.setPickupDeadline(origin.getPickupDeadline());
			copy.setPileId(origin.getPileId());
			copy.setPostalCode(origin.getPostalCode());
			copy.setProvisionDate(origin.getProvisionDate());
			copy.setProvisioningNumber(origin.getProvisioningNumber());
			copy.setPurpose(origin.getPurpose());
			copy.setRecipient(origin.getRecipient());
			copy.setReferenceNumber(origin.getReferenceNumber());
			copy.setStorageLocation(origin.getStorageLocation());
			copy.setSupplier(origin.getSupplier());
			copy.setSupplierComment(origin.getSupplierComment());
			copy.setType(origin.getType());
			copy.setVolumeSum(origin.getVolumeSum());
			copy.setVolumeUnit(origin.getVolumeUnit());
			copy.setTrackId(origin.getTrackId());

			copy.trimLotAndListAndPileId();

			woodOfCopy.setAvgLength(woodsOfOrigin.getAvgLength());
			woodOfCopy.setBrand(woodsOfOrigin.getBrand());
			woodOfCopy.setDiameter(woodsOfOrigin.getDiameter());
			woodOfCopy.setDiameterClass(woodsOfOrigin.getDiameterClass());
			woodOfCopy.setLogCount(woodsOfOrigin.getLogCount());
			woodOfCopy.setQuality(woodsOfOrigin.getQuality());
			woodOfCopy.setSpecies(woodsOfOrigin.getSpecies());
			woodOfCopy.setVolume(woodsOfOrigin.getVolume());
			woodOfCopy.setWoodNumber(woodsOfOrigin.getWoodNumber());

			// Then connect the mutual references and persist to db via copying:
			create(copy);
			woodOfCopy.setWoodpile(copy);
			create(woodOfCopy);

			// After a woodpile is copied, we add a new geopoint for the location of this woodpile:
			GeoPoint geoPoint = new GeoPoint();
			// Sequence id and position both start at 1 for the single new point. Type "pile" is
			// the same value copyBeetPile uses.
			geoPoint.setSequence_id(Long.valueOf(1));
			geoPoint.setSequence_pos(Long.valueOf(1));
			geoPoint.setType("pile");
			geoPoint.setWoodpile_id(copy.getId());
			create(geoPoint);

			return true;
		}
		return false;
	}

	/**
	 * Counts the imageName rows whose beetpile column equals the id, by building the SQL text
	 * directly from the value. queryRawValue returns the first column of the first row, so four
	 * matching images yield 4.
	 */
	public static long countImagesOfBeetPile(Long beetPileId) {
		try {
			Dao<ImageName, Long> imageDao = databaseHelper.getImageDao();
			String sql = "select count(*) from imageName where beetpile = " + beetPileId;
			long amount = imageDao.queryRawValue(sql);
			return amount;
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteImageNamesOfBeetPile: " +sqle.getMessage());
			sqle.printStackTrace();
			// A failure returns 0, which callers cannot tell apart from a pile with no images.
			return 0;
		}
	}

	/**
	 * Same count as above, filtered on the woodpile column. A null id is written into the SQL as
	 * the text null.
	 */
	public static long countImagesOfWoodPile(Long woodpileId) {
		try {
			Dao<ImageName, Long> imageDao = databaseHelper.getImageDao();
			String sql = "select count(*) from imageName where woodpile = " + woodpileId;
			long amount = imageDao.queryRawValue(sql);
			return amount;
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteImageNamesOfBeetPile: " +sqle.getMessage());
			sqle.printStackTrace();
			return 0;
		}
	}

	/**
	 * Inserts the pile, then gives it an empty image-name collection. A failed insert skips the
	 * collection step, because the exception jumps straight to the catch block.
	 */
	public static void create(BeetPile pile) {
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			beetPileDao.create(pile);
			assignEmptyImageNamesCollection(pile);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.create(BeetPile): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Plain insert with no extra setup. copyPile and copyBeetPile rely on it for their locating
	 * point.
	 */
	public static void create(GeoPoint geoPoint) {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			geoPointDao.create(geoPoint);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.create(GeoPoint): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	public static void create(Track track) {
		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();
			trackDao.create(track);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.create(Track): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	public static void create(Wood wood) {
		try {
			Dao<Wood, Long> woodDao = databaseHelper.getWoodDao();
			woodDao.create(wood);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.create(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * The insert runs first, so the pile already has its row when the empty image-name collection
	 * is attached.
	 */
	public static void create(Woodpile pile) {
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();
			woodpileDao.create(pile);
			// Make the new (empty) DataCollections accessible via their methods:
			assignEmptyImageNamesCollection(pile);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.create(Woodpile): " +sqle.getMessage());
			sqle.printStackTrace();
		}

	}

	/**
	 * Builds the helper only on the first call; later calls keep the existing helper, even if they
	 * pass another context. After onDestroy clears the field, the next call builds a new one.
	 */
	public static void createInstance(Context applicationContext) {
		if(databaseHelper == null) {
			databaseHelper = new DatabaseHelper(applicationContext);
		}
	}

	/**
	 * A delete builder with no where clause removes every row of the table. The same holds for the
	 * other deleteAll methods.
	 */
	public static void deleteAllAcres() {
		try {
			Dao<Acre, Long> acreDao = databaseHelper.getAcreDao();
			DeleteBuilder<Acre, Long> db = acreDao.deleteBuilder();
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteAllAcres: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	public static void deleteAllDriverMissions() {
		try {
			Dao<DriverMission, Long> driverDao = databaseHelper.getDriverMissionDao();
			DeleteBuilder<DriverMission, Long> db = driverDao.deleteBuilder();
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteAllDriverMissions: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Removes all geopoints, including those stored for beet piles.
	 */
	public static void deleteAllGeopoints() {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			DeleteBuilder<GeoPoint, Long> db = geoPointDao.deleteBuilder();
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteAllGeopoints: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	public static void deleteAllStakeholders() {
		try {
			Dao<Stakeholder, Long> stakeholderDao = databaseHelper.getStakeholderDao();
			DeleteBuilder<Stakeholder, Long> db = stakeholderDao.deleteBuilder();
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteAllStakeholders: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	public static void deleteAllTracks() {
		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();
			DeleteBuilder<Track, Long> db = trackDao.deleteBuilder();
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteAllTracks: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Deletes the pile's row matched by its id. This method itself does not delete the pile's
	 * image names or geopoints; those have their own delete methods.
	 */
	public static void deleteBeetPile(BeetPile beetPile) {
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			beetPileDao.delete(beetPile);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteBeetPile(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Deletes the single row whose id column equals the argument. An unknown id deletes nothing
	 * and raises no error.
	 */
	public static void deleteGeopoint(long geoPointId) {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			DeleteBuilder<GeoPoint, Long> geoPointDb = geoPointDao.deleteBuilder();
			Where<GeoPoint, Long> where = geoPointDb.where();
			where.idEq(geoPointId);
			geoPointDb.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteGeopoint: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Matches on the woodpile_id column, so every point recorded for that pile (or for a beet pile
	 * with the same id) goes.
	 */
	public static void deleteGeopointsOfWoodpile(long woodpileId) {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			DeleteBuilder<GeoPoint, Long> geoPointDb = geoPointDao.deleteBuilder();
			Where<GeoPoint, Long> where = geoPointDb.where();
			where.eq("woodpile_id", woodpileId);
			geoPointDb.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteGeopointsOfWoodpile: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Filters on the beetpile column, the same one countImagesOfBeetPile counts.
	 */
	public static void deleteImageNamesOfBeetPile(long beetPileId) {
		try {
			Dao<ImageName, Long> imageDao = databaseHelper.getImageDao();
			DeleteBuilder<ImageName, Long> db = imageDao.deleteBuilder();
			Where<ImageName, Long> where = db.where();
			where.eq("beetpile", beetPileId);
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteImageNamesOfBeetPile: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Filters on the woodpile column, the same one countImagesOfWoodPile counts.
	 */
	public static void deleteImageNamesOfWoodPile(long woodpileId) {
		try {
			Dao<ImageName, Long> imageDao = databaseHelper.getImageDao();
			DeleteBuilder<ImageName, Long> db = imageDao.deleteBuilder();
			Where<ImageName, Long> where = db.where();
			where.eq("woodpile", woodpileId);
			db.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteImageNamesOfWoodPile: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Deletes by id through a where clause, so a missing id is a silent no-op.
	 */
	public static void deleteTrack(long id) {
		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();
			DeleteBuilder<Track, Long> trackDb = trackDao.deleteBuilder();
			Where<Track, Long> where = trackDb.where();
			where.idEq(id);
			trackDb.delete();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteTrack: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Deletes only the pile row. deleteWoods has to be called separately for its woods.
	 */
	public static void deleteWoodpile(Woodpile woodpile) {
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();
			woodpileDao.delete(woodpile);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteWoodpile(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Passes the pile's woods collection to the DAO, which deletes those rows by their ids. A null
	 * pile throws NullPointerException, which the catch block does not handle.
	 */
	public static void deleteWoods(Woodpile woodpile) {
		try {
			Dao<Wood, Long> woodDao = databaseHelper.getWoodDao();
			woodDao.delete(woodpile.getWoods());
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.deleteWood(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Returns null both when no acre has the id and when the query failed.
	 */
	public static Acre getAcre(long id) {
		Acre acre = null;
		try {
			Dao<Acre, Long> acreDao = databaseHelper.getAcreDao();
			acre = acreDao.queryForId(id);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAcre: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return acre;
	}

	/**
	 * Selects piles whose inarchive flag is true, ordered by id descending, so higher ids come
	 * first. A failure returns null, while an empty result gives an empty list.
	 */
	public static List<Woodpile> getAllArchivedWoodpiles() {
		List<Woodpile> archivedPiles = null;
		try {
			// create the query and sieve the in_archive piles
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();
			QueryBuilder<Woodpile, Long> queryBuilder = woodpileDao.queryBuilder();
			queryBuilder.where().eq("inarchive", true);
			queryBuilder.orderBy("id", false);

			// return
			PreparedQuery<Woodpile> preparedQuery = queryBuilder.prepare();
			archivedPiles = woodpileDao.query(preparedQuery);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllArchivedWoodpiles: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return archivedPiles;
	}

	/**
	 * Returns every beet pile in the order the database yields them, or null on error.
	 */
	public static List<BeetPile> getAllBeetPiles() {
		List<BeetPile> beetPiles = null;
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();

			// return all persisted BeetPiles
			beetPiles = beetPileDao.queryForAll();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllBeetPiles: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return beetPiles;
	}

	/**
	 * Returns every stored mission, or null on error.
	 */
	public static List<DriverMission> getAllDriverMissions() {
		List<DriverMission> missions = null;
		try {
			Dao<DriverMission, Long> missionDao = databaseHelper.getDriverMissionDao();

			// return all persisted DriverMissions
			missions = missionDao.queryForAll();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllDriverMissions: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return missions;
	}

	/**
	 * Selects only the requested columns and returns the Android Cursor behind OrmLite's iterator.
	 * The cast works only because the results come from the Android backend. The iterator is never
	 * closed here, so the cursor stays open and the caller must close it.
	 */
	public static Cursor getAllGeoPointsCursor(String[] columns) {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			QueryBuilder<GeoPoint, Long> queryBuilder = geoPointDao.queryBuilder();
			queryBuilder.selectColumns(columns);
			PreparedQuery<GeoPoint> preparedQuery = queryBuilder.prepare();

			CloseableIterator<GeoPoint> iterator = geoPointDao.iterator(preparedQuery);

			AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
			return results.getRawCursor();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllGeoPointsCursor: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the archived query with the flag false, also newest id first.
	 */
	public static List<Woodpile> getAllNormalWoodpiles() {
		List<Woodpile> normalPiles = null;
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();

			// create the query and sieve the in_archive piles
			QueryBuilder<Woodpile, Long> queryBuilder = woodpileDao.queryBuilder();
			queryBuilder.where().eq("inarchive", false);
			queryBuilder.orderBy("id", false);

			// return
			PreparedQuery<Woodpile> preparedQuery = queryBuilder.prepare();
			normalPiles = woodpileDao.query(preparedQuery);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllNormalWoodpiles: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return normalPiles;
	}

	/**
	 * No filter and no ordering: archived and normal piles together.
	 */
	public static List<Woodpile> getAllWoodpiles() {
		List<Woodpile> woodpiles = null;
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();

			// return all persisted Woodpiles
			woodpiles = woodpileDao.queryForAll();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllWoodpiles: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return woodpiles;
	}

	/**
	 * Beet pile counterpart of getAllArchivedWoodpiles: inarchive true, id descending.
	 */
	public static List<BeetPile> getArchivedBeetPiles() {
		List<BeetPile> beetPiles = null;
		try {
			// create the query and sieve the in_archive beetPiles
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			QueryBuilder<BeetPile, Long> queryBuilder = beetPileDao.queryBuilder();
			queryBuilder.where().eq("inarchive", true);
			queryBuilder.orderBy("id", false);

			// return
			PreparedQuery<BeetPile> preparedQuery = queryBuilder.prepare();
			beetPiles = beetPileDao.query(preparedQuery);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllArchivedBeetPiles: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return beetPiles;
	}

	/**
	 * Returns null when the id is unknown or on error; copyBeetPile relies on that null.
	 */
	public static BeetPile getBeetPile(long id) {
		BeetPile beetPile = null;
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			beetPile = beetPileDao.queryForId(id);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getBeetPile: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return beetPile;
	}

	/**
	 * Returns null when the id is unknown or on error.
	 */
	public static DriverMission getDriverMission(long id) {
		DriverMission mission = null;
		try {
			Dao<DriverMission, Long> missionDao = databaseHelper.getDriverMissionDao();
			mission = missionDao.queryForId(id);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getDriverMission: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return mission;
	}

	/**
	 * Returns the first of the pile's woods in the order the database yields them. When the pile
	 * has none, it returns a new, unsaved Wood instead of null, so null here means only that the
	 * query failed.
	 */
	public static Wood getFirstWoodByPileId(Long pileId) {
		Wood firstWood = null;
		try {
			Dao<Wood, Long> woodDao = databaseHelper.getWoodDao();
			List<Wood> woods = woodDao.queryForEq("woodpile_id", pileId);
			if(!woods.isEmpty()) {
				firstWood = woods.get(0);
			}
			else {
				firstWood = new Wood();
			}
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getFirstWoodByPileId: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return firstWood;
	}

	/**
	 * Primary-key lookup; null when not found or on error.
	 */
	public static GeoPoint getGeoPointById(long geopointId) {
		GeoPoint geoPoint = null;
		try {
			Dao<GeoPoint, Long> geopointDao = databaseHelper.getGeoPointDao();
			geoPoint = geopointDao.queryForId(geopointId);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getGeoPointById: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return geoPoint;
	}
	
	/**
	 * queryForFirst returns only one matching point, or null when the pile has none. With several
	 * points, it is whichever the database returns first.
	 */
	public static GeoPoint getGeoPointByWoodpileId(long woodpileId) {
		GeoPoint geoPoint = null;
		
		Dao<GeoPoint, Long> geoPointDao;
		try {
			geoPointDao = databaseHelper.getGeoPointDao();
			QueryBuilder<GeoPoint, Long> queryBuilder = geoPointDao.queryBuilder();
			queryBuilder.where().eq("woodpile_id", woodpileId);
			PreparedQuery<GeoPoint> preparedQuery = queryBuilder.prepare();
			geoPoint = geoPointDao.queryForFirst(preparedQuery);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getGeoPointByWoodpileId: " +sqle.getMessage());
			sqle.printStackTrace();
		}

		return geoPoint;
	}

	/**
	 * Same cursor mechanism as getAllGeoPointsCursor, limited to one id. The cursor is left open
	 * for the caller to close.
	 */
	public static Cursor getGeoPointCursorById(long geoPointId, String[] columns) {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			QueryBuilder<GeoPoint, Long> queryBuilder = geoPointDao.queryBuilder();
			queryBuilder.where().idEq(geoPointId);
			queryBuilder.selectColumns(columns);
			PreparedQuery<GeoPoint> preparedQuery = queryBuilder.prepare();

			CloseableIterator<GeoPoint> iterator = geoPointDao.iterator(preparedQuery);
			AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
			return results.getRawCursor();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getGeoPointCursorById: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Cursor over all of one pile's points, with the chosen columns. The caller must close it.
	 */
	public static Cursor getGeoPointCursorByWoodpileId(long woodpileId, String[] columns) {
		try {
			Dao<GeoPoint, Long> geoPointDao = databaseHelper.getGeoPointDao();
			QueryBuilder<GeoPoint, Long> queryBuilder = geoPointDao.queryBuilder();
			queryBuilder.where().eq("woodpile_id", woodpileId);
			queryBuilder.selectColumns(columns);
			PreparedQuery<GeoPoint> preparedQuery = queryBuilder.prepare();

			CloseableIterator<GeoPoint> iterator = geoPointDao.iterator(preparedQuery);
			AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
			return results.getRawCursor();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getGeoPointCursorByWoodpileId: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the highest beet pile id as a string. With ids 3, 7 and 12 it returns "12". On an
	 * empty table, MAX yields a NULL cell, so the default "0" is kept; the same default is
	 * returned on error.
	 */
	public static String getLastBeetPileId()
	{
		String lastId = "0";
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			QueryBuilder optionsQB = beetPileDao.queryBuilder();
			optionsQB.selectRaw("MAX(id)");
			GenericRawResults options = beetPileDao.queryRaw(optionsQB.prepareStatementString());
			// Raw results come back as string arrays. MAX always produces exactly one row, so the
			// first result exists even when the table is empty.
			String[] objectArray = (String[]) options.getFirstResult();
			if(objectArray[0] != null) {
				lastId = objectArray[0];
			}
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getLastBeetPileId(): " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return lastId;
	}

	/**
	 * Beet piles not yet archived (inarchive false), highest id first.
	 */
	public static List<BeetPile> getPendingBeetPiles() {
		List<BeetPile> beetPiles = null;
		try {
			// create the query and sieve the in_archive beetPiles
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			QueryBuilder<BeetPile, Long> queryBuilder = beetPileDao.queryBuilder();
			queryBuilder.where().eq("inarchive", false);
			queryBuilder.orderBy("id", false);

			// return
			PreparedQuery<BeetPile> preparedQuery = queryBuilder.prepare();
			beetPiles = beetPileDao.query(preparedQuery);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getAllNormalBeetPiles: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return beetPiles;
	}

	/**
	 * Returns null when the id is unknown or on error.
	 */
	public static Stakeholder getStakeholder(long id) {
		Stakeholder person = null;
		
		Dao<Stakeholder, Long> stakeholderDao;
		try {
			stakeholderDao = databaseHelper.getStakeholderDao();
			person = stakeholderDao.queryForId(id);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getStakeholder: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return person;
	}

	/**
	 * Stakeholders whose roleName equals the argument exactly, sorted by name ascending. A failure
	 * returns null rather than an empty list.
	 */
	public static List<Stakeholder> getStakeholders(String roleName) {
		List<Stakeholder> persons = null;

		Dao<Stakeholder, Long> stakeholderDao;
		try {
			stakeholderDao = databaseHelper.getStakeholderDao();
			QueryBuilder<Stakeholder, Long> queryBuilder = stakeholderDao.queryBuilder();
			queryBuilder.where().eq("roleName", roleName);
			queryBuilder.orderBy("name", true);
			PreparedQuery<Stakeholder> preparedQuery = queryBuilder.prepare();
			persons = stakeholderDao.query(preparedQuery);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getStakeholders: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return persons;
	}

	/**
	 * Total row count through countOf. It returns 0 both for an empty table and on error.
	 */
	public static long getStakeholdersAmount() {
		long amount = 0;

		Dao<Stakeholder, Long> stakeholderDao;
		try {
			stakeholderDao = databaseHelper.getStakeholderDao();
			amount = stakeholderDao.countOf();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getStakeholdersAmount: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return amount;
	}

	public static Track getTrackById(long id) {
		Track track = null;

		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();
			track = trackDao.queryForId(id);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getTrackById: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return track;
	}

	/**
	 * A trackId of 0 on the pile means no track is linked, so the method returns null. It also
	 * returns null when the pile cannot be loaded or the track id is unknown.
	 */
	public static Track getTrackByWoodpileId(long woodpileId) {
		Woodpile pile = getWoodpile(woodpileId);
		if(pile != null) {
			if(pile.getTrackId() == 0) {
				return null;
			}
			else {
				Track track = getTrackById(pile.getTrackId());
				return track;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * All tracks, or null on error.
	 */
	public static List<Track> getTracks() {
		List<Track> tracks = null;

		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();
			tracks = trackDao.queryForAll();
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getTracks: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return tracks;
	}

	/**
	 * Returns null when not found or on error. copyPile and getTrackByWoodpileId depend on that
	 * null.
	 */
	public static Woodpile getWoodpile(long id) {
		Woodpile woodpile = null;
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();
			woodpile = woodpileDao.queryForId(id);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.getWoodpile: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return woodpile;
	}

	/**
	 * Matches the track_name column exactly, so "North" and "north" count as different on a
	 * case-sensitive comparison. Errors are reported as false, the same as "no such track".
	 */
	public static boolean isTrackExisting(String trackName) {
		boolean exists = false;
		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();

			// create the query for tracks with this name
			QueryBuilder<Track, Long> queryBuilder = trackDao.queryBuilder();
			queryBuilder.where().eq("track_name", trackName);

			// return
			PreparedQuery<Track> preparedQuery = queryBuilder.prepare();
			List<Track> similarTracks = trackDao.query(preparedQuery);
			if(similarTracks != null && !similarTracks.isEmpty()) {
				exists = true;
			}
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.isTrackExisting: " +sqle.getMessage());
			sqle.printStackTrace();
		}
		return exists;
	}

	/**
	 * Inserts a new row each call. Calling it twice with the same mission object goes through
	 * create both times rather than updating.
	 */
	public static void persistDriverMission(DriverMission mission) {
		try {
			Dao<DriverMission, Long> missionDao = databaseHelper.getDriverMissionDao();
			missionDao.create(mission);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.persistDriverMission: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Inserts the missions one at a time, outside any transaction. An SQLException ends the loop
	 * and leaves the missions inserted so far in the table; a null list throws
	 * NullPointerException, which is not caught.
	 */
	public static void persistDriverMissions(List<DriverMission> missions) {
		try {
			Dao<DriverMission, Long> missionDao = databaseHelper.getDriverMissionDao();
			Iterator<DriverMission> it = missions.iterator();
			while(it.hasNext()) {
				DriverMission dm = it.next();
				missionDao.create(dm);
			}
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.persistDriverMissions: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Unlike the pile create methods, this one attaches the empty acres collection before the
	 * insert.
	 */
	public static void persistStakeholder(Stakeholder person) {
		try {
			Dao<Stakeholder, Long> stakeholderDao = databaseHelper.getStakeholderDao();
			assignEmptyAcresCollection(person);

			stakeholderDao.create(person);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.persistStakeholder: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Same per-item order as persistStakeholder, inside one loop with no transaction. An
	 * SQLException stops the loop, and the rows already inserted stay.
	 */
	public static void persistStakeholders(List<Stakeholder> persons) {
		try {
			Dao<Stakeholder, Long> stakeholderDao = databaseHelper.getStakeholderDao();

			Iterator<Stakeholder> it = persons.iterator();
			while(it.hasNext()) {
				Stakeholder person = it.next();

				assignEmptyAcresCollection(person);
				stakeholderDao.create(person);
			}
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.persistStakeholders: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Writes all mapped fields of the row matched by the object's id. An object that was never
	 * created matches no row.
	 */
	public static void update(BeetPile beetPile) {
		try {
			Dao<BeetPile, Long> beetPileDao = databaseHelper.getBeetPileDao();
			beetPileDao.update(beetPile);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.update(BeetPile): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Updates by id; it does not touch the acres collection's rows.
	 */
	public static void update(Stakeholder person) {
		try {
			Dao<Stakeholder, Long> stakeholderDao = databaseHelper.getStakeholderDao();
			stakeholderDao.update(person);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.update(Stakeholder): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Updates the wood row by its id.
	 */
	public static void update(Wood wood) {
		try {
			Dao<Wood, Long> woodDao = databaseHelper.getWoodDao();
			woodDao.update(wood);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.update(Wood): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Updates the pile row by its id; its woods need update(Wood).
	 */
	public static void update(Woodpile pile) {
		try {
			Dao<Woodpile, Long> woodpileDao = databaseHelper.getWoodpileDao();
			woodpileDao.update(pile);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.update(Woodpile): " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Writes the point back by id; used after its position or fields change.
	 */
	public static void updateGeoPoint(GeoPoint geoPoint) {
		try {
			Dao<GeoPoint, Long> geopointDao = databaseHelper.getGeoPointDao();
			geopointDao.update(geoPoint);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.updateGeoPoint: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}

	/**
	 * Updates the track by id; the track_name change then affects isTrackExisting.
	 */
	public static void updateTrack(Track track) {
		try {
			Dao<Track, Long> trackDao = databaseHelper.getTrackDao();
			trackDao.update(track);
		}
		catch(SQLException sqle) {
			Log.e("WOODPECKER", "Error in Repository.updateTrack: " +sqle.getMessage());
			sqle.printStackTrace();
		}
	}


	/* ************************************************
	 ************* S e r v i c e   S t u f f **********
	 ************************************************* */

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind to this service.
		return null;
	}
	
	/**
	 * super.onDestroy runs first. If a helper exists, OpenHelperManager.releaseHelper is then
	 * called and the static field is cleared, so every later static call needs createInstance
	 * again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
	        OpenHelperManager.releaseHelper();
	        databaseHelper = null;
	    }
	}


}
