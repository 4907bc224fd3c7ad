/*
 * Confirms a map deletion in DownloadFragment: deletes the chosen catalog item's map file through
 * the application's micro map manager, then refreshes the fragment's list, closes the dialog and
 * clears the selection.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnevex.android.scout.map.MapCatalogItem;

class DeleteConfirmClickListener implements View.OnClickListener {
    final DownloadFragment parentFragment;
    final MapCatalogItem mapItem;
    final AlertDialog dialog;

    DeleteConfirmClickListener(DownloadFragment parentFragment, MapCatalogItem mapItem, AlertDialog dialog) {
        this.parentFragment = parentFragment;
        this.mapItem = mapItem;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainApplication.getInstance().getMicroMapManager().deleteMapFile(mapItem);
        parentFragment.refreshList();
        dialog.dismiss();
        // Resets the selection to -1L so the deleted item no longer counts as selected.
        parentFragment.setSelectedId(-1L);
    }
}
