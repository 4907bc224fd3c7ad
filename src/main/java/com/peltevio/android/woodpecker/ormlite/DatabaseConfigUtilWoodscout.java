/*
 * Generates OrmLite's table configuration ahead of time. Run as a standalone Java program, it
 * writes ormlite_config.txt, which describes the listed entity classes. DatabaseHelper then loads
 * that file as R.raw.ormlite_config instead of reading annotations at runtime.
 */
package com.peltevio.android.woodpecker.ormlite;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtilWoodscout extends OrmLiteConfigUtil {

	/**
	 * Must list the same entity classes that DatabaseHelper creates and drops. An entity missing
	 * here gets no entry in the generated config.
	 */
	private static final Class<?>[] classes = new Class[] { 
		Woodpile.class,
		Wood.class,
		Stakeholder.class,
		GeoPoint.class,
		Track.class,
		DriverMission.class,
		ImageName.class,
		BeetPile.class,
		Acre.class };

	/**
	 * Java main program to write the table configuration file
	 * at compile time for the Woodscout app.
	 */
	public static void main(String[] args) throws SQLException, IOException {

		// requires /res/raw directory for configuration file
		writeConfigFile("ormlite_config.txt", classes);
	}
}
