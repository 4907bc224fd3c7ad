/*
 * When the delete is confirmed, deletes every checked waypoint in the adapter's list. Then, if
 * file sharing is enabled, it saves waypoints through FileSharingController. Finally it clears the
 * checked set, reloads the list and hides the action view if there is one.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.View;

import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;

/**
 * Delete selected waypoints from storage and list view.
 */
class DeleteConfirmListener3 implements DialogInterface.OnClickListener {

    final WaypointListFragment fragment;

    DeleteConfirmListener3(WaypointListFragment waypointListFragment) {
        fragment = waypointListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (fragment.adapter.pois.isEmpty())
            return;
        // The size is read once before the loop, and each checked Poi is deleted in list order.
        for (int j = fragment.adapter.pois.size(), k = 0; k < j; k++)
            if (((Poi) fragment.adapter.pois.get(k)).getPoiChecked()) {
                // Deleting the active waypoint also resets the active id to -1 and turns the poi
                // target off, so no target is left pointing at it.
                if (MainApplication.getInstance().getActivePoiId() == ((Poi) fragment.adapter.pois.get(k)).getId()) {
                    MainApplication.getInstance().setActivePoiId(-1L);
                    MainApplication.getInstance().setPoiTargetActive(false);
                }
                ((Poi) fragment.adapter.pois.get(k)).delete();
            }

        if (MainApplication.getInstance().isFileSharingEnabled())
            FileSharingController.getInstance().saveWaypoints(null);
        MainApplication.getInstance().setCheckedPois(null);
        fragment.reloadPois();
        if (fragment.adapter.actionView != null)
            fragment.adapter.actionView.setVisibility(View.GONE);
    }

}
