package com.talnevex.android.scout.bsfv;

import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.map.Geofence;
import com.talnevex.android.scout.map.GeofenceListener;

/**
 * Every mission can have more than one station for the students to visit. 
 * Each station can have a POI that represents it on the map.
 */
public class Station implements Comparable<Station>, GeofenceListener {

	/**
	 * The station id handles this object.
	 */
	private int id = -1;

	/**
	 * The id of the mission this station belongs to.
	 */
	private int missionId = -1;
	
	/** 
	 * Data is loaded lazily. The title of the station.
	 */
	private String title = null;
	
	/** 
	 * Data is loaded lazily.
	 */
	private String subtitle = null;

	/** 
	 * Data is loaded lazily.
	 */
	private String note =  null;

	/** 
	 * Data is loaded lazily.
	 */
	private String address = null;

	/** 
	 * Data is loaded lazily.
	 */
	private String phone = null;

	/** 
	 * Data is loaded lazily. The latitude of the station.
	 */
	private double latitude;

	/** 
	 * Data is loaded lazily. The longitude of the station.
	 */
	private double longitude;
	
	
	
	/**
	 * Data is loaded lazily. The number of the station.
	 */
	private int number = -1;
	
	/**
	 * Information lazily loaded from the native side.
	 */
	private String name;
	
	/**
	 * Information lazily loaded from the native side.
	 */
	private String description;
	
	/**
	 * Information lazily loaded from the native side.
	 */
	private String hint;
	
	/**
	 * Information lazily loaded from the native side.
	 */
	private boolean visited;
	
	/**
	 * Flag set to true if the data is loaded.
	 */
	private boolean initialized = false;

	/**
	 * The index of the currently selected text.
	 */
	private int textIndex = 0;


	/**
	 * Data is lazily loaded. The texts of the station.
	 */
	private String[] texts = null;


	/**
	 * The sort key is loaded lazily.
	 */
	private int sortKey;


	/**
	 * The entered flag is set when the geofence reports an entrance event (onEnter) and reset on exit.
	 */
	private boolean entered = false;

	/**
	 * True after the station has a result in the database. 
	 */
	private boolean highlighted = false;

	/**
	 * Set when the station POI has been updated on a geofence entrance, reset on exit.
	 */
	private boolean marked = false;
	
	/**
	 * The flagged flag is set when the station is the first one or when the previous station is highlighted.
	 */
	private boolean flagged = false;	
	
	/**
	 * This is the id of the POI that shows up on the map and represents the station.
	 */
	private long poiId = -1;

	/**
	 * Loaded lazily. The kind of answer the station asks for:
	 * 0 text, 1 choice list, 2 photo, 3 audio, 4 video.
	 */
	private int mediaType = 0;

	/**
	 * Loaded lazily. The choices of a choice station, one per line.
	 */
	private String choices = "";
	

	/**
	 * Constructor method.
	 */
	public Station(int i) 
	{
		// Only the id is stored. Everything else, missionId included, is filled by
		// nativeInitJavaObject.
		id = i; 
	}

	/*
	 * Native method that loads the station data.
	 */
	private native void nativeInitJavaObject(int id);


	/**
	 * Accessor that returns the station id.
	 */
	public int getId() 
	{
		return id;
	}	
	
	/**
	 * Accessor that returns the mission ID.
	 */
	public int getMissionId()
	{
		// Does not load the station. The value is only current after another accessor has
		// triggered native init, as isVisited and the coordinate getters do in Bsfv.reload.
		return missionId;
	}	

	/**
	 * Accessor that returns the title.
	 */
	public String getTitle()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return title;
	}	
	
	/**
	 * Accessor that returns the subtitle.
	 */
	public String getSubtitle()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return subtitle;
	}

	/**
	 * Accessor that returns the kind of answer the station asks for.
	 */
	public int getMediaType()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return mediaType;
	}

	/**
	 * Accessor that returns the choices, one per line.
	 */
	public String getChoices()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return choices;
	}

	/**
	 * Accessor that returns the description.
	 */
	public String getDescription()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return description;
	}

	/**
	 * Accessor that returns the longitude.
	 */
	public double getLongitude()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return longitude;
	}
	
	/**
	 * Accessor that returns the latitude.
	 */
	public double getLatitude()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return latitude;
	}	
	

	/**
	 * Accessor that returns the name.
	 */
	public String getName()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return name;
	}
	
	/**
	 * Accessor that returns the number of this station.
	 */
	public int getNumber()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return number;
	}
	
	/**
	 * Accessor that returns the hint.
	 */
	public String getHint()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return hint;
	}	
	
	/**
	 * Accessor that returns true if the station has been visited.
	 */
	public boolean isVisited()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		return visited;
	}	

	/**
	 * Return the text for the text index.
	 */
	public String getCurrentText()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		// Returns null when there are no texts or the index is out of range.
		if (texts == null || textIndex < 0 || textIndex >= texts.length)
		{
			return null;
		}
		return texts[textIndex];
	}

	/**
	 * Return the number of non-empty texts.
	 */
	public int getTextCount()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		if (texts != null)
		{
			int count = 0;
			for (int i=0; i<texts.length; ++i)
			{
				// A null entry counts as non-empty here. Empty slots are skipped in the count but
				// not by nextText or previousText: for texts {"a", "", "b"} the count is 2 while
				// the index cycles through 3 positions.
				if (!"".equals(texts[i]))
				{
					++count;
				}
			}
			return count;
		}
		return 0;
	}

	/**
	 * Select the next text.
	 */
	public void nextText()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		if (texts != null)
		{
			++textIndex;
			// Wraps to 0 past the end. With an empty array the index stays 0 and getCurrentText
			// returns null.
			if (textIndex >= texts.length)
			{
				textIndex = 0;
			}
		}
	}

	/**
	 * Select the previous text.
	 */
	public void previousText()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		if (texts != null)
		{
			--textIndex;
			if (textIndex < 0)
			{
				// Wraps to the last text. An empty array gives -1, which getCurrentText treats as
				// out of range.
				textIndex = texts.length - 1;
			}
		}
	}


	/**
	 * Set the POI id.
	 * @param l
	 */
	public void setPoiId(long l)
	{
		poiId = l;
	}
	

	/**
	 * Get the POI id.
	 */
	public long getPoiId()
	{
		return poiId;
	}
	

	/**
	 * Get the station sort key.
	 */
	public int getSortKey()
	{
		if (!initialized) 
		{
			nativeInitJavaObject(id);
		}
		return sortKey;
	}

	/**
	 * Set the station entered flag.
	 */
	public void setEntered(boolean isVisible)
	{
		entered = isVisible;
	}

	/**
	 * Return true if the station has been entered.
	 */
	public boolean isEntered()
	{
		return entered;
	}


	/**
	 * Return true if the station has a location.
	 */
	public boolean hasCoordinates()
	{
		if (!initialized)
		{
			nativeInitJavaObject(id);
		}
		// 0,0 counts as no location, the same test Bsfv uses before creating a station POI.
		return (latitude != 0 || longitude != 0);
	}


	/**
	 * Set the station highlighted flag.
	 */
	public void setHighlighted(boolean isVisible)
	{
		highlighted = isVisible;
	}

	/**
	 * Return true if the station has been highlighted.
	 */
	public boolean isHighlighted()
	{
		return highlighted;
	}


	/**
	 * Set the station flagged flag.
	 */
	public void setFlagged(boolean b)
	{
		flagged = b;
	}

	/**
	 * Return true if the station has been flagged.
	 */
	public boolean isFlagged()
	{
		return flagged;
	}
	

	/*
	 * We use the station sort key to compare them.
	 */
	@Override
	public int compareTo(Station other) 
	{
		// Ascending sort key order. Each comparison may trigger native loading of both stations.
		return getSortKey()- other.getSortKey();
	}	
	
	
	/*
	 * Implementation of the GeofenceListener interface. Update the category of the station POI.
	 */
	@Override
	public void onEnter(Geofence geofence) {

		// Set before the category is computed, so entering gives offset 3 unless the station has a
		// result (6).
		entered = true;
		
		// Stations without a POI only track the entered flag.
		if (poiId != -1)
		{
			// Get the POI that belongs to the station so we can change its category.
			Poi poi = new Poi(poiId);
			
			Mission mission = new Mission(getMissionId());
			if (mission != null)
			{
				// Uses the same offsets as Bsfv.updateStationCategories: 0 plain, 3 entered, 6 has
				// a result. For example, mission category 1 inside the fence gives 4.
				poi.setCategory((highlighted ? 6 : (entered ? 3 : 0)) + mission.getCategory());
				poi.save();
				// While marked, the next updateStationCategories pass keeps the entered category
				// for a flagged station.
				marked = true;
			} 
		}
	}

	/*
	 * Implementation of the GeofenceListener interface. Update the category of the station POI.
	 */
	@Override
	public void onExit(Geofence geofence) {
		
		// Cleared first, so leaving gives offset 0, or 6 when a result exists.
		entered = false;
		
		if (poiId != -1)
		{
			// Get the POI that belongs to the station so we can change its category.
			Poi poi = new Poi(poiId);
			
			Mission mission = new Mission(getMissionId());
			if (mission != null)
			{
				poi.setCategory((highlighted ? 6 : (entered ? 3 : 0)) + mission.getCategory());
				poi.save();
				// Cleared only when a POI exists, matching how it was set on enter.
				marked = false;
			} 
		}
		
	}

	/**
	 * Returns true if the user is inside the station geofence.
	 */
	public boolean isMarked() {
		return marked;
	}	
}
