/*
 * Opens the app's SQLite database through OrmLite and hands out one DAO for each entity table. The
 * constructor places the database file on external storage and loads the precompiled table config.
 * On first open, onCreate builds the nine tables. When the file's version is older than
 * DATABASE_VERSION, onUpgrade drops all of them and rebuilds them. Each DAO getter creates its DAO
 * on first use and caches it in a field until close clears the cache.
 */
package com.peltevio.android.woodpecker.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prirenix.android.woodlib.R;
import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;

import java.io.File;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "woodscout.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every stored row.
	 */
	private static final int DATABASE_VERSION = 29;
	/**
	 * These DAO fields stay null until the matching getter first runs, and close resets them to
	 * null.
	 */
	private Dao<Woodpile, Long> woodpileDao = null;
	private Dao<Wood, Long> woodDao = null;
	private Dao<Stakeholder, Long> stakeholderDao = null;
	private Dao<GeoPoint, Long> geopointDao = null;
	private Dao<Track, Long> trackDao = null;
	private Dao<DriverMission, Long> driverMissionDao = null;
	private Dao<ImageName, Long> imageDao = null;
	private Dao<BeetPile, Long> beetpileDao = null;
	private Dao<Acre, Long> acreDao = null;

	/**
	 * Passing an absolute path instead of a bare name puts the file at external
	 * storage/Woodscout/woodscout.db. The last argument is the config resource that
	 * DatabaseConfigUtilWoodscout generates.
	 */
	public DatabaseHelper(Context context) {
		super(context,
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "Woodscout" + File.separator
						+ DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}
	
	@Override
	public void close() {
		// The underlying helper is closed first. Clearing the fields then makes a later getter
		// call fetch a new DAO instead of returning the cached one.
		super.close();
		woodpileDao = null;
		woodDao = null;
		stakeholderDao = null;
		geopointDao = null;
		trackDao = null;
		driverMissionDao = null;
		imageDao = null;
		beetpileDao = null;
		acreDao = null;
	}

	/**
	 * The first call asks getDao for the Acre DAO and stores it, and later calls return that same
	 * instance. Every getter below follows this pattern.
	 */
	public Dao<Acre, Long> getAcreDao() throws SQLException {
		if (acreDao == null) {
			acreDao = getDao(Acre.class);
		}
		return acreDao;
	}

	public Dao<BeetPile, Long> getBeetPileDao() throws SQLException {
		if (beetpileDao == null) {
			beetpileDao = getDao(BeetPile.class);
		}
		return beetpileDao;
	}

	public Dao<DriverMission, Long> getDriverMissionDao() throws SQLException {
		if (driverMissionDao == null) {
			driverMissionDao = getDao(DriverMission.class);
		}
		return driverMissionDao;
	}

	public Dao<GeoPoint, Long> getGeoPointDao() throws SQLException {
		if (geopointDao == null) {
			geopointDao = getDao(GeoPoint.class);
		}
		return geopointDao;
	}

	public Dao<ImageName, Long> getImageDao() throws SQLException {
		if (imageDao == null) {
			imageDao = getDao(ImageName.class);
		}
		return imageDao;
	}

	public Dao<Stakeholder, Long> getStakeholderDao() throws SQLException {
		if (stakeholderDao == null) {
			stakeholderDao = getDao(Stakeholder.class);
		}
		return stakeholderDao;
	}

	public Dao<Track, Long> getTrackDao() throws SQLException {
		if (trackDao == null) {
			trackDao = getDao(Track.class);
		}
		return trackDao;
	}

	public Dao<Wood, Long> getWoodDao() throws SQLException {
		if (woodDao == null) {
			woodDao = getDao(Wood.class);
		}
		return woodDao;
	}

	public Dao<Woodpile, Long> getWoodpileDao() throws SQLException {
		if (woodpileDao == null) {
			woodpileDao = getDao(Woodpile.class);
		}
		return woodpileDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {

			// Creates one table per entity. A new entity needs a line here, in onUpgrade and in
			// the class list of DatabaseConfigUtilWoodscout.
			TableUtils.createTable(connectionSource, Woodpile.class);
			TableUtils.createTable(connectionSource, Wood.class);
			TableUtils.createTable(connectionSource, Stakeholder.class);
			TableUtils.createTable(connectionSource, GeoPoint.class);
			TableUtils.createTable(connectionSource, Track.class);
			TableUtils.createTable(connectionSource, DriverMission.class);
			TableUtils.createTable(connectionSource, ImageName.class);
			TableUtils.createTable(connectionSource, BeetPile.class);
			TableUtils.createTable(connectionSource, Acre.class);

		} catch (SQLException e) {
			// onCreate cannot throw SQLException, so the failure is logged and rethrown unchecked.
			// It then propagates out of the call that opened the database.
			Log.e("WOODPECKER", "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called when the database version is raised. Drops all tables and
	 * recreates them, discarding the stored data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {

			// The true flag ignores drop errors such as a missing table, so the upgrade continues
			// past tables that were never created.
			TableUtils.dropTable(connectionSource, Woodpile.class, true);
			TableUtils.dropTable(connectionSource, Wood.class, true);
			TableUtils.dropTable(connectionSource, Stakeholder.class, true);
			TableUtils.dropTable(connectionSource, GeoPoint.class, true);
			TableUtils.dropTable(connectionSource, Track.class, true);
			TableUtils.dropTable(connectionSource, DriverMission.class, true);
			TableUtils.dropTable(connectionSource, ImageName.class, true);
			TableUtils.dropTable(connectionSource, BeetPile.class, true);
			TableUtils.dropTable(connectionSource, Acre.class, true);
			// Rebuilds the empty schema with the same code used for a fresh install. Any failure
			// there is already unchecked and passes through the catch below.
			onCreate(db, connectionSource);

		} catch (SQLException e) {
			// Wrapped because onUpgrade cannot declare SQLException. Unlike onCreate, nothing is
			// logged here.
			throw new RuntimeException(e);
		}
	}
}
