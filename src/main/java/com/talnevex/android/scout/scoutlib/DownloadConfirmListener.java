/*
 * Dialog button handler with two modes fixed at construction. With startDownload false it opens
 * the system Wi-Fi settings. Otherwise it records the bundle id as the map manager's current
 * download and starts MapDownloadService with a start action and the bundle's id, size and name.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MMTileBundle;
import com.talnevex.android.scout.map.MapDownloadService;

class DownloadConfirmListener implements DialogInterface.OnClickListener 
{
	DownloadConfirmListener(ConfirmDialog fragment, boolean startDownload, MMTileBundle bundle)
	{
		this.fragment = fragment;
		this.startDownload = startDownload;
		this.bundle = bundle;
	}
	
	public void onClick(DialogInterface dialog, int id) 
	{
		// Both pending selections on the dialog are cleared first, in either mode, so a later
		// confirmation cannot reuse them.
		fragment.pendingProductId = null;
		fragment.selectedBundle = null;
		
		if(!startDownload)
		{
			fragment.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		}
		else
		{
			Intent serviceIntent = new Intent(fragment.getActivity(), MapDownloadService.class); 
		    serviceIntent.setAction("com.talnevex.android.scout.StartDownload"); 
		    serviceIntent.putExtra("com.talnevex.android.scout.TileBundleID", bundle.bundle_id); 
		    serviceIntent.putExtra("com.talnevex.android.scout.TileBundleSize", bundle.size); 
		    serviceIntent.putExtra("com.talnevex.android.scout.TileBundleName", bundle.name);
		    
		    // The id is stored before the service is started, so the map manager already holds it
		    // when the start request goes out.
		    MainApplication.getInstance().getMapManager().setMapDownloadTileBundleID(bundle.bundle_id);
		    
		    fragment.getActivity().startService(serviceIntent);
		} 

	}
	
	final ConfirmDialog fragment;
	final boolean startDownload;
	final MMTileBundle bundle;
}
