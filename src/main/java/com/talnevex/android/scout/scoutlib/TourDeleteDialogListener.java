/*
 * Deletes every tour in the list fragment's adapter once the dialog is confirmed. It first asks
 * cloud sync to delete all their ids in one call. Then it removes each tour's GPX file from the
 * tracks directory, if that directory is known, and deletes the tour itself. Last it clears the
 * active tour, reloads the list and hides the empty view. Nothing happens when the fragment has no
 * adapter.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.View;

import com.talnevex.android.scout.core.CloudSynchronization;
import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Tour;

import java.io.File;

class TourDeleteDialogListener implements DialogInterface.OnClickListener
{
    final TourListFragment owner;

    TourDeleteDialogListener(TourListFragment owner_)
    {
      owner = owner_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String tracksPath = FileSharingController.getInstance().getTracksDirectory();
        if (owner.adapter != null)
        {
          int tourCount = owner.adapter.tours.size();
          // The array has room for every tour in the adapter, not only checked ones.
          final int selectedCount = 0 + tourCount;
          long checkedIds[] = new long[selectedCount];

          for (int i = 0; i < tourCount; i++)
          {
            checkedIds[i] = ((Tour) owner.adapter.tours.get(i)).getId();
          }

          // The cloud call gets the ids before any local delete, while the tour objects still
          // exist.
          CloudSynchronization.getInstance().deleteTours(checkedIds);

          for (int i = 0; i < tourCount; i++)
          {
            /* Tour-Dateien löschen, wenn vorhanden. */
            if (tracksPath != null)
            {
              // Only a plain file with the tour's GPX name is removed; if none exists, the tour
              // record is still deleted.
              File file = new File(tracksPath, ((Tour) owner.adapter.tours.get(i)).getGpxFilename());
              if (file.exists() && file.isFile())
                file.delete();
            }

            ((Tour) owner.adapter.tours.get(i)).delete();
          }

          // Clearing the active tour keeps the application from pointing at a deleted tour.
          MainApplication.getInstance().setActiveTour(null);
          owner.reloadTours();

          // The empty view is hidden only if the list view has one.
          if (owner.getListView().getEmptyView() != null)
          {
            owner.getListView().getEmptyView().setVisibility(View.GONE);
          }

          owner.reloadTours();
        }
    }
}
