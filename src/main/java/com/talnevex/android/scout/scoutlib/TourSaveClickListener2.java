/*
 * OK handler for a save-track dialog. It builds a Tour for the given id, names it from the text
 * input, encodes it as GPX, and passes name, GPX and id to WaspManager to stop recording. It then
 * clears the map screen's save-dialog flag.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.wasp.WaspManager;

class TourSaveClickListener2 implements DialogInterface.OnClickListener 
{
	TourSaveClickListener2(MapActivity activity, EditText input, long tourId)
	{
		this.activity = activity;
		this.nameInput = input;
		this.tourId = tourId;
	}

	public void onClick(DialogInterface dialog, int id) 
	{
    	String name = nameInput.getText().toString();
    	Tour tour = new Tour(tourId);
    	
    	if(name != null)
    	{
    		// The name is set before encodeGpx is called, so the encoding runs on the named tour.
    		tour.setName(name);
    		
    		String gpx = tour.encodeGpx();
    		WaspManager.getInstance().stopRecording(name, gpx, tourId, false, activity.getActivity());
    	}

    	// The flag is cleared on every click, whatever text was entered.
    	activity.saveFilenameTrackDialogFlag = false;
	}
	
	final MapActivity activity;
	final EditText nameInput;
	final long tourId;
}
