/*
 * Deletes the tour shown in TourInfoFragment. It first clears the tour as the active map tour if
 * it is one, then removes its GPX file from the tracks directory. Finally it deletes the tour from
 * cloud sync and local storage and navigates back.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.core.CloudSynchronization;
import com.talnevex.android.scout.core.FileSharingController;

import java.io.File;

class DeleteTrackOnClickListener implements DialogInterface.OnClickListener
{
    final TourInfoFragment trackList;

    DeleteTrackOnClickListener(TourInfoFragment trackList)
    {
        this.trackList = trackList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Update library if deleting track which is currently displayed on map
        if (trackList.tour != null && MainApplication.getInstance().getActiveTourId() == trackList.tour.getId())
        {
            // -1 serves as the id for "no active tour", matching the cleared active tour.
            MainApplication.getInstance().setActiveTour(null);
            MainApplication.getInstance().setActiveTourId(-1);
        }
        String tourPath = FileSharingController.getInstance().getTracksDirectory();
        if (tourPath != null)
        {
            File file = new File(tourPath, trackList.tour.getGpxFilename());

            // Only an existing regular file is deleted; a missing file or an unknown tracks
            // directory goes straight on to deleting the record.
            if (file.exists() && file.isFile())
            {
                file.delete();
            }
        }
        
		CloudSynchronization.getInstance().deleteTour(trackList.tour.getId());
		trackList.tour.delete();
		
        // Back navigation leaves the screen of the tour that was just deleted.
        trackList.getActivity().onBackPressed();
    }
}
