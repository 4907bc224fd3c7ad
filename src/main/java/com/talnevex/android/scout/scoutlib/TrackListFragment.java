/*
 * Lists the saved tracks from WaspManager and drives the dialogs around them: importing GPX files
 * from the GPX directory, showing per-track options, renaming, exporting, deleting one track and
 * deleting all tracks. loadTrackList fills the list with track names and installs
 * TrackItemClickListener2, and the dialog builders pass this fragment to listener classes that
 * call back into its package-private methods such as importTrackFile and loadTrackList. The
 * delete-all menu entry and the per-track options depend on WaspManager's woodpile mode.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.wasp.WaspManager;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.ormlite.Repository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class {@link TrackListFragment} ist used to display a list of saved tracks on <i>tracks</i> screen.
 */

public class TrackListFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadTrackList calls getListView, which needs the fragment's view to exist, as it does by
        // now.
        loadTrackList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(LayoutIds2.track, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // For ListFragment to find its list, this layout must hold a ListView with the standard
        // android list id.
        View rootView = inflater.inflate(LayoutIds.default_list, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.track_import_menu) {
            showImportDialog();
        } else if (item.getItemId() == ResourceIds2.track_delete_all_tracks_menu) {
            confirmDeleteAllTracks();
        }
        // Returns true for every item, including ones not matched here, marking them as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(ResourceIds2.track_delete_all_tracks_menu);
        if (item != null) {
            // Delete all is offered only in woodpile mode.
            if (!WaspManager.getInstance().isWoodpileMode()) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lists the files GpxFileFilter accepts in the GPX directory as a pick list; returns false
     * with no dialog when the directory is missing, unreadable or has no matching file.
     */
    private boolean showImportDialog() {
        String trackDirectory = MainApplication.getInstance().getGpxDirectory();
        String[] files = new File(trackDirectory).list(new GpxFileFilter(this));
        if ((files != null) && ( files.length != 0 )) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(StringResources.dialog_track_titel));
            builder.setItems(files, new SelectFileClickListener(this, trackDirectory, files));
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the adapter from WaspManager's tracks; a null or empty result shows one no_tracks
     * line and disables the list so it cannot be tapped.
     */
    final void loadTrackList() {
        List<Track> tracks = WaspManager.getInstance().getAllTracks();
        ArrayList<String> list = new ArrayList<String>();
        ListView listWidget = getListView();
        if (tracks != null) {
            if (tracks.isEmpty()) {
                list.add(getString(StringResources.no_tracks));
                listWidget.setEnabled(false);
            } else {
                // -1 stands for no recording track; otherwise the track being recorded is left
                // out, e.g. ids 3, 7 and 9 with 7 recording give two names.
                long recTrackId = -1;
                if (WaspManager.getInstance().getRecordingTrack() != null) {
                    recTrackId = WaspManager.getInstance().getRecordingTrack().getId();
                }
                // build track title list
                for (Track track : tracks) {
                    if (track.getId() != recTrackId) {
                        list.add(track.getTrackName());
                    }
                }
                listWidget.setEnabled(true);
            }
        } else {
            list.add(getString(StringResources.no_tracks));
            listWidget.setEnabled(false);
        }
        this.setListAdapter(
                new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1,
                        list));
        listWidget.setOnItemClickListener(new TrackItemClickListener2(this, tracks));
    }

    /**
     * Asks for confirmation before deleting the track with the given id; DeleteTourListener does
     * the delete on yes.
     */
    final void confirmDeleteTrack(long id) {
        AlertDialog.Builder builder = 
                new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringResources.dialog_track_delete_title));
        builder.setMessage(StringResources.dialog_track_delete_text);
        builder.setOnCancelListener(new EmptyCancelListener(this));
        builder.setPositiveButton(getString(StringResources.yes), new DeleteTourListener(this, id));
        builder.setNegativeButton(getString(StringResources.no), new ConfirmDialogListener(this));
        builder.create().show();
    }

    /**
     * Imports a GPX file into a Tour, copies its GPX and name into a new Track stored through
     * Repository, then renames the tour to the track's id. Returns false when Tour.importGpxFile
     * reports -1.
     */
    final boolean importTrackFile(String oldPath, String oldName) {
        long imported = Tour.importGpxFile(oldPath, oldName);
        if (imported == -1) {
            return false;
        }

        Tour tour = new Tour(imported);
        String trackGpx = tour.encodeGpx();

        Track track = new Track();
        track.setTrackName(tour.getName());
        track.setTrackGPX(trackGpx);

        // The track's id is read only after create, so this call must come before the tour is
        // renamed.
        Repository.create(track);

        tour.setName(Long.toString(track.getId()));
        tour.save();

        return true;
    }

    /**
     * Shows a text field for a new name; TrackRenameClickListener applies it on OK.
     */
    final void showRenameDialog(long id) {
        AlertDialog.Builder builder = 
                new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringResources.map_track_name_title));
        builder.setMessage(getString(StringResources.map_track_name_text));

        final EditText input = 
                new EditText(getActivity());

        builder.setView(input);

        builder.setOnCancelListener(new EmptyCancelListener3(this));
        builder.setPositiveButton(getString(StringResources.map_track_save_ok), new TrackRenameClickListener(this, input, id));
        builder.setNegativeButton(getString(StringResources.map_track_save_cancel), new NoOpDialogListener(this));
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // Focus is requested after show so the field is ready for typing.
        input.requestFocus();

    }

    /**
     * Same layout as the rename dialog, but OK hands the typed name and track id to
     * TrackExportClickListener to write a GPX file.
     */
    final void showExportDialog(long trackId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringResources.map_track_export_title));
        builder.setMessage(getString(StringResources.map_track_export_text));

        final EditText input = new EditText(getActivity());

        builder.setView(input);

        builder.setOnCancelListener(new CancelListener3(this));
        builder.setPositiveButton(getString(StringResources.map_track_save_ok), new TrackExportClickListener(this, input, trackId));
        builder.setNegativeButton(getString(StringResources.map_track_save_cancel), new DismissClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        input.requestFocus();
    }

    /**
     * Outside woodpile mode the menu has three entries (show on map, export, cancel); in woodpile
     * mode five (show, export, rename, delete, cancel), with cancel moved from index 2 to 4. stand
     * tells TrackDialogClickListener which layout was used.
     */
    final void showTrackOptions(final long trackId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringResources.dialog_track_titel));
        boolean stand = !WaspManager.getInstance().isWoodpileMode();
        String[] items = new String[!WaspManager.getInstance().isWoodpileMode() ? 3 : 5]; // translated strings

        items[0] = getString(StringResources.dialog_track_show_track_on_map);
        items[1] = getString(StringResources.dialog_track_export_track);
        int cancel = 2;
        if (WaspManager.getInstance().isWoodpileMode()) {
            items[2] = getString(StringResources.dialog_track_rename_track);
            items[3] = getString(StringResources.dialog_track_delete_track);
            cancel = 4;
        }
        items[cancel] = getString(StringResources.dialog_cancel);
        builder.setItems(items, new TrackDialogClickListener(this, trackId, stand));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation before removing all tracks; the yes button runs WaspStopListener.
     */
    private void confirmDeleteAllTracks() {
        AlertDialog.Builder builder = 
                new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringResources.track_delete_all_tracks_title));
        builder.setMessage(StringResources.track_delete_all_tracks_text);
        builder.setOnCancelListener(new NoOpCancelListener(this));
        builder.setPositiveButton(getString(StringResources.yes), new WaspStopListener(this));
        builder.setNegativeButton(getString(StringResources.no), new TrackListNoOpClickListener(this));
        builder.create().show();
    }

}
