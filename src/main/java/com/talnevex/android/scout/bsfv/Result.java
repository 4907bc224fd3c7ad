package com.talnevex.android.scout.bsfv;

/**
 * Each student has one result per station. Results are stored in the database
 * separated from stations and students.
 */
public class Result 
{
	
	/**
	 * Values that summarize the correctness of a result.  
	 */
	public static int RESULT_A 	= 0;
	public static int RESULT_B 	= 1;
	public static int RESULT_C 	= 2;
	public static int RESULT_D 	= 3;
	public static int RESULT_E 	= 4;
	
	/**
	 * The handle of the result record.
	 */
	private int handle = -1;
	
	/**
	 * The student id this result belongs to.
	 */
	private int studentId = -1;
	
	/**
	 * The station id this result belongs to.
	 */
	private int stationId = -1;
	
	/**
	 * The text result.
	 */
	private String text = "";
	
	/**
	 * The latitude of the current position.
	 */
	private double latitude = 0;
	
	/**
	 * The longitude of the current position.
	 */
	private double longitude = 0;
	
	/**
	 * Application specific data for this result.
	 */
	private String data = "";	
	
	/**
	 * This value is used to judge this result.
	 */
	private int score = 0;

	/**
	 * A flag stored with the result.
	 */
	private boolean flag = false;
	
	/**
	 * Set to true when the object is loaded.
	 */
	private boolean loaded = false;
	
	/*
	 * Native method that initializes the object with values from the db.  
	 */
	private native void nativeInitJavaObject(int id);
		
	/**
	 * Constructor that initializes the result with the passed handle.
	 */
	public Result(int h)
	{
		// Only the handle is stored. Other fields keep their defaults until nativeInitJavaObject
		// runs.
		handle = h; 
	}
	
	/**
	 * Static method that finds a result in the db by student/station key.
	 * @param studentId
	 * @param stationId
	 * @return The result handle or -1 if the result could not be found.  
	 */
	public static int getResult(int studentId, int stationId)
	{
		// Returns a handle, not a Result object, and -1 means no result.
		// Bsfv.updateStationCategories uses this to decide highlighting.
		return Result.nativeGetResult(studentId, stationId);
	}
	
	
	private static native int nativeGetResult(int studentId, int stationId);
	
	
	/**
	 * Accessor that returns the text result.
	 */
	public String getText()
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		return text;	
	}	
	
	/**
	 * Accessor that returns the data item.
	 */
	public String getData()
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		return data;	
	}		

	/**
	 * Accessor that returns the score item.
	 */
	public int getScore()
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		return score;	
	}

	/*
	 * Accessor that saves the student id.
	 */
	public void setStudentId(int studentId)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		// The setters load before assigning, so the stored values are read first and the new value
		// is the one kept.
		this.studentId = studentId;	
	}
	
	/**
	 * Accessor that saves the station id.
	 */
	public void setStationId(int stationId)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		this.stationId = stationId;	
	}	
	
	/**
	 * Accessor that sets the text result.
	 */
	public void setText(String text)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		this.text = text;	
	}
	
	/**
	 * Accessor that sets the latitude.
	 */
	public void setLatitude(double lat)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		latitude = lat;	
	}
	
	/**
	 * Accessor that sets the longitude.
	 */
	public void setLongitude(double lng)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		longitude = lng;	
	}
	
	/**
	 * Accessor that sets the data item.
	 */
	public void setData(String data)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		this.data = data;	
	}		

	/**
	 * Accessor that sets the score item.
	 */
	public void setScore(int score)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		this.score = score;	
	}	
	
	/**
	 * Accessor that sets the flag item.
	 */
	public void setFlag(boolean flag)
	{
		if (!loaded)
		{
			nativeInitJavaObject(handle);
		}
		this.flag = flag;	
	}

	private static native int nativeSave(int handle, int studentId, int stationId, String text, double latitude, double longitude, String data, int score, boolean flag);
	
	/**
	 * Save the result.
	 * @return The handle of the record returned by the native save.
	 */
	public int save()
	{
		if (!loaded)
		{
			// Loads before saving, so fields not set through setters are passed on with their
			// loaded values rather than defaults.
			nativeInitJavaObject(handle);
		}
		// The handle returned by nativeSave replaces the held one, and later saves pass it back.
		handle = Result.nativeSave(handle, studentId, stationId, text, latitude, longitude, data, score, flag);
		return handle;
	}
	
}
