/*
 * On click, deletes every track and tour through WaspManager, then reloads the host fragment's
 * track list so it no longer shows them.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.wasp.WaspManager;

class WaspStopListener implements DialogInterface.OnClickListener {
  final TrackListFragment host;

   WaspStopListener(TrackListFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      WaspManager.getInstance().deleteAllTracksAndTours();
      this.host.loadTrackList();
   }
}
