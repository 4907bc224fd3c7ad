/*
 * Callbacks that GroupBroadcastReceiver invokes, one for each group broadcast action, with values
 * read from the intent extras.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.content.Context;

public interface GroupEventListener
{
	/**
	 * The boxed parameters receive autoboxed primitives from the receiver, so that path never
	 * passes null.
	 */
	void onFormGroupResult(Integer ErrorID);

	void onGroupEnd();

	void onNavigateToMember(String MemberID);

	void onNavigateToLocation(Float Latitude, Float Longitude);

	void onGetLocationCancel();

	void onStopNavigation();

	void onUpdateMember(String MemberID);

	void onUpdateAvatar(String MemberID);

	void onGetTrack();

	void onGetPoi();

	void onGetLocation(Context context);

	void onObjectReceived(String FileURL, int ObjectType);

	void onCleanupDatabase(Integer ErrorID);
}
