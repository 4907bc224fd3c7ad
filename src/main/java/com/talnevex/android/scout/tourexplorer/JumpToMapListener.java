/*
 * Opens the map at a received tour location when the user accepts the jump dialog. It builds a new
 * MapActivity fragment, gives it the center-on-position action, the coordinates and the tile
 * bundle id as arguments, and swaps it into the main content container.
 */
package com.talnevex.android.scout.tourexplorer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.scoutlib.ResourceIds2;

/**
 * Listener that is called when the user accepts to jump to the location.
 */
class JumpToMapListener implements DialogInterface.OnClickListener {

    final TourExplorerFragment fragment;
    final double longitude;
    final double latitude;
    final long tileBundleId;

    JumpToMapListener(TourExplorerFragment fragment, double longitude, double latitude, long tileBundleId) {
        this.fragment = fragment;
        this.longitude = longitude;
        this.latitude = latitude;
        this.tileBundleId = tileBundleId;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        Bundle arguments = new Bundle();
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();

        MapActivity mapFragment = new MapActivity();

        arguments.putString("Action", "com.talnevex.android.scout.takwak.CenterMapToPosition");
        arguments.putDouble("com.talnevex.android.scout.Longitude", longitude);
        arguments.putDouble("com.talnevex.android.scout.Latitude", latitude);
        arguments.putLong("com.talnevex.android.scout.TileBundleID", tileBundleId);

        mapFragment.setArguments(arguments);

        // replace removes whatever fragment sits in flContent, such as the Tour Explorer screen,
        // and tags the map "MAP_FRAGMENT" for lookup by tag. The transaction is not added to the
        // back stack.
        ft.replace(ResourceIds2.flContent, mapFragment, "MAP_FRAGMENT");
        ft.setTransitionStyle(4099);
        ft.commit();
    }

}
