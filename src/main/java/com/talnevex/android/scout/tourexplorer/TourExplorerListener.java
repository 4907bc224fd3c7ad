/*
 * Callbacks through which TourExplorerConnectivity reports exchange progress, received map info,
 * errors and disconnects.
 */
package com.talnevex.android.scout.tourexplorer;

public interface TourExplorerListener
{
	public void showProgressIndicator(boolean start);

	public void updateProgressIndicator(float progress);

	/**
	 * Longitude comes before latitude in this signature.
	 */
	public void showReceivedMapInfo(String name, double longitude, double latitude, long tileBundleID);

	public void connectionError();

	public void disconnect();
}
