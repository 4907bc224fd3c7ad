/*
 * Click handler that starts the city search activity as a pick request with a callback flag, and
 * its result goes back to the routing settings activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;

class RoutingCityPickListener implements android.view.View.OnClickListener {
        final RoutingSettingActivity activity;
        RoutingCityPickListener(RoutingSettingActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setClass(activity.getApplicationContext(), RoutingSearchCityActivity.class);
            intent.putExtra("doCallback", true);
            // Request code 20 is the value the settings activity's onActivityResult must match to
            // handle this result.
            activity.startActivityForResult(intent, 20);
        }
    }
