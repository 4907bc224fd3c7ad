/*
 * Opens the city search screen without transition animation, passing doCallback true and target 1;
 * the result returns to the routing activity's onActivityResult under request code 10.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;

class OpenCitySearchListener implements View.OnClickListener {
  final RoutingActivity activity;

   OpenCitySearchListener(RoutingActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      Intent switcher = new Intent();
      switcher.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      switcher.putExtra("doCallback", true);
      switcher.putExtra("target", 1);
      switcher.setClass(view.getContext(), RoutingSearchCityActivity.class);
      activity.startActivityForResult(switcher, 10);
   }
 }
