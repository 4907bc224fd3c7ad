package com.talnevex.android.scout.bsfv;

/**
 * This class represents a student.
 */

public class Student {

	/**
	 * The student ID handles the object.
	 */
	private int id = -1;

	/**
	 * The id of the alliance the student belongs to. 
	 */
	private int allianceId = -1;

	/** 
	 * Data is loaded lazily. The first name of the student.
	 */
	private String firstName = null;

	/** 
	 * Data is loaded lazily. The last name of the student.
	 */
	private String lastName = null;

	/**
	 * The tag of the student.
	 */
	private String tag = null;

	/**
	 * The code of the student.
	 */
	private String code = null;

	/**
	 * True if the student is active.
	 */
	private boolean active;

	/**
	 * True if the student has dismissed the info dialog for good.
	 */
	private boolean infoDismissed;

	/**
	 * True if the student data has been loaded about this student from the db.
	 */
	private boolean loaded = false;


	/*
	 * Native interface to load the data of this student.
	 */
	private native void nativeInitJavaObject(int id);


	/**
	 * The constructor takes the studentId as an argument. The student data is loaded lazily.
	 */
	public Student(int i) 
	{
		// Only the handle is stored. All other fields come from nativeInitJavaObject on first
		// accessor use.
		id = i; 
		
	}

	/*
	 * Lookup the student in the db.
	 */
	private static native int nativeGetStudent(String username);

	
	/**
	 * Static method that tries to find a student and return his id.
	 * @param username
	 */
	public static int findStudent(String username)
	{
		if (username != null)
		{
			// Names are upper-cased before the lookup, so user names differing only in letter case
			// find the same student.
			return Student.nativeGetStudent(username.toUpperCase());
		}
		// A null name behaves like an unknown student. Bsfv.reload treats the -1 as no data and
		// clears everything.
		return -1;
	}


	/*
	 * Native method that returns all students handles for one alliance.
	 */
	private static native int[] nativeGetStudents(int allianceId);

	
	/**
	 * Static method that returns an array of student Ids.
	 * @param allianceId The alliance id.
	 * @return An Array of student Ids belonging to the alliance.
	 */
	public static int [] getStudentIds(int allianceId)
	{
		return nativeGetStudents(allianceId);
	}
	

	/**
	 * Accessor that returns the student id.
	 */
	public int getId() 
	{
		return id;
	}

	/**
	 * Accessor that returns the alliance id.
	 * @return id
	 */
	public int getAllianceId()
	{
		if (!loaded)
		{
			// allianceId stays -1 unless native init sets it. Bsfv.reload treats -1 as no alliance
			// and clears all derived data.
			nativeInitJavaObject(id);
		}
		return allianceId;
	}


	/**
	 * Accessor that returns the student's last name.
	 */
	public String getLastName()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return lastName;
	}

	/**
	 * Accessor that returns the student's first name.
	 */
	public String getFirstName()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return firstName;
	}

	/**
	 * Accessor that returns the student's code.
	 */
	public String getCode()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return code;
	}

	/**
	 * Accessor that returns the student's tag.
	 */
	public String getTag()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return tag;
	}	

	/**
	 * Accessor that returns true if the student is active.
	 */
	public boolean isActive()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return active;
	}

	/**
	 * Return true if the student does not want to see the info dialog again.
	 */
	public boolean isInfoDismissed()
	{
		if (!loaded)
		{
			nativeInitJavaObject(id);
		}
		return infoDismissed;
	}
}
