/*
 * Click handler for the tour editor's save/edit toggle. In edit mode it copies the name field and
 * the four ratings into the tour, saves it and starts tour synchronization if file sharing is on.
 * In either mode it then flips edit mode and refreshes the rating views.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.EditText;

import com.talnevex.android.scout.core.FileSharingController;

class TourSaveClickListener implements android.view.View.OnClickListener {

    final TourInfoFragment tourEditor;

    final EditText nameField;

    TourSaveClickListener(TourInfoFragment tourEditor, EditText nameField) {

        this.tourEditor = tourEditor;
        this.nameField = nameField;
    }

    @Override
    public void onClick(android.view.View v) {

        if (tourEditor.editable) {

            tourEditor.tour.setName(nameField.getText().toString());
            tourEditor.tour.setRatingLandscape(tourEditor.landscapeRating);
            tourEditor.tour.setRatingCondition(tourEditor.conditionRating);
            tourEditor.tour.setRatingTechnique(tourEditor.techniqueRating);
            tourEditor.tour.setRatingAdventure(tourEditor.adventureRating);
            tourEditor.tour.save();
            if(MainApplication.getInstance().isFileSharingEnabled())
                FileSharingController.getInstance().startSynchronizeTours();
        }

        // Runs after the save so edited values are stored before the editor leaves edit mode; when
        // the editor was not editable, this only switches it into edit mode.
        tourEditor.setEditMode(!tourEditor.editable);
        tourEditor.applyRatings();
        tourEditor.refreshRatingAdapter();
    }

}
