/*
 * Handles the choice made in a pile options dialog on the map. Index 0 opens the pile editor: the
 * beet pile list in beet mode, otherwise the wood pile editor. Every other index is compared in
 * turn with the option indices supplied by the caller. Each choice either loads a track as a tour,
 * assigns or clears the pile's track, starts marker snapping, or changes the archive flag.
 * Branches that change data rebuild the POIs and refresh the map's waypoints so that the map shows
 * the change.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.peltevio.android.beetscout.BeetPileListActivity;
import com.peltevio.android.woodpecker.PileEditActivity;
import com.talnevex.android.scout.wasp.WaspManager;

class PileOptionDialogListener implements DialogInterface.OnClickListener
{
  /**
   * Map screen that starts activities and receives refresh and render requests.
   */
  final MapActivity activity;
  /**
   * Pile id as text; it is passed as an intent extra and parsed to a number where a numeric id is
   * needed.
   */
  final String pileId;
  /**
   * The option fields are dialog item indices, which vary with the menu the caller built; the
   * caller must keep them distinct, because the else-if chain takes the first match.
   */
  final int firstOption;
  final int secondOption;
  final int thirdOption;
  final int fourthOption;
  final int fifthOption;
  /**
   * Numeric item id used only by the two archive branches.
   */
  final long itemId;
  final int sixthOption;
  final int seventhOption;

  PileOptionDialogListener(MapActivity activity_, String pileId_, int firstOption_, int secondOption_, int thirdOption_, int fourthOption_, int fifthOption_, long itemId_, int sixthOption_, int seventhOption_)
  {
    activity = activity_;
    pileId = pileId_;
    firstOption = firstOption_;
    secondOption = secondOption_;
    thirdOption = thirdOption_;
    fourthOption = fourthOption_;
    fifthOption = fifthOption_;
    itemId = itemId_;
    sixthOption = sixthOption_;
    seventhOption = seventhOption_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Index 0 is tested first, so an option field set to 0 never runs its own branch.
    if (which == 0)
    {
      if (WaspManager.getInstance().isBeetMode())
      {
        Intent intent = new Intent();
        intent.setClass(activity.getActivity(), BeetPileListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("beetPileId", pileId);
        activity.startActivity(intent);
      }
      else
      {
        Intent intent = new Intent();
        intent.setClass(activity.getActivity(), PileEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("woodpileId", pileId);
        activity.startActivity(intent);
      }
    }
    else if (which == firstOption)
    {
      // Loads the track linked to this pile as a tour.
      long trackId = WaspManager.getInstance().getTrackIdByWoodpile(Long.parseLong(pileId));
      // Nothing happens when the pile's track is the one being recorded now.
      if (trackId != WaspManager.getInstance().getRecordingTrackId())
      {
        long tourId = WaspManager.getInstance().importTrackAsTour(trackId);
        // A tour id of -1 means no tour was made, so only the map display is skipped; POIs and
        // waypoints are still refreshed.
        if (tourId != -1)
        {
          activity.showTourOnMap(tourId);
        }
        WaspManager.getInstance().rebuildPois();
        activity.refreshWaypoints();
      }
    }
    else if (which == secondOption)
    {
      /* Assign Track. */
      WaspManager.getInstance().setTrackFromName(pileId, MainApplication.getInstance().getActiveTourId());
      WaspManager.getInstance().rebuildPois();
      activity.refreshWaypoints();
    }
    else if (which == thirdOption)
    {
      /* Snap Marker. */
      long markerId = -1;
      try
      {
        markerId = Long.parseLong(pileId);
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
      // -1 marks a failed parse, so a non-numeric id shows nothing and does not enter overwrite
      // mode.
      if (markerId != -1)
      {
        activity.showToast(WaspManager.getInstance().getLocalizedString(StringResources.toast_woodpile_marker_help), Toast.LENGTH_SHORT);
        activity.scheduleModeReset();
        activity.requestRender();
        WaspManager.getInstance().selectPoiByWoodpile(markerId);
        // Overwrite mode stays on after this click; choosing the cancel option is what turns it
        // off.
        WaspManager.getInstance().setOverwrite(true);
      }
    }
    else if (which == fourthOption)
    {
      /* Clear Track. */
      WaspManager.getInstance().clearWoodpileTrack(pileId, MainApplication.getInstance().getActiveTourId());
      WaspManager.getInstance().rebuildPois();
      activity.refreshWaypoints();
    }
    else if (which == fifthOption)
    {
      /* Set in archive. */
      WaspManager.getInstance().setWoodpileInArchive(itemId, true);
      WaspManager.getInstance().rebuildPois();
      activity.refreshWaypoints();
    }
    else if (which == sixthOption)
    {
      /* Set NOT in archive. */
      WaspManager.getInstance().setWoodpileInArchive(itemId, false);
      WaspManager.getInstance().rebuildPois();
      activity.refreshWaypoints();
    }
    else if (which == seventhOption)
    {
      /* Cancel. */
      WaspManager.getInstance().setOverwrite(false);
    }
  }
}
