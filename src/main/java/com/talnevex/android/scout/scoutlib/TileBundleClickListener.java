/*
 * Dialog button handler that asks the confirm dialog to open the stored tile bundle's region on
 * the map, whichever button fired.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.map.MMTileBundle;

class TileBundleClickListener implements DialogInterface.OnClickListener {
        final ConfirmDialog fragment;
        final MMTileBundle bundle;
        TileBundleClickListener(ConfirmDialog fragment, MMTileBundle tileBundle){
            this.fragment = fragment;
            this.bundle = tileBundle;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            fragment.openRegionOnMap(bundle);
        }
    }
