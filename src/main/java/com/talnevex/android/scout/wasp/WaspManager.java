/*
 * Keeps one shared state object that connects the map's stored POIs with repository geo points,
 * woodpiles, beet piles, tracks and driver missions. rebuildPois deletes and regenerates the POI
 * list from repository rows according to the mode flags set by applyAppMode, and records the
 * selected POI and, in driver mode, a bounding box. Track recording runs through startRecording,
 * optionally attachTrackToWoodpile, then stopRecording, with the track id kept in default shared
 * preferences under "wasp_recording_track_id" so restoreRecording or resumeRecording can reload it
 * after a restart. Tours are linked to tracks by using the track id as the tour's name, and POIs
 * built from geo points carry the geo point id in their title and the pile id in their subtitle.
 */
package com.talnevex.android.scout.wasp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.talnevex.android.scout.core.Database;
import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.StringResources;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.ormlite.Repository;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WaspManager {
	/**
	 * Lazily created by getInstance; every caller shares this one object and its selection, mode
	 * and recording state.
	 */
	private static WaspManager instance = null;
	
	/**
	 * POI whose title matches geoPointId; searched for lazily and re-bound by rebuildPois, because
	 * that method deletes and recreates every POI object.
	 */
	private Poi selectedPoi = null;
    /**
     * Geo point chosen through selectPoi; any value of zero or below means nothing is selected,
     * and saveLocation and findSelectedPoi return early then.
     */
    private long geoPointId = NULL_ID;
    /**
     * Driver mission shown by rebuildPois in driver mode; -1 means all missions are shown.
     */
    private long missionId = NULL_ID;
    /**
     * True from startRecording, restoreRecording or resumeRecording until stopRecording;
     * attachTrackToWoodpile and stopRecording do nothing while it is false.
     */
    private boolean recording = false;
    private Track recordingTrack;
    private String gpxDirectory = null;

    private static final long NULL_ID = -1L;
    /**
     * When false, saveLocation refuses to move a POI that already has a non-zero coordinate.
     */
    private boolean overwrite = false;
    
    /**
     * The three mode flags are set together by applyAppMode; beet mode keeps this flag true.
     */
    private boolean woodpileMode = true;
    private boolean driverMode = false;
    private boolean beetMode = false;
    /**
     * Bounding box of mission and recipient coordinates, recomputed by rebuildPois only in driver
     * mode.
     */
    private double maxLat;
    private double minLat;
    private double minLon;
    private double maxLon;
    /**
     * Set when a mission id other than -1 is assigned and cleared by consumeMissionChanged.
     */
    private boolean missionChanged = false;
    
	private WaspManager() {
	}

	public static WaspManager getInstance() {
		if (instance == null) {
			instance = new WaspManager();
		}
		return instance;
	}
	
	/**
	 * Creates fileDir with mkdir, which makes only the last directory level, then writes data as
	 * UTF-8 only if the file does not exist yet. An existing file is left as it is and still
	 * yields true; any exception yields false.
	 */
	private boolean writeTextFile(String data, String fileDir, String filepath)
	{
		File tourfile = null;
		try {
			File f = new File(fileDir);
			if (f.exists() == false) {
				boolean didDirCreate = f.mkdir();
				if (didDirCreate == false) return false;
			}
			tourfile = new File(fileDir, filepath);
			if (tourfile.exists() == false) {
				BufferedOutputStream out = new BufferedOutputStream (
						new FileOutputStream(tourfile) );
				byte byteData[] = data.getBytes("UTF8");
				out.write(byteData, 0, byteData.length);
				out.close();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

    /**
     * Scans stored POIs for one whose title parses to geoPointId; titles that are not numbers are
     * skipped through the caught exception, and if several match, the last one wins.
     */
    private void findSelectedPoi() {
        if (geoPointId <= 0)
            return;
        Poi[] myPois = Poi.loadMyPois();
        for (Poi poi : myPois) {
            try {
                if (Long.parseLong(poi.getTitle()) == geoPointId)
                    selectedPoi = poi;
            } catch (Exception ignored) {
            }
        }
    }

	/**
	 * Repository tracks are removed first, then every stored tour; null tour entries are skipped.
	 */
	public void deleteAllTracksAndTours() {
		Repository.deleteAllTracks();
        Tour [] myTours = Tour.loadMyTours();
        if (myTours != null)
        {
            for (Tour t : myTours)
            {
                if (t != null)
                    t.delete();
            }
        }
	}

	/**
	 * A missing woodpile reads as not archived.
	 */
	public boolean isWoodpileInArchive(long woodpileId) {
		Woodpile pile = Repository.getWoodpile(woodpileId);
		if (pile == null) {
			return false;
		}
		return pile.isInArchive();
	}
	
	/**
	 * Does nothing when no woodpile exists for the id.
	 */
	public void setWoodpileInArchive(long woodpileId, boolean inArchive) {
		Woodpile pile = Repository.getWoodpile(woodpileId);
		if (pile != null) {
			pile.setInArchive(inArchive);
			Repository.update(pile);
		}
	}

	/**
	 * Reloads an unfinished recording after a restart from the id saved by startRecording. It
	 * returns early when already recording or without a context. When the track exists, GPS
	 * updates restart and the tacho is set to Recording, but only if the tracking service has a
	 * tacho.
	 */
	public void restoreRecording(Context context) {
		if (recording) 
			return;
		if (context == null) 
			return;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String trackSel = sharedPrefs.getString("wasp_recording_track_id", null);
		if (trackSel != null) {
			// -1 stays when parsing fails, which happens for the empty string that stopRecording
			// and resumeRecording store, so no recording is resumed then.
			long trackId = -1;
			try {
				trackId = Long.parseLong(trackSel);
			}
			catch (Exception ex) {
			}
			if (trackId != -1) {
		    	// Load the recording track from the repository by track id
				recordingTrack = Repository.getTrackById(trackId);
				if (recordingTrack != null) {
					recording = true;
					GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
					if (tacho != null) {
						MainApplication.getInstance().getTrackingService().getGpsDevice().startLocationUpdate();
						tacho.setTachoStatus(RecordingState.Recording);
					}
				}
			}
		}
	}

	public void setWoodpileMode(boolean woodpileMode) {
		this.woodpileMode = woodpileMode;
	}
	
	public boolean isWoodpileMode() {
		return this.woodpileMode;
	}

	/**
	 * -1 when no track is held; stopRecording drops the track after saving, so this also returns
	 * -1 after a normal stop.
	 */
	public long getRecordingTrackId() {
		if (recordingTrack == null) {
			return -1;
		}
		return recordingTrack.getId();
	}

	public boolean isDriverMode() {
		return driverMode;
	}

	public boolean isBeetMode() {
		return beetMode;
	}

	public double getMaxLon() {
		return maxLon;
	}

	public double getMinLon() {
		return minLon;
	}

	public double getMinLat() {
		return minLat;
	}

	public double getMaxLat() {
		return maxLat;
	}

	/**
	 * Read-and-clear: returns true once per mission change, so a second call without a new
	 * setMissionId returns false.
	 */
	public boolean consumeMissionChanged() {
		if (!missionChanged) {
			return false;
		}
		missionChanged = false;
		return true;
	}

	/**
	 * Maps the app-mode preference onto the three flags; the two recognized values select beet or
	 * driver mode, and anything else, including the empty default, selects plain woodpile mode.
	 * POIs are not regenerated here; rebuildPois reads the new flags the next time it runs.
	 * Returns the raw preference string.
	 */
	public String applyAppMode(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String appMode = sharedPrefs.getString("pref_appmode_key", "");
		if ("beetscout".equals(appMode)) {
			beetMode = true;
			driverMode = false;
			woodpileMode = true;
		}
		else if ("fahrerapp".equals(appMode)) {
			beetMode = false;
			driverMode = true;
			woodpileMode = false;
		}
		else {
			beetMode = false;
			driverMode = false;
			woodpileMode = true;
		}
		return appMode;
	}

	/**
	 * Returns the beet counterpart of a woodpile string resource when beet mode is on, otherwise
	 * the woodpile string itself; for example toast_woodpile_created in beet mode gives the
	 * toast_beet_created text. Ids not handled below, or a missing app context, give an empty
	 * string rather than null.
	 */
	public String getLocalizedString(int stringId) {
		String result = new String();
		Context context = MainApplication.getInstance().getAppContext();
		if (context != null) {
			if (stringId == StringResources.toast_woodpile_marker_set) {
				if (!beetMode)
					result = context.getString(StringResources.toast_woodpile_marker_set);
				else
					result = context.getString(StringResources.toast_beet_marker_set);
			}
			else if (stringId == StringResources.toast_woodpile_marker_set) {
				if (!beetMode)
					result = context.getString(StringResources.toast_woodpile_marker_set);
				else
					result = context.getString(StringResources.toast_beet_marker_set);
			}
			else if (stringId == StringResources.toast_woodpile_marker_set_error) {
				if (!beetMode)
					result = context.getString(StringResources.toast_woodpile_marker_set_error);
				else
					result = context.getString(StringResources.toast_beet_marker_set_error);
			}
			else if (stringId == StringResources.dialog_woodpile_title) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_title);
				else
					result = context.getString(StringResources.dialog_beet_title);
				
			}
			else if (stringId == StringResources.dialog_woodpile_edit) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_edit);
				else
					result = context.getString(StringResources.dialog_beet_edit);
			}
			else if (stringId == StringResources.dialog_woodpile_connect) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_connect);
				else
					result = context.getString(StringResources.dialog_beet_connect);
			}
			else if (stringId == StringResources.dialog_woodpile_load_track) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_load_track);
				else
					result = context.getString(StringResources.dialog_beet_load_track);
			}
			else if (stringId == StringResources.dialog_woodpile_set_position) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_set_position);
				else
					result = context.getString(StringResources.dialog_beet_set_position);
			}
			else if (stringId == StringResources.toast_woodpile_created) {
				if (!beetMode)
					result = context.getString(StringResources.toast_woodpile_created);
				else
					result = context.getString(StringResources.toast_beet_created);
			}
			else if (stringId == StringResources.dialog_woodpile_disconnect) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_disconnect);
				else
					result = context.getString(StringResources.dialog_beet_disconnect);
			}
			else if (stringId == StringResources.dialog_woodpile_to_archive) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_to_archive);
				else
					result = context.getString(StringResources.dialog_beet_to_archive);
			}
			else if (stringId == StringResources.dialog_woodpile_from_archive) {
				if (!beetMode)
					result = context.getString(StringResources.dialog_woodpile_from_archive);
				else
					result = context.getString(StringResources.dialog_beet_from_archive);
			}			
			else if (stringId == StringResources.toast_woodpile_marker_help) {
				if (!beetMode)
					result = context.getString(StringResources.toast_woodpile_marker_help);
				else
					result = context.getString(StringResources.toast_beet_marker_help);
			}			
		}
		return result;
	}

	/**
	 * Ids of zero or below are ignored and leave the current selection. geoPointId is stored
	 * before the search, so saveLocation and rebuildPois use it even when no POI with that title
	 * exists yet.
	 */
	public void selectPoi(long poiId) {
		if (poiId <= 0)
			return;
        geoPointId = poiId;
        Poi[] myPois = Poi.loadMyPois();
        for (Poi poi : myPois) {
            try {
                if (Long.parseLong(poi.getTitle()) == geoPointId) {
                    selectedPoi = poi;
                }
            } catch (Exception ignored) {
            }
        }
	}
	
	/**
	 * -1 selects all missions and does not mark a change; every call rebuilds all POIs through
	 * rebuildPois.
	 */
	public void setMissionId(long id) {
		missionId = id;
		if (id != -1) {
			missionChanged  = true;
		}
		rebuildPois();
	}

	/**
	 * POI titles hold geo point ids rather than woodpile ids, so the woodpile is first resolved to
	 * its geo point and selection goes through that id.
	 */
	public void selectPoiByWoodpile(long woodpileId) {
        long poiId = -1;
		if (woodpileId <= 0)
			return;
		GeoPoint geoPoint = Repository.getGeoPointByWoodpileId(woodpileId);
		if (geoPoint == null)
			return;
		poiId = geoPoint.get_id();
		selectPoi(poiId);
	}

	/**
	 * Returns -1 when nothing is selected or when either coordinate is exactly zero, treating zero
	 * as "no position yet". Otherwise it returns the POI's own id, which rebuildPois sets to the
	 * geo point id.
	 */
	public long getSelectedPoiId() {
		if (selectedPoi == null) {
			findSelectedPoi();
		}
		if (selectedPoi == null) {
			return -1;
		}
		else {
			if (selectedPoi.getLat() == 0 || selectedPoi.getLng() == 0) {
				return -1;
			}
		}
		return selectedPoi.getId();
	}
	
    /**
     * Writes a position to the selected POI and mirrors it into the repository geo point. It
     * refuses when no geo point is selected, when either new coordinate is zero, or when the POI
     * already has a position and overwrite is off; for example with overwrite false and a POI at
     * (48.1, 11.5) it returns false and changes nothing. True comes back only when the repository
     * geo point was found and updated; the POI may already be saved when false is returned.
     */
    public boolean saveLocation(double lat, double lng) {
    	boolean result = false;
        if (geoPointId <= 0)
            return result;
        if (lat == 0 || lng == 0) {
            return result;
        }
        if (selectedPoi == null) {
            Poi[] myPois = Poi.loadMyPois();
            for (Poi poi : myPois) {
                try {
                    if (Long.parseLong(poi.getTitle()) == geoPointId) {
                        selectedPoi = poi;
                    }
                } catch (Exception ignored) {
                }
            }
            if (selectedPoi == null)
                return result;
            // A single non-zero coordinate already counts as a placed POI.
            if (selectedPoi.getLat() != 0 || selectedPoi.getLng() != 0) {
            	if (!overwrite)
            		return result;
            }
            selectedPoi.setLatLng(lat, lng);
            selectedPoi.setTitle(String.valueOf(geoPointId));
            selectedPoi.save();
        }
        else {
            if (selectedPoi.getLat() != 0 || selectedPoi.getLng() != 0) {
            	if (!overwrite)
            		return result;
            }
            selectedPoi.setTitle(String.valueOf(geoPointId));
            selectedPoi.setLatLng(lat, lng);
            selectedPoi.save();
        }
        
        GeoPoint geoPoint = Repository.getGeoPointById(geoPointId);
        if (geoPoint != null) {
        	geoPoint.setLat(lat);
        	geoPoint.setLon(lng);
        	Repository.updateGeoPoint(geoPoint);
            result = true;
        }
        return result;
    }
    
    /**
     * Deletes every stored POI, then recreates them: outside driver mode one per geo point row
     * whose woodpile, or beet pile in beet mode, exists; in driver mode two per mission.
     * Database.setDBSynchronous is switched off around the bulk writes and switched back at the
     * end. An exception inside the cursor loop stops further geo point POIs, but the driver
     * section and the final switch still run.
     */
    public void rebuildPois(){        
    	Database.setDBSynchronous(0, false);    	
        Poi[] myPois = Poi.loadMyPois();
        for (int f = 0;f < myPois.length; f++) {
            myPois[f].delete();
        }
    	Cursor geoCursor = Repository.getAllGeoPointsCursor(new String[]{"_id", "lat", "lon", "woodpile_id"});
    	try {
    		// In driver mode the geo point rows are skipped entirely; the cursor is still opened
    		// and closed.
    		if (!driverMode && geoCursor.moveToFirst()) {
    			do {
    				int id_index = geoCursor.getColumnIndex("_id");
    				int lon_index = geoCursor.getColumnIndex("lon");
    				int lat_index = geoCursor.getColumnIndex("lat");
    				int woodpile_id_index = geoCursor.getColumnIndex("woodpile_id");
    				if (id_index != -1 && lat_index != -1 && lon_index != -1 && lon_index != -1) {
    					double sLon = geoCursor.getDouble(lon_index);
    					double sLat = geoCursor.getDouble(lat_index);
    					long id = geoCursor.getLong(id_index);
    					long woodpileId = geoCursor.getLong(woodpile_id_index);
    					Poi poi;
    					if (!beetMode) {
    						Woodpile wood = Repository.getWoodpile(woodpileId);
    						// continue inside a do-while jumps to the while condition, so
    						// moveToNext still advances past the skipped row.
    						if (wood == null)
    							continue;
    						poi = new Poi(id);
    						poi.setTitle(String.valueOf(id));

    						// The previous selected POI object was deleted above, so the selection
    						// is re-bound to the new object with the same id.
    						if (id == geoPointId) {
    							selectedPoi = poi;
    						}

    						poi.setSubtitle(Long.toString(wood.getId()));
    						poi.setLatLng(sLat, sLon);

    						// Category 1 marks piles linked to the current tour's track, 2 archived piles
    						if (!wood.isInArchive()) {
    							// The active tour counts only if its name parses as a track id
    							// equal to the pile's track id; for example a tour named "17" and
    							// a pile with trackId 17 gives category 1. Non-numeric names land
    							// in the ignored NumberFormatException.
    							Tour t = MainApplication.getInstance().getActiveTour();
    							if (t != null) {
    								String name = t.getName();
    								if (name != null) {
    									long tourTrackID = NULL_ID;
    									try {
    										tourTrackID = Long.parseLong(name);
    										if (tourTrackID == wood.getTrackId())
    											poi.setCategory(1);
    									} catch (NumberFormatException ignore) {
    									}
    								}
    							}
    						} else {
    							poi.setCategory(2);
    						}
    						poi.save();
    					}
    					else {
    						BeetPile pile = Repository.getBeetPile(woodpileId);
    						if (pile == null)
    							continue;
    						poi = new Poi(id);
    						poi.setTitle(String.valueOf(id));

    						if (id == geoPointId) {
    							selectedPoi = poi;
    						}

    						poi.setSubtitle(Long.toString(pile.getId()));
    						poi.setLatLng(sLat, sLon);

    						// Beet piles get only the archive category; they are not matched
    						// against the active tour.
    						if (pile.isInArchive()) {
    							poi.setCategory(2);
    						}
    						poi.save();
    					}
    				}
    			} while (geoCursor.moveToNext());						

    		}
    	} catch (Exception ignored) {
    	} finally {
    		if (geoCursor != null)
    			geoCursor.close();
    	}
    	
    	if (driverMode) {
    		// Bounds start at impossible extremes so the first coordinate replaces every one of
    		// them; if no mission is found they keep these values.
    		maxLon = -1000d;
    		minLon = 1000d;
    		minLat = 1000d;
    		maxLat = -1000d;
    		if (missionId != -1) {
    			DriverMission driverMission = Repository.getDriverMission(missionId);
    			if (driverMission != null) {
    				double sLat = driverMission.getLat();
    				double sLon = driverMission.getLon();
    				long id = driverMission.getId();
    				// The pickup marker gets category 3 and the mission id; the recipient marker
    				// gets category 4 and id -1. For example a pickup at (48.0, 11.0) and a
    				// recipient at (48.5, 10.5) give minLat 48.0, maxLat 48.5, minLon 10.5, maxLon
    				// 11.0.
    				Poi poi = new Poi(id);
    				poi.setCategory(3);
    				poi.setLatLng(sLat, sLon);
    				if (sLon > maxLon)
    					maxLon = sLon;
    				if (sLon < minLon)
    					minLon = sLon;
    				if (sLat > maxLat)
    					maxLat = sLat;
    				if (sLat < minLat)
    					minLat = sLat;
    				poi.save();
    				Poi poi2 = new Poi(-1L);
    				poi2.setCategory(4);
    				sLat = driverMission.getRecipientLat();
    				sLon = driverMission.getRecipientLon();
    				if (sLon > maxLon)
    					maxLon = sLon;
    				if (sLon < minLon)
    					minLon = sLon;
    				if (sLat > maxLat)
    					maxLat = sLat;
    				if (sLat < minLat)
    					minLat = sLat;
    				poi2.setLatLng(sLat, sLon);
    				poi2.save();
    			}
    		}
    		else {
    			// Without a chosen mission, the bounding box grows to cover the pickups and
    			// recipients of all missions.
    			java.util.List<DriverMission> missions = Repository.getAllDriverMissions();
    			if (missions != null) {
    				for (DriverMission driverMission : missions) {
    					if (driverMission != null) {
    						double sLat = driverMission.getLat();
    						double sLon = driverMission.getLon();
    						long id = driverMission.getId();
    						Poi poi = new Poi(id);
    						poi.setCategory(3);
    						poi.setLatLng(sLat, sLon);
    						if (sLon > maxLon)
    							maxLon = sLon;
    						if (sLon < minLon)
    							minLon = sLon;
    						if (sLat > maxLat)
    							maxLat = sLat;
    						if (sLat < minLat)
    							minLat = sLat;
    						poi.save();
    						Poi poi2 = new Poi(-1L);
    						poi2.setCategory(4);
    						sLat = driverMission.getRecipientLat();
    						sLon = driverMission.getRecipientLon();
    						poi2.setLatLng(sLat, sLon);
    						if (sLon > maxLon)
    							maxLon = sLon;
    						if (sLon < minLon)
    							minLon = sLon;
    						if (sLat > maxLat)
    							maxLat = sLat;
    						if (sLat < minLat)
    							minLat = sLat;
    						poi2.save();
    					}
    				}
    			}
    		}
    	}
        Database.setDBSynchronous(0, true);
    }

	/**
	 * Creates and stores a track named after the current local time with empty GPX, then saves its
	 * id, read after Repository.create, in preferences so restoreRecording can pick it up after a
	 * restart.
	 */
	public void startRecording(Context context) {
		recordingTrack = new Track();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String generatedName = dateFormat.format(new Date());
		recordingTrack.setTrackName(generatedName);
		recordingTrack.setTrackGPX("");
		Repository.create(recordingTrack);
		recording = true;
		if (context != null) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor ed = sharedPrefs.edit();
			ed.putString("wasp_recording_track_id", String.valueOf(recordingTrack.getId()));
			ed.commit();
		}
	}
	
	/**
	 * Links the recording track to the woodpile of the currently selected geo point; returns false
	 * when not recording, when no track is held, or when the geo point or its woodpile is missing.
	 */
	public boolean attachTrackToWoodpile() {
		boolean result = false;

		if (!recording) {
			return result;
		}
		if (recordingTrack == null) {
			return result;
		}
		// Load the geo point from the repository which contains the woodpile association
        GeoPoint geoPoint = Repository.getGeoPointById(geoPointId);
        if (geoPoint != null) {
        	Woodpile pile = Repository.getWoodpile(geoPoint.getWoodpile_id());
        	if (pile != null) {
        		pile.setTrackId(recordingTrack.getId());
        		Repository.update(pile);
        		result = true;
        	}
        }
        return result;
	}

	/**
	 * With deleteTrack, the tour and the track are both removed and the saved id is cleared.
	 * Otherwise the name is replaced only when non-empty, the GPX is stored, and the tour is
	 * renamed to the track id, the link that rebuildPois, deleteTrack, importTrackAsTour and
	 * assignTrackToWoodpile read. The empty string written to preferences is what restoreRecording
	 * and resumeRecording treat as no recording.
	 */
	public void stopRecording(String trackName, String trackGpxData, long tourId, boolean deleteTrack, Context context) {
		if (!recording) {
			return;
		}
		if (recordingTrack != null) {
			if (deleteTrack) {
				Tour tour = new Tour(tourId);
				tour.delete();
				Repository.deleteTrack(recordingTrack.getId());
				recording = false;
				if (context != null) {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor ed = sharedPrefs.edit();
					ed.putString("wasp_recording_track_id", "");
					ed.commit();
				}
				return;
			}
			if (trackName != null && !"".equals(trackName))
				recordingTrack.setTrackName(trackName);
			
			recordingTrack.setTrackGPX(trackGpxData);
			Repository.updateTrack(recordingTrack);
			// Link the tour to the track by naming it after the track id
			Tour tour = new Tour(tourId);
			tour.setName(String.valueOf(recordingTrack.getId()));
			tour.save();
			recordingTrack = null;
			if (context != null) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor ed = sharedPrefs.edit();
				ed.putString("wasp_recording_track_id", "");
				ed.commit();
			}
		}
		recording = false;
	}

	/**
	 * With resume true, reloads the saved track id as restoreRecording does, but without
	 * restarting GPS updates or the tacho. With resume false, only the saved id is cleared; the
	 * in-memory recording state is left as it is.
	 */
	public void resumeRecording(Context context, boolean resume) {
		if (resume) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			String trackSel = sharedPrefs.getString("wasp_recording_track_id", null);
			if (trackSel != null) {
				long trackId = -1;
				try {
					trackId = Long.parseLong(trackSel);
				}
				catch (Exception ex) {
				}
				if (trackId != -1) {
			    	// Load the recording track from the repository by track id
					recordingTrack = Repository.getTrackById(trackId);
					recording = true;
				}
			}	
		}
		else {
			if (context != null) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor ed = sharedPrefs.edit();
				ed.putString("wasp_recording_track_id", "");
				ed.commit();
			}			
		}
	}

	public List<Track> getAllTracks() {
		return Repository.getTracks();
	}

	public Track getRecordingTrack() {
		return recordingTrack;
	}

	public Track getTrackById(long trackId) {
		return Repository.getTrackById(trackId);
	}

	public void updateTrack(Track track) {
		Repository.updateTrack(track);
	}

	/**
	 * Removes every tour named after the track, resetting the active tour id to -1 if it was one
	 * of them, deletes the track, then sets trackId 0 on each woodpile that pointed to it; 0 is
	 * also the value clearWoodpileTrack uses for no track.
	 */
	public void deleteTrack(long trackId) {
        Tour [] myTours = Tour.loadMyTours();
        if (myTours != null) {
        	for (Tour tour: myTours) {
        		if (tour != null) {
        			if (String.valueOf(trackId).equals(tour.getName())) {
        				if (MainApplication.getInstance().getActiveTourId() == tour.getId()) {
        					MainApplication.getInstance().setActiveTourId(-1L);
        				}
        				tour.delete();
        		   	}
        		} 
        	}
        }
		Repository.deleteTrack(trackId);	
		java.util.List<Woodpile> piles = Repository.getAllWoodpiles();
		for (Woodpile woodpile : piles) {
			if (woodpile != null) {
				if (woodpile.getTrackId() == trackId) {
					woodpile.setTrackId(0L);
					Repository.update(woodpile);
				}
			}
		}
	}

	public void setGpxDirectory(String fileDir) {
		gpxDirectory  = fileDir;		
	}

	/**
	 * -1 when the repository has no track for the woodpile.
	 */
	public long getTrackIdByWoodpile(long woodpileId) {
		Track track = Repository.getTrackByWoodpileId(woodpileId);
		if (track != null) {
			return track.getId();
		}
		return -1;
	}

	/**
	 * Returns the row id of an existing tour named after the track id. Otherwise it writes the
	 * track's GPX to temp.gpx in gpxDirectory, imports that file as a tour, names the tour after
	 * the track id and deletes the file. Because writeTextFile skips an existing file, deleting
	 * temp.gpx is what lets the next import write its own data. Gives -1 when the track is
	 * missing, or when no tour exists and gpxDirectory is unset.
	 */
	public long importTrackAsTour(long id) {
		long tourRowId = -1;
		Track track = Repository.getTrackById(id);
		if (track != null) {
	        Tour [] myTours = Tour.loadMyTours();
	        if (myTours != null) {
	        	for (Tour tour: myTours) {
	        		if (String.valueOf(id).equals(tour.getName())) {
	    				tourRowId = tour.getId();
	        		}
	        	}
	        }
			if (tourRowId == -1 && gpxDirectory != null) {
				writeTextFile(track.getTrackGPX(), gpxDirectory, "temp.gpx");
				tourRowId = Tour.importGpxFile(gpxDirectory, "temp.gpx");
		        Tour tour = new Tour(tourRowId);
		        tour.setName(String.valueOf(id));
		        tour.setGpxFilename("");
		        tour.save();
				File f = new File(gpxDirectory, "temp.gpx");
				f.delete();
			}
		}
		return tourRowId;
		
	}

	/**
	 * Finds the stored POI with this id and parses its subtitle, which rebuildPois sets to the
	 * pile id; -1 when no POI matches or the subtitle is not numeric.
	 */
	public long getWoodpileIdForPoi(long poiId) {
		long woodpileId = -1;
        Poi [] myPois = Poi.loadMyPois();
        for (Poi poi: myPois) {
        	if (poi != null) {
        		if (poi.getId() == poiId) {
        			try {
        				woodpileId = Long.parseLong(poi.getSubtitle());
        			}
        			catch (Exception ex) {
        			}
        		}
        	}
        }
        return woodpileId;
	}

	/**
	 * Woodpile labels join lot number, list number and pile id, each present part but the last
	 * followed by a space; for example lot "A12", no list number and pile "7" give "A12 7". Beet
	 * labels use machine number and farmer the same way. An empty string comes back when no pile
	 * resolves.
	 */
	public String getPileLabel(long poiId) {
		long woodpileId = getWoodpileIdForPoi(poiId);
		if (woodpileId == -1) {
			return "";
		}
		String result;
		if (!beetMode) {
			Woodpile woodpile = Repository.getWoodpile(woodpileId);
			if (woodpile != null) {
				result ="";
	        	if (woodpile.getLotNumber() != null) {
	        		result = result +  woodpile.getLotNumber() + " ";
	        	}
	        	if (woodpile.getListNumber() != null) {
	        		result = result + woodpile.getListNumber() + " ";
	        	}
	        	if (woodpile.getPileId() != null) {
	        		result = result + woodpile.getPileId();
	        	}
		        if (result != null) {
		        	return result;
		        }
			}
		}
		else {
			BeetPile pile = Repository.getBeetPile(woodpileId);
			if (pile != null) {
				result ="";
	        	if (pile.getMaschineNumber() != null) {
	        		result = result +  pile.getMaschineNumber() + " ";
	        	}
	        	if (pile.getBeetFarmer() != null) {
	        		result = result + pile.getBeetFarmer();
	        	}
		        if (result != null) {
		        	return result;
		        }
			}
		}
        return "";
	}

	/**
	 * subTitle is a POI subtitle holding a pile id; null or non-numeric text returns false before
	 * any tour lookup.
	 */
	public boolean setTrackFromName(String subTitle, long tourId) {
		boolean result = false;
		if (subTitle != null) {
			long woodpileId;
			try {
				woodpileId = Long.parseLong(subTitle);
			}
			catch(NumberFormatException ex) {
				return false;
			}
			result = assignTrackToWoodpile(woodpileId, tourId);
		}
		return result;
	}

	/**
	 * Parses subTitle as a woodpile id and sets its track to 0; returns false for null,
	 * non-numeric text or a missing woodpile.
	 */
	public boolean clearWoodpileTrack(String subTitle, long woodpileId) {
        try {
        	if (subTitle == null)
        		return false;
            Woodpile woodpile = Repository.getWoodpile(Long.parseLong(subTitle));
            if (woodpile != null) {
            	woodpile.setTrackId(0L);
                Repository.update(woodpile);
                return true;
            }
        } catch (NumberFormatException ignored) {
        }
        return false;
	}

	/**
	 * Reads the tour's name as a track id, the link stopRecording creates; false for a null, empty
	 * or non-numeric name, a missing track or a missing woodpile. For example a tour named "42"
	 * with track 42 present sets the woodpile's trackId to 42.
	 */
	public boolean assignTrackToWoodpile(long woodpileId, long tourId) {
		boolean result = false;
        String trackName = new Tour(tourId).getName();
        if (trackName == null) {
        	return false;
        }
        if ("".equals(trackName)) {
        	return false;
        }
        long trackId;
        try {
            trackId = Long.parseLong(trackName);
        } catch (NumberFormatException ignored) {
            return false;
        }
        Track track = Repository.getTrackById(trackId);
        if (track != null) {
	        Woodpile woodpile = Repository.getWoodpile(woodpileId);
	        if (woodpile != null) {
	        	woodpile.setTrackId(trackId);
	            Repository.update(woodpile);
	            result = true;
	        }
        }
        return result;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	public boolean isOverwrite() {
		return this.overwrite; 
	}
}
