package com.talnevex.android.scout.bsfv;

import java.util.Arrays;

/**
 * This class represents one mission. A mission has zero or more stations.
 * The mission object is populated by the native part of the app. 
 */
public class Mission implements Comparable<Mission>
{

	/** 
	 * Mission category values. Missions are sorted by their category.
     */
	public static int TYPE_A 	= 0;
	public static int TYPE_B 	= 1;
	public static int TYPE_C 	= 2;

	/**
	 * The mission id handles this object.
	 */	
	private int id = -1;
	
	/**
	 * The title of the mission.
	 */
	private String title;
	
	/**
	 * The category of the mission. 
	 */	
	private int category;

	/**
	 * True if the mission is enabled. False otherwise. 
	 */	
	private boolean enabled;	
	
	/**
	 * Extra number.
	 */
	@SuppressWarnings("unused")
	private int extra = -1;
	
	/**
	 * True if the object is loaded already.
	 */
	private boolean loaded = false;
	
	/**
	 * Native method that initializes the object with values from the db. 
	 */
	private native void nativeInitJavaObject(int id);
		

	/**
	 * Constructor method. Takes the mission ID as argument.
	 */
	public Mission(int i) 
	{
		// Only the handle is stored. Title, category and enabled come from nativeInitJavaObject on
		// the first accessor call.
		id = i; 
	}

	/**
	 * Accessor that returns the mission ID.
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Accessor that returns the title.
	 */
	public String getTitle()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return title;
	}	

	/**
	 * Accessor that returns the category.
	 */
	public int getCategory()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}		
		return category;
	}

	/**
	 * Accessor that returns true if the mission is enabled.
	 */
	public boolean isEnabled()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return enabled;
	}
	
	/*
	 * Native method that returns the ids of all stations of this mission. 
	 */	
	private native int[] nativeGetStations(int missionId);
	
	/**
	 * Get all stations that belong to this mission.
	 * @return All stations for this mission sorted by their sort key.
	 */
	public Station[] getStations()
	{
		// A mission with handle -1 returns null, not an empty array. Bsfv.reload skips such
		// missions.
		if (id != -1)
		{
			int[] idArray = nativeGetStations(id);
			Station[] stations = new Station[idArray.length];
			for (int i=0; i<stations.length; ++i)
			{
				stations[i] = new Station(idArray[i]);
			}
			if (stations != null)
			{
				// Sorted by Station.compareTo in ascending sort key order, which sets the visit
				// order in Bsfv.stations.
				Arrays.sort(stations);
			}			
			return stations;
		}
		return null;
	}	
	
	/*
	 * The compareTo() method is used to sort the mission list by category.
	 */
	@Override
	public int compareTo(Mission other) 
	{
		// Ascending by category: for categories 2 and 0 this returns 2, so the category 0 mission
		// sorts first. A comparison may trigger native loading.
		return getCategory() - other.getCategory();
	}	
}
