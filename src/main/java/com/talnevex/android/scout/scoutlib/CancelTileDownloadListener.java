/*
 * Dialog button handler that sends MapDownloadService a cancel intent for one tile bundle. The
 * bundle's id, size and name go as extras, under the same keys DownloadConfirmListener uses to
 * start a download.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MMTileBundle;
import com.talnevex.android.scout.map.MapDownloadService;

class CancelTileDownloadListener implements DialogInterface.OnClickListener 
{
	CancelTileDownloadListener(ConfirmDialog fragment, MMTileBundle bundle)
	{
		this.fragment = fragment;
		this.bundle = bundle;
	}

	public void onClick(DialogInterface dialog, int id) 
	{
		Intent serviceIntent = new Intent(this.fragment.getActivity(), MapDownloadService.class); 
	    serviceIntent.setAction("com.talnevex.android.scout.CancelDownload"); 
	    // These extras name the bundle to cancel, unlike CancelDownloadClickListener, whose cancel
	    // intent carries none.
	    serviceIntent.putExtra("com.talnevex.android.scout.TileBundleID", bundle.bundle_id); 
	    serviceIntent.putExtra("com.talnevex.android.scout.TileBundleSize", bundle.size); 
	    serviceIntent.putExtra("com.talnevex.android.scout.TileBundleName", bundle.name);
	    this.fragment.getActivity().startService(serviceIntent);
	}
	
	final ConfirmDialog fragment;
	final MMTileBundle bundle;
}
