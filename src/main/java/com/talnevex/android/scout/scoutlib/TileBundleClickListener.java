package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.map.MMTileBundle;

class TileBundleClickListener implements DialogInterface.OnClickListener {
        final RegionsFragment fragment;
        final MMTileBundle bundle;
        TileBundleClickListener(RegionsFragment fragment, MMTileBundle tileBundle){
            this.fragment = fragment;
            this.bundle = tileBundle;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            fragment.openRegionOnMap(bundle);
        }
    }
