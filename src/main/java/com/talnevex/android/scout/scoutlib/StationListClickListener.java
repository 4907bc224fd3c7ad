package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Station;

import java.util.ArrayList;

/**
 * OnClickListener, acting when the player clicks a station button.
 * If the station is visible (or unknown), it is set to be the new mission
 * and the main activity is called; otherwise a toast is shown.
 */
class StationListClickListener implements View.OnClickListener
{
    final MissionExpandableListAdapter adapter;
    /** Entries of the stations available. */
    final ArrayList items;
    /** Index of this station's entry. */
    final int position;

    StationListClickListener(MissionExpandableListAdapter adapter_, ArrayList items_, int position_)
    {
      adapter = adapter_;
      items = items_;
      position = position_;
    }

    @Override
    public void onClick(View v)
    {
      // Entries must be ResultEntry; any other type throws ClassCastException.
      Station s = Bsfv.getInstance().getStationById(((ResultEntry)items.get(position)).index);
      // Proceeds when no station has this id or the station is visited; otherwise only a toast
      // appears.
      if (s == null || s.isVisited())
      {
        Bsfv.getInstance().selectStationById(((ResultEntry)items.get(position)).index);

        Intent intent = new Intent();
        intent.setClass(adapter.activity, MainActivity.class);
        intent.setAction("com.talnevex.android.scout.talnevex.SetMission");
        // CLEAR_TOP closes activities above an existing MainActivity in the task before it
        // receives the SetMission action.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(intent);
      }
      else
        Toast.makeText(adapter.activity, adapter.activity.getString(StringResources.toast_bsfv_station_not_visible), Toast.LENGTH_SHORT).show();
    }
}
