package com.talnevex.android.scout.bsfv;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.map.Geofence;
import com.talnevex.android.scout.map.GeofenceListener;
import com.talnevex.android.scout.map.MapDownloadService;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.ResourceIds3;
import com.talnevex.android.scout.scoutlib.TrackingService;

import java.util.ArrayList;

/**
 * 
 * The BSFV class is a singleton object that represents all data the app needs 
 * and manages it. The data is loaded by the native interface code and then 
 * helper objects represent the data.
 * 
 */
public class Bsfv implements GeofenceListener {

	/**
	 * The 'singleton'.
	 */
	private static Bsfv instance = null;

	/**
	 * The last used user name.
	 */
	String lastUsername = null;
	
	/**
	 * Compared with the current user name to decide whether the data has to be reloaded.
	 */
	String cachedUsername = null;
	
	/**
	 * The student object that belongs to the current user name.
	 */
	public Student student = null;

	/**
	 * The alliance object that belongs to the student.
	 */
	public Alliance alliance = null;

	/**
	 * All missions that belong to the alliance.
	 */
	public Mission[] missions = null;

	/**
	 * Stations sorted by the order the user is supposed to visit them.
	 * A station will be in this list if it is marked as visited. 
	 */
	public ArrayList<Station> stations = null;

	/**
	 * The currently selected station.
	 */
	public int stationIndex = 0;

	/**
	 * This member contains the state of the map download:
	 * -1 inactive, 3 active, 5 complete, 1003 failed.
	 */
	public int downloadState = -1;

	/**
	 * This member contains the progress of the map download.
	 */
	public int downloadProgress = 0;

	/**
	 * The context used to start the map download service.
	 */
	public Context context = null;

	/**
	 * Set to true after the data has been loaded.
	 */
	private boolean dataLoaded = false;
	
	/**
	 * The position POI we use to display our current position on the map.
	 */
	private Poi positionPoi = null;

	/**
	 * Media player that plays a sound when the current station is reached. 
	 */
	MediaPlayer mediaPlayer = null;
	
	
	/*
	 * Native functions the BSFV class uses to get data. 
	 */
	
	/**
	 * Set the user name and password for the server.
	 */
	public static native void setUsernamePassword(String up);		
	
	/**
	 * Start downloading data from the server.
	 */
	public static native void downloadData(boolean reload);
	
	/**
	 * The download can be cancelled any time.
	 */
	public static native void cancelDownload();
	
	/**
	 * Get the state of the data download.
	 */
	public static native int downloadStatus();
	

	/*
	 * The constructor is private because BSFV is a singleton.
	 */
	private Bsfv()
	{
	}

	/**
	 * Accessor to the one and only instance.
	 */
	public static Bsfv getInstance()
	{
		if (instance == null)
		{
			// Created on first access and held in a static field from then on.
			instance = new Bsfv();
		}
		return instance;
	}
	
	
	/**
	 * Reload all data. This function is called by clients to ensure that data is up 
	 * to date. When the data is reloaded the old POIs are deleted from the db and 
	 * new station POIs are created.
	 */
	public void reload()
	{
		// Do not reload in a map download.
		if (downloadState == 3)
		{
			// Nothing runs while a map download is active, including the category refresh and the
			// dataLoaded flag.
			return;
		}		
		
		// Data is rebuilt only when no user has been cached yet or the stored user name has
		// changed. Otherwise only the station categories are refreshed below. startDownload clears
		// cachedUsername to force this branch.
		if ((cachedUsername != null && !cachedUsername.equals(getUsername())) || cachedUsername == null)
		{
			// Delete all old POIS.
			long[] myPoiIds = Poi.loadMyPoiIds();
			if (myPoiIds != null)
			{
				for (int i=0; i<myPoiIds.length; ++i)
				{
					Poi deletePoi = new Poi(myPoiIds[i]);
					deletePoi.delete();			
				}
			}
			
			// A negative id means the user name is unknown. All derived data is cleared and the
			// current station POI is set to none (-1).
			int studentId = Student.findStudent(getUsername());
			if (studentId < 0)
			{
				student = null;
				alliance = null;
				missions = null;
				stations = null;
				// Update the current station POI.
				MainApplication.getInstance().setCurrentStationPoiId(-1);
			}
			else
			{
				student = new Student(studentId);
				
				int allianceId = student.getAllianceId();
				if (allianceId != -1)
				{
					alliance = new Alliance(allianceId);					
					// allianceId is not -1 here, so getMissions takes the lookup path and returns
					// an array rather than null.
					missions = alliance.getMissions();
					// Reset stations.
					stationIndex = 0;
					// The list object is reused across reloads. Clearing it drops the previous
					// user's stations.
					if (stations == null)
					{
						stations = new ArrayList<Station>();
					}
					stations.clear();
					// Create stations objects and POIs for the stations.
					
					TrackingService trackingService = MainApplication.getInstance().getTrackingService();
					if (trackingService != null && MainApplication.getInstance().isTrackingEnabled())
					{
						// Old geofences are removed before new ones are registered, so stations
						// loaded earlier no longer fire.
						trackingService.clearGeoFences();
					}
					
					for (int i=0; i<missions.length; ++i)
					{
						Station[] mStations = missions[i].getStations();
						if (mStations != null)
						{
							// The position POI starts at 1000,1000, the same spot updateMyPosition
							// uses to hide it. One is created per mission with a station array,
							// and positionPoi keeps the last one.
							positionPoi = new Poi(-1);
							positionPoi.setLatLng(1000.0, 1000.0);
							positionPoi.setCategory(1000);
							positionPoi.save();
							for (int j=0; j<mStations.length; ++j)
							{
								// Only visited stations enter the list. They are ordered by
								// mission category, then by station sort key within each mission.
								if (mStations[j].isVisited())
								{
									stations.add(mStations[j]);
									// Create POI if we have coordinates.
									if (mStations[j].getLatitude() != 0.0 || mStations[j].getLongitude() != 0.0)
									{
										Poi newPoi = new Poi(-1);
										newPoi.setTitle(mStations[j].getTitle());
										newPoi.setLatLng(mStations[j].getLatitude(), mStations[j].getLongitude());
										// The POI starts with the plain mission category.
										// updateStationCategories later adds 3 or 6.
										newPoi.setCategory(new Mission(mStations[j].getMissionId()).getCategory());
										newPoi.save();
										long id = newPoi.getId();
										Poi poi = new Poi(id);
										poi.getCategory();
										if (MainApplication.getInstance().isTrackingEnabled() && trackingService != null)
										{
											Geofence geofence = new Geofence();
											geofence.setLongitude(mStations[j].getLongitude());
											geofence.setLatitude(mStations[j].getLatitude());
											geofence.setRadius(50);																	
											// Each fence has three listeners: the station updates
											// its own POI, the tracking service, and this object,
											// which reacts only for the current station.
											geofence.addListener(mStations[j]);
											geofence.addListener(trackingService);
											// The fence id is the station id. onEnter compares it
											// with the current station's id.
											geofence.setId(mStations[j].getId());
											geofence.addListener(this);
											trackingService.addGeoFence(geofence);
										}
										// This lets getStationByPoiId and the category updates
										// find the POI. Stations without coordinates keep poiId
										// -1.
										mStations[j].setPoiId(newPoi.getId());
									}
								}
							}
						}
					}
					
					// Reset again after building, so the first visited station is current.
					stationIndex = 0;
					
					// Update the current station POI
					long stationPoiId = getCurrentStationPoiId();
					MainApplication.getInstance().setCurrentStationPoiId(stationPoiId);					
				}
				else
				{
					student = null;
					alliance = null;
					missions = null;
					stations = null;
					// Update the current station POI.
					MainApplication.getInstance().setCurrentStationPoiId(-1);
				}
			}
			// Recorded even when the student or alliance was not found, so the next reload with
			// the same name skips the rebuild.
			cachedUsername = getUsername();
		}
		
		// Mark the data as loaded.
		dataLoaded = true;
		// Runs on every reload, including when the cached user matches, so POI categories follow
		// newly saved results.
		updateStationCategories();
	}
	

	/**
	 * Update the categories for the station POIs. 
	 */
	public void updateStationCategories()
	{
		if (stations != null)
		{
			for (int i=0; i<stations.size(); ++i)
			{
				Station station = stations.get(i);
				// Stations are handled in list order. A station is flagged only if it is first or
				// its predecessor got a result earlier in this same pass.
				Station previousStation = i <= 0 ? null : stations.get(i-1);
				if (station != null && student != null)
				{
					int result = Result.getResult(student.getId(), station.getId());
					
					// Get the POI that belongs to the station so we can change its category.
					Poi poi = new Poi(station.getPoiId());
					
					Mission mission = new Mission(station.getMissionId());
					
					if (i == 0 || (previousStation != null && previousStation.isHighlighted()))
					{
						// Offset +3 marks a station as entered. A station whose fence the user is
						// inside, or one without coordinates, counts as entered.
						if (station.isMarked() || !station.hasCoordinates())
						{
							station.setEntered(true);
							station.setFlagged(true);
							poi.setCategory(mission.getCategory()+3);												
						}
						else
						{
							station.setEntered(false);
							station.setFlagged(true);
							poi.setCategory(mission.getCategory());
						}						
					}
					else
					{
						station.setEntered(false);
						station.setFlagged(false);
						poi.setCategory(mission.getCategory());
					}					
					
					// A result overrides the choice above with offset +6 and sets entered. For
					// example, mission category 2 gives POI category 2, 5 or 8.
					if (result == -1)
					{
						// No result yet.
						station.setHighlighted(false);																		
					}
					else
					{
						station.setHighlighted(true);
						station.setEntered(true);
						poi.setCategory(mission.getCategory()+6);																	
					}
					
					// Save the POI if we have one.
					if (station.getPoiId() != -1 && poi != null)
					{
						// Stations without coordinates have poiId -1, so no POI is saved for them.
						poi.save();
					}					
				}
			}
		}
	}	
	
	
	/**
	 * This method starts the download of the data from the server.
	 */
	public void startDownload(boolean force)
	{
		// Clearing the cache forces the next reload to rebuild all data for the current user.
		cachedUsername = null;
		downloadData(force);
	}


	/**
	 * Retrieve the user name from the app preferences.
	 */
	public String getUsername()
	{
		return Settings.getParameterString("MMUsername");
	}
	

	/**
	 * Retrieve the password from the app preferences.
	 */
	public String getPassword()
	{
		return Settings.getParameterString("MMPassword");
	}

	/**
	 * Save the password typed at the login in the apps settings.
	 */
	public void setCachedValue(String password)
	{
		if (password != null)
		{
			// A null password leaves the stored value unchanged.
			Settings.setParameterString("MMPassword", password);
		}
	}

	/**
	 * Answers may not be changed while the map download runs, as the data is not reloaded then.
	 */
	public boolean isReadOnly()
	{
		return downloadState == 3;
	}


	/**
	 * Save the user name in the apps settings.
	 */
	public void setUsername(String up)
	{
		if (up != null)
		{
			// A null name leaves the stored value unchanged.
			Settings.setParameterString("MMUsername", up);
		}
	}

	/**
	 * Set the last used user name.
	 * @param up
	 */
	public void setLastUsername(String up)
	{
		lastUsername = up;
	}

	/**
	 * Get the last used user name.
	 */
	public String getLastUsername()
	{
		return lastUsername;
	}
	
	
	/**
	 * Get the current station.
	 */
	public Station getCurrentStation()
	{
		// Returns null when there is no list or the index is out of range, for example after the
		// list was cleared or set to null.
		if (stations == null || stationIndex < 0 || stationIndex >= stations.size())
		{
			return null;
		}
		return stations.get(stationIndex);
	}

	
	/**
	 * Get the POI id of the current station, or -1 if there is none.
	 */
	public long getCurrentStationPoiId()
	{
		Station station = getCurrentStation();
		if (station != null)
		{
			return station.getPoiId();
		}
		return -1;
	}
	

	/**
	 * Select the next station from the list.
	 */
	public void nextStation()
	{
		if (stations != null)
		{
			++stationIndex;
			if (stationIndex >= stations.size())
			{
				// Wraps to the first station after the last. With an empty list the index becomes
				// 0 and getCurrentStation returns null.
				stationIndex = 0;
			}
			Log.v("Bsfv", "actStationIndex " + stationIndex);
		}
	}


	/**
	 * Select the previous station from the list.
	 */
	public void previousStation()
	{
		if (stations != null)
		{
			--stationIndex;
			if (stationIndex < 0)
			{
				// Wraps to the last station. With an empty list this gives -1, which
				// getCurrentStation treats as no station.
				stationIndex = stations.size() - 1;
			}
			Log.v("Bsfv", "actStationIndex " + stationIndex);
		}
	}
	

	/**
	 * Select a station by its id. If the station cannot be found then the 
	 * currently selected station stays selected.
	 */
	public void selectStationById(int id)
	{
		if (stations != null)
		{
			for (int i=0; i<stations.size(); ++i)
			{
				if (stations.get(i).getId() == id)
				{
					stationIndex = i;
					break;
				}
			}
		}
	}


	/**
	 * Get the mission that the currently selected station belongs to.
	 */
	public Mission getCurrentMission()
	{
		if (missions != null)
		{
			Station station = getCurrentStation();
			if (station != null)
			{
				int missionId = station.getMissionId();
				// A mission id of -1 means the station has no mission, so no search is made.
				if (missionId != -1)
				{
					for (int i=0; i<missions.length; ++i)
					{
						if (missions[i].getId() == missionId)
						{
							return missions[i];
						}
					}
				}
			}
		}
		return null;
	}


	/** 
	 * Start downloading map tiles.
	 */
	public void startMapDownload(Context ctx)
	{
		if (downloadState == 3)
		{
			// A second start is ignored while a map download is active.
			return;
		}

		// Reload data.
		reload();
		
		// The context is kept so cancelMapDownload can stop the service. markDownloadDone and
		// markDownloadFailed clear it.
		context = ctx;
		downloadProgress = 0;

		if (stations != null)
		{

			// This is the first of two passes, which counts located stations to size the arrays.
			// The second fills them in the same order, so latArray[k] and lngArray[k] belong to
			// the same station.
			int count = 0;
			for (int i=0; i<stations.size(); ++i)
			{
				Station station = stations.get(i);
				if (station != null)
				{
					if (station.getLongitude() != 0 || station.getLatitude() != 0)
					{
						++count;
					}
				}
			}
			// With no located stations, no service is started and downloadState is left unchanged.
			if (count != 0)
			{
				double[] latArray = new double[count];
				double[] lngArray = new double[count];
				int j = 0;
				for (int i=0; i<stations.size(); ++i)
				{
					Station station = stations.get(i);
					if (station != null)
					{
						if (station.getLongitude() != 0 || station.getLatitude() != 0)
						{
							latArray[j] = station.getLatitude();
							lngArray[j++] = station.getLongitude();
						}
					}
				}
				// Set before the service starts, so reload and isReadOnly treat the data as frozen
				// from here on.
				downloadState = 3;
				Intent startIntent = new Intent(context, MapDownloadService.class);
				startIntent.setAction("com.talnevex.android.scout.StartDownload");
				startIntent.putExtra("com.talnevex.android.scout.MapTiles", true);
				startIntent.putExtra("com.talnevex.android.scout.Longitude", lngArray);
				startIntent.putExtra("com.talnevex.android.scout.Latitude", latArray);
				startIntent.putExtra("com.talnevex.android.scout.Radius", 0.02);
				startIntent.putExtra("com.talnevex.android.scout.MaxLevel",MainApplication.getInstance().getMaxZoomLevel());
				context.startService(startIntent);
			}
		}
	}



	/**
	 * This method is called when the map download is completed.
	 */
	public void markDownloadDone()
	{
		downloadState = 5;
		context = null;
	}


	/**
	 * This method is called when the map download has failed.
	 */
	public void markDownloadFailed()
	{
		downloadState = 1003;
		context = null;
	}

	/**
	 * Accessor method for the download state. This method gets the current state from the native download
	 * or from the BSFV class depending on the download mode.
	 */
	public int getDownloadState()
	{
		// A state of 0 or below means no map download is tracked here, so the native data download
		// status is reported instead.
		if (downloadState <= 0)
		{
			return downloadStatus();
		}
		return downloadState;
	}


	/** 
	 * Cancel a download. 
	 */
	public void cancelMapDownload()
	{
		if (downloadState <= 0)
		{
			// With no map download tracked, the native data download is cancelled instead.
			cancelDownload();
		}
		else
		{
			if (context != null)
			{
				Intent stopIntent = new Intent(context, MapDownloadService.class);
				stopIntent.setAction("com.talnevex.android.scout.CancelDownload");
				context.startService(stopIntent);
				// The state returns to inactive only when a context is held. Without one, the
				// state is left as it was.
				downloadState = -1;
			}
		}
	}
	

	/*
	 * Return true if we have stations, false otherwise.
	 */
	public boolean hasStations()
	{
		if (!dataLoaded)
		{
			// Data is loaded on first use, so callers need not call reload first.
			reload();
		}
		
		// True only when the alliance has missions and at least one visited station was kept.
		if (missions != null && missions.length != 0)
		{
			if (stations == null || stations.size() == 0)
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/*
	 * Reset download state.
	 */
	public void resetDownloadState()
	{
		downloadState = -1;
	}
	
	/**
	 * Return the station that has the id.
	 * @param id
	 */
	public Station getStationById(int id)
	{
		if (stations != null)
		{
			for (int i=0; i<stations.size(); ++i)
			{
				Station station = stations.get(i);				
				if (station.getId() == id)
				{					
					return station;
				}
			}
		}	
		return null;
	}

	/**
	 * Return the station that has the POI id.
	 * @param poiId
	 */	
	public Station getStationByPoiId(long poiId)
	{		
		if (stations != null)
		{
			for (int i=0; i<stations.size(); ++i)
			{
				Station station = stations.get(i);				
				if (station.getPoiId() == poiId)
				{
					return station;
				}
			}
		}
		return null;
	}


	/**
	 *  Update our current position on the map. If the poiId is -1 then the position POI
	 *  is moved out of our view. 
	 *  @param poiId
	 */
	public void updateMyPosition(long poiId)
	{		
		if (poiId == -1)
		{
			if (positionPoi != null)
			{
				// Moves the position POI to the same off-map coordinates it was created with.
				positionPoi.setLatLng(1000.0, 1000.0);
				positionPoi.save();
			}			
		}		
		else
		{
			Poi poi = new Poi(poiId);
			
			if (poi != null && positionPoi != null)
			{
				double lat = poi.getLat();
				double lng = poi.getLng();			
				// A POI at 0,0 is treated as having no location and does not move the marker.
				if (lat != 0.0 || lng != 0.0)
				{
					positionPoi.setLatLng(lat, lng);
					positionPoi.save();
				}
			}
		}
	}	
	
	/*
	 * Called by the geofence when we have entered a station. If it is the current station
	 * a sound is played and the mission is shown.
	 */
	@Override
	public void onEnter(Geofence geofence) {
		
		if (getCurrentStation() == null || geofence == null)
		{
			return;
		}
		
		// Only the current station's fence triggers the sound and the mission screen. Fences of
		// other stations are ignored.
		if (getCurrentStation().getId() == geofence.getId())
		{
			if (MainApplication.getInstance().isTrackingEnabled() && mediaPlayer == null)
			{							
				// The player is created once and reused. It is created only while tracking is
				// enabled, but once it exists it plays whenever the current station is entered.
				mediaPlayer = MediaPlayer.create(MainApplication.getInstance(), ResourceIds3.ontrack);				
			}
			if (mediaPlayer != null)
			{
				mediaPlayer.start();
			}

			Intent intent = new Intent();						
			intent.setClass(MainApplication.getInstance(), MainActivity.class);
			intent.setAction("com.talnevex.android.scout.talnevex.SetMission");
			// NEW_TASK is required to start an activity from the application context. CLEAR_TOP
			// brings an existing MainActivity forward instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainApplication.getInstance().startActivity(intent);               
		}			
	}

	/**
	 * Return true if this is the last station already.
	 */
	public boolean isLastStation()
	{
		if (stations != null)
		{
			// True when the index is on the last element. An empty list gives false, and no list
			// gives true.
			return stations.size() == stationIndex+1;	
		}
		return true;
	}
	
	/**
	 * Leaving a fence needs no action here. The station listener handles its own exit.
	 */
	@Override
	public void onExit(Geofence geofence) {
		
	}


}
