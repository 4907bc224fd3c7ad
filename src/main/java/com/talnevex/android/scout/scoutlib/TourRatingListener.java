/*
 * A rating list adapter that also handles rating bar changes for a TourInfoFragment. Each bar's
 * tag holds its row index, which selects which of the owner's four rating fields receives the new
 * value, truncated to an int. Every user change then saves the owner's tour.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.widget.RatingBar;

import com.talnevex.android.scout.core.Logger;

import java.util.List;

class TourRatingListener extends RatingListAdapter {
    final TourInfoFragment owner;
    TourRatingListener(TourInfoFragment owner, Context context, List items, int listItem, int titleTextViewResourceId, int subtitleTextViewResourceId) {
        super(context, items, listItem, titleTextViewResourceId, subtitleTextViewResourceId);
        this.owner = owner;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Integer index = (Integer) ratingBar.getTag();
        // Changes not made by the user, such as ratings set while rows are bound, are ignored, as
        // are bars without an index tag.
        if (index != null && fromUser) {
            switch (index) {
                case 0:
                    this.owner.landscapeRating = (int) rating;
                    Logger.log("TourInfoFragment","Set Landscape:  " + (int) rating);
                    break;
                case 1:
                    this.owner.conditionRating = (int) rating;
                    Logger.log("TourInfoFragment","Set Condition:  " + (int) rating);
                    break;
                case 2:
                    this.owner.techniqueRating = (int) rating;
                    Logger.log("TourInfoFragment","Set Technique:  " + (int) rating);
                    break;
                case 3:
                    this.owner.adventureRating = (int) rating;
                    Logger.log("TourInfoFragment","Set Adventure:  " + (int) rating);
                    break;
                default:
                    break;
            }

            // The tour is saved even for an index outside 0 to 3, where no field changed; a rating
            // of 3.5 is stored as 3.
            this.owner.tour.save();
        }
    }
}
