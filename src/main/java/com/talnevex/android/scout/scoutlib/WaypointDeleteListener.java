/*
 * On confirmation, deletes the waypoint whose id the info fragment holds, then, when file sharing
 * is enabled, rewrites the shared waypoint file and asks the media scanner to index wp.gpx in the
 * waypoints directory. If the deleted waypoint was the active target, the application's active id
 * is reset to -1 and targeting is switched off, and the fragment's activity then goes back.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;

import java.io.File;

class WaypointDeleteListener implements DialogInterface.OnClickListener {
   final WaypointInfoFragment fragment;

   WaypointDeleteListener(WaypointInfoFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(DialogInterface dialog, int which) {
      Poi poi =new Poi(fragment.poiId);
      poi.delete();
      if (MainApplication.getInstance().isFileSharingEnabled()) {
         FileSharingController.getInstance().saveWaypoints(null);
         // let the media scanner pick up the rewritten waypoint file
         final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
         scanIntent.setData(Uri.fromFile(new File(FileSharingController.getInstance().getWaypointsDirectory() + "/wp.gpx"))); //$NON-NLS-1$
         fragment.getActivity().sendBroadcast(scanIntent);
      }
      if (MainApplication.getInstance().getActivePoiId() == fragment.poiId) {
         MainApplication.getInstance().setActivePoiId(-1L);
         MainApplication.getInstance().setPoiTargetActive(false);
      }
      fragment.getActivity().onBackPressed();
   }
}
