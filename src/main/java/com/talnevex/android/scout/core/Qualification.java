package com.talnevex.android.scout.core;

/**
 * Represents a tour qualification, a label that can be assigned to a tour.
 * A {@link Tour} can have a qualification assigned.
 *
 * @see Tour#getQualification()
 * @see Tour#setQualification(Qualification)
 */
public class Qualification {
	
	/**
	 * Each id returned here becomes one Qualification in loadAll, in the same order.
	 */
	private static native int[] nativeLoadAllQualifications();
	private native String nativeGetName(int qualificationId);
	int qualificationId;
	
	/**
	 * Package-private, so only code in this package creates instances, for example Tour.initialize
	 * from a stored id.
	 */
	Qualification(int qualificationId) {
		this.qualificationId = qualificationId;
	}
	
	/**
	 * Loads all available qualifications from the local storage.
	 * 
	 * @return All available qualifications
	 */
	public static Qualification[] loadAll() {
		// An empty id array yields an empty result, never null.
		int[] ids = nativeLoadAllQualifications();
		Qualification[] q = new Qualification[ids.length];
		for (int i=0; i < ids.length; i++) {
			q[i] = new Qualification(ids[i]);
		}
		return q;
	}
	
	/**
	 * Returns the name of this qualification.
	 * 
	 * @return The name (of this qualification)
	 * @see #getId()
	 */
	public String getName() {
		// The name is fetched natively on every call and is not cached in this object.
		return nativeGetName(qualificationId);
	}
	
	/**
	 * Returns the id of this qualification.
	 * 
	 * @return The id (of this qualification)
	 * @see #getName()
	 */
	public int getId() {
		return qualificationId;
	}
}
