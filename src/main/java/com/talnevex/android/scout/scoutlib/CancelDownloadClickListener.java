/*
 * Dialog button handler that asks MapDownloadService to cancel a download. It sends an intent with
 * the cancel action and no bundle extras, started from the download fragment's activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MapDownloadService;

class CancelDownloadClickListener implements DialogInterface.OnClickListener 
{
	CancelDownloadClickListener(DownloadFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int id) 
	{
		// getActivity supplies the context, so the fragment must still be attached when the button
		// is pressed.
		Intent serviceIntent = new Intent(this.fragment.getActivity(), MapDownloadService.class); 
	    serviceIntent.setAction("com.talnevex.android.scout.CancelDownload"); 
	    this.fragment.getActivity().startService(serviceIntent);
	}
	
	final DownloadFragment fragment;
}
