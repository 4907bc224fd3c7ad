/*
 * Handles the edit and save button of the waypoint info screen as a small state machine over the
 * fragment's mode. In view mode a click unlocks the title, map position, distance and bearing
 * inputs and switches the buttons to save. In edit mode it saves the existing waypoint, and in new
 * mode it creates one; both then return to view mode with inputs locked and the keyboard hidden.
 * When file sharing is enabled, a save also exports the waypoints and sends a media scanner
 * broadcast for the export file.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;

import java.io.File;

class WaypointEditClickListener implements View.OnClickListener {
    final WaypointInfoFragment owner;
    final EditText titleEdit;
    final TextView infoLabel;
    /**
     * editButton, cancelButton, extraButton and saveButton here only have their visibility
     * switched, while the owner's own editButton has its text changed.
     */
    final Button editButton;
    final Button cancelButton;
    final Button extraButton;
    final Button saveButton;

    WaypointEditClickListener(WaypointInfoFragment owner, EditText titleEdit, TextView infoLabel,
        Button editButton, Button cancelButton, Button extraButton, Button saveButton) {
        this.owner = owner;
        this.titleEdit = titleEdit;
        this.infoLabel = infoLabel;
        this.editButton = editButton;
        this.cancelButton = cancelButton;
        this.extraButton = extraButton;
        this.saveButton = saveButton;
    }

    @Override
    public void onClick(View view) {
        RelativeLayout layout;
        Activity activity;
        // Anything other than MODE_NEW is handled as MODE_EDIT (save) or MODE_VIEW (start
        // editing); any other mode value does nothing.
        if(this.owner.mode != WaypointInfoFragment.MODE_NEW) {
            if(this.owner.mode == WaypointInfoFragment.MODE_EDIT) {
                // Built with the fragment's existing poiId, unlike the new-waypoint branch, which
                // starts from -1.
                Poi poi = new Poi(this.owner.poiId);
                poi.setTitle(this.titleEdit.getText().toString());
                double longitude = this.owner.mapHelper.getLongitude();
                double latitude = this.owner.mapHelper.getLatitude();
                // The waypoint is saved only when both coordinates differ from NO_VALUE; otherwise
                // nothing is stored, yet the screen still switches to view mode and the fragment's
                // poi is replaced by the unsaved object.
                if(longitude != WaypointInfoFragment.NO_VALUE && latitude != WaypointInfoFragment.NO_VALUE) {
                    poi.setLatLng(latitude, longitude);
                    poi.save();
                    Intent intent;
                    // With file sharing on, all waypoints are written out before the scan
                    // broadcast is sent for the export file.
                    if(MainApplication.getInstance().isFileSharingEnabled()) {
                        FileSharingController.getInstance().saveWaypoints((String)null);
                        intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(new File("file://" + FileSharingController.getInstance().getWaypointsDirectory() + "/wp" + ".gpx")));
                        this.owner.getActivity().sendBroadcast(intent);
                    }
                }

                // Leaving edit mode: inputs are locked, the label returns to the info text, and
                // only edit, cancel and, when search is enabled, the extra button stay visible.
                this.owner.poi = poi;
                this.titleEdit.setEnabled(false);
                this.owner.mapHelper.setEnabled(false);
                this.owner.distanceEdit.setEnabled(false);
                this.owner.bearingEdit.setEnabled(false);
                this.owner.editButton.setText(this.owner.getString(StringResources.wp_edit));
                this.infoLabel.setText(this.owner.getString(StringResources.wp_info));
                this.owner.mode = WaypointInfoFragment.MODE_VIEW;
                this.editButton.setVisibility(View.VISIBLE);
                this.cancelButton.setVisibility(View.VISIBLE);
                if(MainApplication.getInstance().isSearchEnabled()) {
                    this.extraButton.setVisibility(View.VISIBLE);
                }

                this.saveButton.setVisibility(View.GONE);
                // Focus moves to the layout so no input keeps it, and the soft keyboard is closed
                // with flag 2, HIDE_NOT_ALWAYS.
                layout = (RelativeLayout)this.owner.rootView.findViewById(ResourceIds2.wp_layout);
                if(layout != null) {
                    layout.requestFocus();
                    activity = this.owner.getActivity();
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(layout.getWindowToken(), 2);
                }
            } else if(this.owner.mode == WaypointInfoFragment.MODE_VIEW) {
                // Entering edit mode reverses the save branch: inputs are unlocked, the label
                // shows the edit text and only the save button is visible.
                this.owner.mapHelper.setEnabled(true);
                this.owner.distanceEdit.setEnabled(true);
                this.owner.bearingEdit.setEnabled(true);
                this.owner.editButton.setText(this.owner.getString(StringResources.wp_save));
                this.infoLabel.setText(this.owner.getString(StringResources.wp_edit));
                this.titleEdit.setEnabled(true);
                this.owner.mode = WaypointInfoFragment.MODE_EDIT;
                this.editButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                if(MainApplication.getInstance().isSearchEnabled()) {
                    this.extraButton.setVisibility(View.GONE);
                }

                this.saveButton.setVisibility(View.VISIBLE);
                // Without a current position the fragment's disableInputs is called right after
                // the inputs were enabled.
                if(MainApplication.getInstance().getCurrentPosition() == null) {
                    this.owner.disableInputs();
                }
            }
        } else {
            // A new waypoint starts with id -1; the fragment's poiId is copied from it only when
            // the coordinates were valid and save() ran.
            Poi newPoi = new Poi(-1L);
            newPoi.setTitle(this.titleEdit.getText().toString());
            double longitude = this.owner.mapHelper.getLongitude();
            double latitude = this.owner.mapHelper.getLatitude();
            if(longitude != WaypointInfoFragment.NO_VALUE && latitude != WaypointInfoFragment.NO_VALUE) {
                newPoi.setLatLng(latitude, longitude);
                newPoi.save();
                this.owner.poiId = newPoi.getId();
                Intent scanIntent;
                if(MainApplication.getInstance().isFileSharingEnabled()) {
                    FileSharingController.getInstance().saveWaypoints((String)null);
                    scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    scanIntent.setData(Uri.fromFile(new File("file://" + FileSharingController.getInstance().getWaypointsDirectory() + "/wp" + ".gpx")));
                    this.owner.getActivity().sendBroadcast(scanIntent);
                }
            }

            // The rest mirrors the edit-save branch, so both paths end in view mode with the same
            // button states and the keyboard hidden.
            this.owner.poi = newPoi;
            this.owner.editButton.setText(this.owner.getString(StringResources.wp_edit));
            this.infoLabel.setText(this.owner.getString(StringResources.wp_info));
            this.owner.mode = WaypointInfoFragment.MODE_VIEW;
            this.titleEdit.setEnabled(false);
            this.owner.mapHelper.setEnabled(false);
            this.owner.distanceEdit.setEnabled(false);
            this.owner.bearingEdit.setEnabled(false);
            this.editButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
            if(MainApplication.getInstance().isSearchEnabled()) {
                this.extraButton.setVisibility(View.VISIBLE);
            }

            this.saveButton.setVisibility(View.GONE);
            layout = (RelativeLayout)this.owner.rootView.findViewById(ResourceIds2.wp_layout);
            if(layout != null) {
                layout.requestFocus();
                activity = this.owner.getActivity();
                InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(layout.getWindowToken(), 2);
            }
        }

    }
}
