/*
 * Captures the map name, coordinates and tile bundle id so that the fragment's
 * onTourLocationReceived call can run later, on whichever thread executes this Runnable.
 */
package com.talnevex.android.scout.tourexplorer;

class MapInfoReceivedTask implements Runnable
{
	final TourExplorerFragment	owner;
	final String			mapName;
	final double			latitude;
	final double			longitude;
	final long				tileBundleID;

	MapInfoReceivedTask(TourExplorerFragment owner, String mapName, double latitude, double longitude, long tileBundleID)
	{
		this.owner = owner;
		this.mapName = mapName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.tileBundleID = tileBundleID;
	}

	@Override
	public void run()
	{
		// Passes latitude before longitude, the reverse of the parameter order in
		// TourExplorerListener.showReceivedMapInfo.
		owner.onTourLocationReceived(mapName, latitude, longitude, tileBundleID);
	}
}
