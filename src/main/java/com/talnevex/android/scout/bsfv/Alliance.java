package com.talnevex.android.scout.bsfv;

import java.util.Arrays;

/**
 * Represents one team (alliance). The team data is loaded from the db by the native code.
 */

public class Alliance {

	/**
	 * The alliance ID is a handle used to get the actual team data from the db. 
	 * The default alliance ID is -1 which represents an empty alliance.
	 */
	private int id = -1;
	
	/**
	 * The name of the alliance.
	 */
	private String name = null;	
	
	/**
	 * The description of the alliance.
	 */	
	private String description = null;		

	/**
	 * Set to true when the data has been loaded from the db.
	 */	
	private boolean loaded = false;

	/**
	 * Constructor for a new alliance with the passed handle.
	 * @param i
	 */
	public Alliance(int i)
	{
		// Only the handle is stored here. No db access happens until getMissions is called.
		id = i; 
	}

	/**
	 * Static method that returns all team ids that are stored in the db.
	 * @return All team numbers. 
	 */
	public static int[] getAllianceIds()
	{
		return Alliance.nativeGetAlliances();
	}		
	
	/*
	 * Static native method to get all team ids that are stored in the db.
	 */
	private static native int[]	nativeGetAlliances();
	
	/*
	 * Native methods to load missions of the current team.
	 */
	private native int[]	nativeGetMissions(int allianceId);	

	
	/**
	 * Get all missions that are stored in the db for the current team.
	 * The mission list is sorted by category.
	 * @return All missions. 
	 */
	public Mission[] getMissions()
	{
		// An alliance with the default handle -1 has no missions and yields null, not an empty
		// array, so callers must check for null.
		if (id != -1)
		{
			int[] idArray = nativeGetMissions(id);
			Mission[] missions = new Mission[idArray.length];
			for (int i=0; i<missions.length; ++i)
			{
				missions[i] = new Mission(idArray[i]);
			}	
			if (missions != null)
			{
				// Sorting uses Mission.compareTo, so the result is in ascending category order.
				// Each mission may be loaded from the db as it is compared.
				Arrays.sort(missions);
			}
			return missions;
		}
		return null;
	}		
	
	
}
