package com.talnevex.android.scout.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Date;

/**
 * Represents a recorded tour, consisting of a recording geometry, and statistics about it.
 * Gpx files can be imported to the tour database, or exported.
 */
public class Tour implements Comparable<Tour> {
	
	private static native long[] nativeLoadMyTours();
	private static native long nativeImportGpxFile(String gpxFilePath, String tourName);
	private native void nativeInitGeometry(long tourId);
	private native void nativeInitJavaObject(long tourId);
	private native void nativeSave(long id, String name, String gpxFilename, int ratingLandscape, int ratingAdventure, int ratingTechnique, int ratingCondition, boolean isPublic, int qualificationId);
	private native void nativeDelete(long tourId);
	private native String nativeEncodeGpx(long tourId);
	
	public static long importGpxFile(String path, String filename) {
		return nativeImportGpxFile(path, filename);
	}
	
	public static long[] loadMyTourIds() {
		return nativeLoadMyTours();
	}
	
	public static Tour[] loadMyTours() {
		long ids[] = nativeLoadMyTours();
		Tour[] out = new Tour[ids.length];
		for(int i=0; i < out.length; i++)
			out[i] = new Tour(ids[i]);		
		return out;
	}
	
		
	long tourId = -1;
	boolean isInitialized = false;
	boolean isGeometryInitialized = false;
	
	int ratingLandscape = 0;
	int ratingAdventure = 0;
	int ratingTechnique = 0;
	int ratingCondition = 0;
	boolean isPublic = false;
	boolean isFinal = false;
	int length = 0;
	int minAltitude = 0;
	int maxAltitude = 0;
	int recorded;
	int changed;
	String tourName;
	String gpxFilename;
	Qualification qualification = null;
	byte[] thumbnailTrack;
	String altitudeLocalizedFormatted;
	String lengthLocalizedFormatted;
	String minAltitudeLocalizedFormatted;
	String maxAltitudeLocalizedFormatted;
	int uphill = 0;
	int downhill = 0;
	boolean tourChecked = false;
	
	
	
	double[] latitudes = null;
	double[] longitudes = null;
	int[] altitudes = null;
	int[] heartRates = null;
	long[] timeStamps = null;
	double[] distances = null;
	
	public Tour(long tourId_) {
		tourId = tourId_;
	}
	
	public void delete() {
		nativeDelete(tourId);
	}
		
	/**
	 * Encodes a tour as string, using the gpx format.
	 * 
	 * @return The tour, encoded as string
	 * @see Tour#loadMyTours()
	 */
	public String encodeGpx() {
		return nativeEncodeGpx(tourId);
	}

	/**
	 * Get the altitude of the ith data point
	 * @param i index of the point
	 * @return the altitude, 0 if the index is out of range or this tour does not contain altitude information
	 */
	public int getAltitude(int i) {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		
		if (altitudes != null) {
			if ((i<altitudes.length) && (i>=0)) {
				return altitudes[i];
			}
		}
		return 0;
	}
	
	/**
	 * Gets the localized and formatted altitude of this recording
	 * @return the altitude
	 */
	public String getAltitudeLocalizedFormatted() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return altitudeLocalizedFormatted;
	}
	
	/**
	 * Gets all altitude values
	 * @return a array of altitudes values, one sample per index
	 */
	public int[] getAltitudes() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		return altitudes;
	}
	
	/**
	 * Gets the modification date of this recording
	 * @return modification date
	 */
	public Date getChanged() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return new Date(changed*1000L);
	}
	
	/**
	 * Gets the distance over the whole track of the ith data point (as specified by parameter)
	 * 
	 * @param i index of the point
	 * @return distance, 0 for bad indices
	 */
	public double getDistance(int i) {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		if (distances != null) {
			if ((i<distances.length) && (i >= 0))
				return distances[i];
		}
		return 0;
		
	}
	
	/**
	 * Gets the distances for all points
	 * @return array with one distance per point
	 */
	public double[] getDistances() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		return distances;
	}
	
	/**
	 * Returns the name of the gpx file
	 * 
	 * @return The filename
	 */
	public String getGpxFilename() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return gpxFilename;
	}


	/**
	 * Get the heart rate of the i-th data point
	 * 
	 * @param i index of the point
	 * @return heart rate, 0 for out of range or heart rate is not recorded to the tour
	 * 
	 */
	public int getHeartRate(int i) {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		
		if (heartRates != null) {
			if ((i<heartRates.length) && (i>=0))
				return heartRates[i];
		}
		return 0;
	}
	
	/**
	 * Returns all heart rates as array
	 * @return int array with one heart rate per sample point
	 */
	public int[] getHeartRates() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		return heartRates;
	}
	
	/**
	 * Returns the id of this tour.
	 * @return The id (of this tour)
	 */
	public long getId() {
		return tourId;
	}
	
	/**
	 * Get the latitude of the ith data point
	 * @param i index of the point
	 * @return the latitude or 0 for out of range indices
	 */
	public double getLatitude(int i) {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		
		if (latitudes != null) {
			if ((i<latitudes.length) && (i>=0))
				return latitudes[i];
		}
		return 0;
	}
	
	/**
	 * Returns all latitudes as array
	 * @return double array with one latitude per sample point
	 */
	public double[] getLatitudes() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		return latitudes;
	}
	
	/**
	 * Returns the length of the tour
	 * @return The length of this recording
	 * 
	 * @see #getLengthLocalizedFormatted()
	 */
	public int getLength() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return length;
	}	

	/**
	 * Returns the tour length, localized and formatted
	 * @return The length of this recording (as formatted string)
	 * 
	 * @see #getLength()
	 */
	public String getLengthLocalizedFormatted() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return lengthLocalizedFormatted;
	}

	/**
	 * Get the longitude of the ith data point
	 * @param i index of the point
	 * @return the longitude of this point, 0 for wrong indices
	 * 
	 * @see #getNumPoints()
	 */
	public double getLongitude(int i) {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		
		if (longitudes != null) {
			if ((i<longitudes.length) && (i>=0))
				return longitudes[i];
		}
		return 0;
	}
	
	/**
	 * Returns all longitudes as array
	 * @return double array with one longitude per sample point
	 */
	public double[] getLongitudes() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		return longitudes;
	}
	
	/**
	 * Highest altitude
	 * @return maximum altitude of this recording
	 */
	public int getMaxAltitude() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return maxAltitude;
	}
	
	/**
	 * Maximum altitude, localized and formatted
	 * @return maximum altitude
	 */
	public String getMaxAltitudeLocalizedFormatted() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return maxAltitudeLocalizedFormatted;
	}
	
	/**
	 * Lowest altitude
	 * @return lowest altitude of this recording
	 */
	public int getMinAltitude() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return minAltitude;
	}
	
	/**
	 * Minimum altitude, localized and formatted
	 * @return minimum altitude of this tour
	 */
	public String getMinAltitudeLocalizedFormatted() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return minAltitudeLocalizedFormatted;
	}
	
	/**
	 * Returns the name of this tour.
	 * @return The name (of this tour)
	 * 
	 * @see #setName(String)
	 */
	public String getName() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return tourName;
	}

	/**
	 * Provides the overall number of recorded points of this tour
	 * @return number of points
	 * 
	 * @see #getLatitude(int)
	 * @see #getLongitude(int)
	 * @see #getAltitude(int)
	 * @see #getHeartRate(int)
	 */
	public int getNumPoints() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		
		// the length of the first array that is present
		int s = 0;
		if (longitudes == null) {
			if (latitudes == null) {
				if (altitudes == null) {
					if (timeStamps == null) {
						if (heartRates == null) {
							if (distances != null) {
								s = distances.length;
							}
						} else {
							s = heartRates.length;
						}
					} else { // timeStamps != null
						s = timeStamps.length;
					}
				} else { // altitudes != null
					s = altitudes.length;
				}
			} else { // latitudes != null
				s = latitudes.length;
			}
		} else { // longitudes != null
			s = longitudes.length; 
		}
		return s;
	}

	/**
	 * Returns the qualification of this tour. If none is set, null is returned.
	 * 
	 * @return The qualification of this tour, or null
	 * @see #setQualification(Qualification)
	 */
	public Qualification getQualification() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		return qualification;
	}

	/**
	 * Returns the adventure rating of this tour
	 * @return The adventure rating (of this tour)
	 * @see #setRatingAdventure(int)
	 */
	public int getRatingAdventure() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return ratingAdventure;
	}

	/**
	 * Returns the condition rating of this tour
	 * @return The condition rating (of this tour)
	 * @see #setRatingCondition(int)
	 */
	public int getRatingCondition() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return ratingCondition;
	}

	/**
	 * Returns the landscape rating of this tour
	 * @return The landscape rating (of this tour)
	 * @see #setRatingLandscape(int)
	 */
	public int getRatingLandscape() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return ratingLandscape;
	}

	/**
	 * Returns the technique rating of this tour
	 * @return The technique rating (of this tour)
	 * @see #setRatingTechnique(int)
	 */
	public int getRatingTechnique() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return ratingTechnique;
	}

	/**
	 * Gives the date of this recording
	 * @return the date of this recording as java.util.Date
	 */
	public Date getRecorded() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		return new Date(recorded*1000L);
	}

	/**
	 * Returns a thumbnail bitmap for this recording
	 * @return an image showing the recording course
	 */
	public Bitmap getThumbnailTrack() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}

		
		return BitmapFactory.decodeByteArray(thumbnailTrack, 0, thumbnailTrack.length);
	}
	
	/**
	 * Gets the timestamps for all points
	 * @return array with one timestamp per point
	 */
	public long[] getTimeStamps() {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		return timeStamps;
	}
	
	/**
	 * Gets the timestamp of the ith data point (as specified by parameter)
	 * @param i index of the point
	 * @return timestamp, 0 for out of range indices
	 */
	public long getTimestamp(int i) {
		if (!isGeometryInitialized) {
			nativeInitGeometry(tourId);
		}
		if (timeStamps != null)
			if ((i<timeStamps.length) && (i>=0))
				return timeStamps[i];
		return 0;
		
	}
	
	public boolean getTourChecked() {
		return tourChecked;
	}
	
	public void initialize(String tourName_, 
					String gpxFilename_, 
					int ratingLandscape_, 
					int ratingAdventure_, 
					int ratingTechnique_, 
					int ratingCondition_, 
					boolean isPublic_, 
					boolean isFinal_, 
					int length_, 
					String lengthLocalizedFormatted_, 
					int minAltitude_,
					String minAltitudeLocalizedFormatted_, 
					int maxAltitude_, 
					String maxAltitudeLocalizedFormatted_, 
					int recorded_, 
					int changed_, 
					byte thumbnailTrack_[],
					String altitudeLocalizedFormatted_,
					int qualificationId,
					int uphill,
					int downhill) {
		tourName = tourName_;
		gpxFilename = gpxFilename_;
		ratingLandscape = ratingLandscape_;
		ratingAdventure = ratingAdventure_;
		ratingTechnique = ratingTechnique_;
		ratingCondition = ratingCondition_;
		isPublic = isPublic_;
		isFinal = isFinal_;
		length = length_;
		lengthLocalizedFormatted = lengthLocalizedFormatted_;
		minAltitude = minAltitude_;
		minAltitudeLocalizedFormatted = minAltitudeLocalizedFormatted_;
		maxAltitude = maxAltitude_;
		maxAltitudeLocalizedFormatted = maxAltitudeLocalizedFormatted_;
		recorded = recorded_;
		changed = changed_;
		thumbnailTrack = thumbnailTrack_;		
		altitudeLocalizedFormatted = altitudeLocalizedFormatted_;
				
		this.uphill = uphill;
		this.downhill = downhill;
		
		if (qualificationId < 0) {
			qualification = null;
		} else {
			qualification = new Qualification(qualificationId);
		}								
		
		isInitialized = true;
	}
	
	public void initializeGeometry(double[] latitudes_, 
							double[] longitudes_,
							int[] altitudes_,
							int[] heartRates_,
							long[] timeStamps_,
							double[] distances_) {
		latitudes = latitudes_;
		longitudes = longitudes_;
		altitudes = altitudes_;
		heartRates = heartRates_;
		timeStamps = timeStamps_;
		distances = distances_;
		isGeometryInitialized = true;
	}
	
	/**
	 * Returns if this tour is set as a final tour.
	 * 
	 * @return If this tour has been set final
	 */
	public boolean isFinal() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		return isFinal;
	}

	/**
	 * Returns if the tour is public for all other users.
	 * @return If this tour is public or private (true = public, false = private)
	 */
	public boolean isPublic() {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		return isPublic;
	}

	/**
	 * Saves the tour to the local storage. 
	 */
	public void save() {
		int q = -1;
		if (qualification != null) {
			q = qualification.getId();
		}
		nativeSave(tourId, tourName, gpxFilename, ratingLandscape, ratingAdventure, ratingTechnique, ratingCondition, isPublic, q);
	}
	
	
	/**
	 * Set the modified date, only sets the value in the instance, use save() to store on disk
	 * @param changed modification date in seconds of epochtime
	 */
	public void setChanged(int changed) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		
		this.changed = changed;
	}

	/**
	 * Set the filename where to store the tour's gpx data
	 * This does not ensure the file exists, only affects the instance, use save() to save to disk
	 * @param gpxFilename filename where to store data
	 */
	public void setGpxFilename(String gpxFilename) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}
		
		this.gpxFilename = gpxFilename;
	}

	/**
	 * Sets the name of this tour. Call save when done, to store changes to the local storage.
	 * @param name The name to set (for this tour)
	 * 
	 * @see #getName()
	 */
	public void setName(String name) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		tourName = name;
	}

	/**
	 * Sets if the tour is public for all other users.
	 * @param isPublic If this tour is public or private (true = public, false = private)
	 * 
	 * @see #isPublic()
	 */
	public void setPublic(boolean isPublic) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		this.isPublic = isPublic;
	}
	
	/**
	 * Sets the qualification of this tour. Call save when done, to store changes to the local storage.
	 * @param q The qualification (to set)
	 */
	public void setQualification(Qualification q) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		qualification = q;
	}

	/**
	 * Sets the adventure rating of this tour. Call save when done, to store changes to the local storage.
	 * @param rating Rating to set
	 * 
	 * @see #getRatingAdventure()
	 */
	public void setRatingAdventure(int rating) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		ratingAdventure = rating;
	}
	
	/**
	 * Sets the condition rating of this tour. Call save when done, to store changes to the local storage.
	 * @param rating Rating to set
	 * 
	 * @see #getRatingCondition()
	 */
	public void setRatingCondition(int rating) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		ratingCondition = rating;
	}

	/**
	 * Sets the landscape rating of this tour. Call save when done, to store changes to the local storage.
	 * @param rating Rating to set
	 * 
	 * @see #getRatingLandscape()
	 */
	public void setRatingLandscape(int rating) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		ratingLandscape = rating;
	}
	
	/**
	 * Sets the technique rating of this tour. Call save when done, to store changes to the local storage.
	 * @param rating Rating to set
	 * 
	 * @see #getRatingTechnique()
	 */
	public void setRatingTechnique(int rating) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		ratingTechnique = rating;
	}

	/**
	 * Sets the recorded date of this tour. Call save when done, to store changes to the local storage.
	 * @param date Date of the tour, time in seconds of epoch time
	 * 
	 * @see #getRecorded()
	 */
	public void setRecorded(int date) {
		if (!isInitialized) {
			nativeInitJavaObject(tourId);
		}		
		recorded = date;
	}
	
	/**
	 * Sets the checked flag for this tour.
	 * 
	 * @param checked the new checked state
	 */
	public void setTourChecked(boolean checked) {
		tourChecked = checked;
	}

	/**
	 * Compares tours by name, ignoring case; 0 if either name is null.
	 * 
	 * @param another the tour to compare to
	 * @return Comparison result
	 */
	@Override
	public int compareTo(Tour another) {
		
	    int result;
		String mine, theirs;
	    mine = getName();
	    theirs = another.getName();
	    
	    if ((mine == null) || (theirs == null)) {
	      result = 0;
	    } else {
	      mine = mine.toUpperCase();
	      theirs = theirs.toUpperCase();
	      result = mine.compareTo(theirs);
	    }
	    
	    return result;
	  } 
}
