// Stand-in for the Scout native engine (libscout), group members on the map: keeps the members
// handed in by id with their avatar file; a member with an avatar counts as complete.
package com.talnevex.android.scout.scoutlib.group;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.scoutlib.group.GroupMember", isInAndroidSdk = false)
public class ShadowGroupMember {

	public static final Map<String, String> AVATARS = new HashMap<String, String>();

	@Implementation
	protected static synchronized boolean nativeUpdateMember(String memberId, String name, float latitude, float longitude, int status, float accuracy, float heading, float altitude, int type, float speed,
			float bearing, int pointCount, int zoom, int colorIndex, float distance, boolean visible, float lastX, float lastY, int flags, int rank, int version) {
		if (memberId == null)
			return false;
		if (!AVATARS.containsKey(memberId))
			AVATARS.put(memberId, null);
		return true;
	}

	@Implementation
	protected static synchronized boolean nativeDeleteMember(String memberId) {
		boolean known = AVATARS.containsKey(memberId);
		AVATARS.remove(memberId);
		return known;
	}

	@Implementation
	protected static synchronized boolean nativeDeleteAllMembers() {
		AVATARS.clear();
		return true;
	}

	@Implementation
	protected static synchronized boolean nativeUpdateAvatar(String memberId, String filename) {
		if (!AVATARS.containsKey(memberId))
			return false;
		AVATARS.put(memberId, filename);
		return true;
	}

	@Implementation
	protected static synchronized int nativeNumberOfCompleteMembers() {
		int n = 0;
		for (String avatar : AVATARS.values())
			if (avatar != null)
				n++;
		return n;
	}

	@Resetter
	public static synchronized void reset() {
		AVATARS.clear();
	}
}
