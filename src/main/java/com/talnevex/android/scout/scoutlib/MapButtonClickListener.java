package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.wasp.WaspManager;

/**
 * This Listener handles Buttons in MapActivity
 *
 */
class MapButtonClickListener implements View.OnClickListener {
  final MapActivity activity;

   MapButtonClickListener(MapActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      //check if Wasp Recording
      if (MainApplication.getInstance().isWaspRecording()) {
         // While Wasp records, a click adds a pile only in woodpile mode and otherwise does
         // nothing; no waypoint is added.
         if (WaspManager.getInstance().isWoodpileMode()) {
          activity.addPileAtCameraPosition();
        }
      } else {
        //No Wasp Recording
        activity.addWaypoint();
      }

   }
}
