package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.Toast;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.wasp.WaspManager;

class StopRecordingClickListener implements DialogInterface.OnClickListener {
    final MapActivity mapActivity;
    final GpsTacho tacho;
    final MenuItem menuItem;

    StopRecordingClickListener(MapActivity mapActivity, GpsTacho tacho, MenuItem menuItem) {
        this.mapActivity = mapActivity;
        this.tacho = tacho;
        this.menuItem = menuItem;
    }

    @Override
	public void onClick(DialogInterface dialog, int whichButton) {
        tacho.setTachoStatus( RecordingState.Off );

        long tourid = tacho.saveRecordedTour();
        tacho.reset();
        Tour recordedTour = new Tour(tourid);
        menuItem.setIcon(mapActivity.getResources().getDrawable(R.drawable.rec));
        mapActivity.stopTrackRecordingDialogFlag = false;
        if (recordedTour.getLength() <= 0) {
            recordedTour.delete();
            mapActivity.showToast(mapActivity.getString(StringResources.toast_track_length_null), Toast.LENGTH_SHORT);
            WaspManager.getInstance().stopRecording("", "", 0L, true, mapActivity.getActivity());
        } else {
            mapActivity.recordedTourId = tourid;
            mapActivity.onTourSaved(tourid, menuItem);
        }

    }

   }
