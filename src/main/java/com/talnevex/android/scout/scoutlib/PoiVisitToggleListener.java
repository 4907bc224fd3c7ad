/*
 * Toggles a POI's visited state by shifting its category number by 26 and saving it, and updates
 * the button label to match the new state.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.Button;

import com.talnevex.android.scout.core.Poi;

/**
 * Flips the state of the POI: visited or not.
 */
class PoiVisitToggleListener implements View.OnClickListener
{
  final WaypointInfoFragment host;
  final Button button;

  PoiVisitToggleListener(WaypointInfoFragment host_, Button button_)
  {
    host = host_;
    button = button_;
  }

  @Override
  public void onClick(View v)
  {
    Poi poi = new Poi(host.poiId);
    int category = poi.getCategory();
    // Categories up to 26 count as not visited: 5 becomes 31 and the label shows visited; 31 then
    // becomes 5 again.
    if (category <= 26)
    {
      category += 26;
      button.setText(host.getString(StringResources.wp_visit_true));
    }
    else
    {
      category -= 26;
      button.setText(host.getString(StringResources.wp_visit_false));
    }
    poi.setCategory(category);
    poi.save();
  }
}
