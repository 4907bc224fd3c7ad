/*
 * Holds one group member's position, display and bookkeeping values in public fields and pushes
 * them to native code. updateMember hands every field except avatarUrl and order to
 * nativeUpdateMember, while updateAvatar sends only memberId and avatarUrl. A change to avatarUrl
 * therefore reaches native code only through updateAvatar. The static helpers delete one member or
 * all members, or count complete members, in native code without needing a Java instance.
 */
package com.talnevex.android.scout.scoutlib.group;

public class GroupMember
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	public String	memberId;
	public String	name;
	public float	latitude;
	public float	longitude;
	public int		status;
	public float	accuracy;
	public float	heading;
	public float	altitude;
	public int		type;
	public String	avatarUrl;
	/**
	 * New members start at version 1, which updateMember passes as the last native argument.
	 */
	public int		version	= 1;
	public float	speed;
	public float	bearing;
	public int		pointCount;
	public int		zoom;
	public float	distance;
	public int		order;

	public boolean	visible;
	public float	lastX;
	public float	lastY;
	public int		colorIndex;
	public int		flags;
	public int		rank;

	// ---------------------------------------------------------
	// NATIVE METHODS
	public static native boolean nativeUpdateMember(String memberId, String name, float latitude, float longitude, int status, float accuracy, float heading, float altitude, int type, float speed,
			float bearing, int pointCount, int zoom, int colorIndex, float distance, boolean visible, float lastX, float lastY, int flags, int rank, int version);

	public static native boolean nativeDeleteMember(String memberId);

	public static native boolean nativeDeleteAllMembers();

	public static native boolean nativeUpdateAvatar(String memberId, String filename);

	public static native int nativeNumberOfCompleteMembers();

	// ---------------------------------------------------------
	// METHODS
	public static boolean deleteMember(String memberId)
	{
		return nativeDeleteMember(memberId);
	}

	public static boolean deleteAllMembers()
	{
		return nativeDeleteAllMembers();
	}

	public boolean updateMember()
	{
		// Arguments follow the native signature, not the field order: colorIndex comes before
		// distance and version is last. Keep both in step when adding a field.
		return nativeUpdateMember(memberId, name, latitude, longitude, status, accuracy, heading, altitude, type, speed, bearing, pointCount, zoom, colorIndex, distance, visible, lastX, lastY, flags,
				rank, version);
	}

	public boolean updateAvatar()
	{
		return nativeUpdateAvatar(memberId, avatarUrl);
	}

	public static int numberOfCompleteMembers()
	{
		return nativeNumberOfCompleteMembers();
	}

}
