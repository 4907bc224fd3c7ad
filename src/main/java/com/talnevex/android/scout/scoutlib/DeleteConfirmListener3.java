package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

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
        if (fragment.adapter.items.isEmpty())
            return;
        for (int j = fragment.adapter.items.size(), k = 0; k < j; k++)
            if (((Poi) fragment.adapter.items.get(k)).getPoiChecked()) {
                if (MainApplication.getInstance().getActivePoiId() == ((Poi) fragment.adapter.items.get(k)).getId()) {
                    MainApplication.getInstance().setActivePoiId(-1L);
                    MainApplication.getInstance().setPoiTargetActive(false);
                }
                ((Poi) fragment.adapter.items.get(k)).delete();
            }

        if (MainApplication.getInstance().isFileSharingEnabled())
            FileSharingController.getInstance().saveWaypoints(null);
        MainApplication.getInstance().setCheckedPois(null);
        fragment.reloadPois();
        if (fragment.adapter.counter != null)
            fragment.adapter.counter.setVisibility(8);
    }

}
