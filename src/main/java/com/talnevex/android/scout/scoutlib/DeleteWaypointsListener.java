/*
 * Deletes every waypoint held by the owning WaypointListFragment's adapter when the dialog button
 * is pressed, then brings shared state and the list back in line. While deleting, it clears the
 * application's active waypoint if it is among them. Afterwards it saves through file sharing when
 * that is enabled, drops the checked-waypoint selection and reloads the fragment.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.View;

import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;

class DeleteWaypointsListener implements DialogInterface.OnClickListener {
    final WaypointListFragment owner;

    DeleteWaypointsListener(WaypointListFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With no adapter or no waypoints nothing happens, so application state is untouched.
        if ((this.owner.adapter != null) && (!this.owner.adapter.pois.isEmpty())) {
            int adapterItemsCount = this.owner.adapter.pois.size();

            for (int i = 0; i < adapterItemsCount; i++) {
                // The active target is reset to -1 and targeting switched off, so no active id
                // points at a deleted waypoint.
                if (MainApplication.getInstance().getActivePoiId() == ((Poi) this.owner.adapter.pois.get(i)).getId()) {
                    MainApplication.getInstance().setActivePoiId(-1L);
                    MainApplication.getInstance().setPoiTargetActive(false);
                }
                ((Poi) this.owner.adapter.pois.get(i)).delete();
            }

            if (MainApplication.getInstance().isFileSharingEnabled()) {
                FileSharingController.getInstance().saveWaypoints(null);
            }

            // Checked states were indexed against the list just deleted, so they are dropped.
            MainApplication.getInstance().setCheckedPois(null);
            this.owner.reloadPois();

            if (this.owner.getListView().getEmptyView() != null) {
                this.owner.getListView().getEmptyView().setVisibility(View.GONE);
            }
        }
    }
}
