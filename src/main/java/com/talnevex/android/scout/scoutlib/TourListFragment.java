/*
 * Lists the user's tours from Tour.loadMyTours, sorted and shown through a TourListAdapter, or a
 * single disabled placeholder row when there are none. Checked states are copied into the
 * application on pause and put back by position on rebuild, but only when the tour count is
 * unchanged. onResume drives refreshTourList, which can also stop GPS updates and, with file
 * sharing on, registers for sync results delivered to onSessionResponse.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnevex.android.scout.core.CloudSynchronization;
import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.map.SessionListener;

import java.util.ArrayList;
import java.util.Collections;

public class TourListFragment
        extends ListFragment
        implements SessionListener {
    /**
     * Keeps its last value while the placeholder adapter is shown, and stays null until a
     * non-empty list is first built.
     */
    TourListAdapter adapter = null;
    private View rootView;
    /**
     * Set by each onResume after the first; refreshTourList clears it only on its skip path, so
     * while the fragment is visible it stays true.
     */
    private boolean pendingRefresh = false;
    private boolean firstResume = true;

    /**
     * Copies the array into a mutable list so callers can sort it; zero tours gives an empty list.
     */
    private ArrayList<Tour> loadTours() {
        ArrayList localArrayList = new ArrayList();

        Tour[] myTours = Tour.loadMyTours();
        for (Tour tour : myTours) {
            localArrayList.add(tour);
        }
        return localArrayList;
    }

    public void refreshTourList() {
        // Only a hidden fragment with a pending refresh skips the rebuild. For example, on a later
        // resume with isVisible false, onResume sets pendingRefresh, this branch clears it and the
        // list is left as it is.
        if (!isVisible() && this.pendingRefresh) {
            this.pendingRefresh = false;
        } else {
            // GPS updates stop only when a tracking service exists, nothing is recording and the
            // app is not navigating, and then only if there is no navigation object or it has not
            // started.
            if ((MainApplication.getInstance().getTrackingService() != null)
                    && (MainApplication.getInstance().getTrackingService().getGpsTacho().getTachoStatus() != RecordingState.Recording)
                    && (!MainApplication.getInstance().isNavigating())) {
                if (MainApplication.getInstance().getTrackingService().getNavigation() == null) {
                    MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
                } else if (!MainApplication.getInstance().getTrackingService().getNavigation().isNavigationStarted()) {
                    MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
                }
            }
            MainApplication.getInstance().onTourListShown();

            if (MainApplication.getInstance().isFileSharingEnabled()) {
                // Registration comes before sync starts, so this sync's result can reach
                // onSessionResponse.
                FileSharingController.getInstance().addListener(this);
                FileSharingController.getInstance().startSynchronizeTours();
            }

            ArrayList<Tour> tours = loadTours();

            if (tours.isEmpty()) {
                ArrayList localArrayList2 = new ArrayList();
                localArrayList2.add(getString(StringResources.no_tours));
                setListAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, localArrayList2));
                getListView().setEnabled(false);
            } else {
                FloatingActionButton btnDelete = (FloatingActionButton) rootView.findViewById(ResourceIds2.btnDelete_checkboxElements);

                // Saved states are matched by position in sorted order, so sorting must come
                // first.
                Collections.sort(tours);

                boolean[] localArray = MainApplication.getInstance().getTourCheckedStates();
                if (localArray != null) {
                    // A count mismatch discards the saved states and hides the delete button. For
                    // example, 3 saved states against 4 tours are discarded, while 4 against 4
                    // copies state i onto tour i.
                    if (tours.size() != localArray.length) {
                        MainApplication.getInstance().setTourCheckedStates(null);
                        if (btnDelete != null) {
                            btnDelete.setVisibility(View.GONE);
                        }
                    } else {
                        for (int i = 0; i < tours.size(); i++) {
                            tours.get(i).setTourChecked(localArray[i]);
                        }
                    }
                }
                this.adapter = new TourListAdapter(getActivity(), tours, btnDelete);
                setListAdapter(this.adapter);
                getListView().setEnabled(true);
            }
        }
    }

    @Override
    public void onSessionResponse(Object o) {
        // Sync callback: rebuilds the list like refreshTourList, but with no tours it leaves the
        // current list untouched instead of showing the placeholder.
        ArrayList<Tour> localArrayList = loadTours();

        if (!localArrayList.isEmpty()) {
            FloatingActionButton btnDelete = (FloatingActionButton) rootView.findViewById(ResourceIds2.btnDelete_checkboxElements);

            Collections.sort(localArrayList);
            boolean[] localArray = MainApplication.getInstance().getTourCheckedStates();
            if (localArray != null) {
                if (localArrayList.size() != localArray.length) {
                    MainApplication.getInstance().setTourCheckedStates(null);
                    if (btnDelete != null) {
                        btnDelete.setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < localArrayList.size(); i++) {
                        localArrayList.get(i).setTourChecked(localArray[i]);
                    }
                }
            }
            this.adapter = new TourListAdapter(getActivity(), localArrayList, btnDelete);
            setListAdapter(this.adapter);
            getListView().setEnabled(true);

            // ApplicationActionTask is posted to the UI thread after the new adapter is set.
            ApplicationActionTask appTask = new ApplicationActionTask(this);
            getActivity().runOnUiThread(appTask);
        }
    }

    /**
     * Stores each tour's checked flag by adapter position. For example, tours A, B, C with only B
     * checked store {false, true, false}. A null or empty adapter stores nothing, so any earlier
     * snapshot remains.
     */
    public void saveCheckedState() {
        if (this.adapter != null) {
            this.adapter.tours.size();
            if (this.adapter.tours.size() > 0) {
                boolean[] checked = new boolean[this.adapter.tours.size()];

                for (int j = 0; j < this.adapter.tours.size(); j++) {
                    checked[j] = ((Tour) this.adapter.tours.get(j)).getTourChecked();
                }
                MainApplication.getInstance().setTourCheckedStates(checked);
            }
        }
        // Undoes the registration made in refreshTourList.
        FileSharingController.getInstance().removeListener(this);
    }

    /**
     * Rebuilds the list without the GPS, tour-shown and sync steps of refreshTourList; the sync
     * menu action uses it.
     */
    public void reloadTours() {
        ArrayList<Tour> localArrayList = loadTours();
        if (localArrayList.isEmpty()) {
            ArrayList localArrayList2 = new ArrayList();
            localArrayList2.add(getString(StringResources.no_tours));
            setListAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, localArrayList2));
            getListView().setEnabled(false);
        } else {
            FloatingActionButton btnDelete = (FloatingActionButton) rootView.findViewById(ResourceIds2.btnDelete_checkboxElements);

            Collections.sort(localArrayList);
            boolean[] localArray = MainApplication.getInstance().getTourCheckedStates();
            if (localArray != null) {
                if (localArrayList.size() != localArray.length) {
                    MainApplication.getInstance().setTourCheckedStates(null);
                    if (btnDelete != null) {
                        btnDelete.setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < localArrayList.size(); i++) {
                        localArrayList.get(i).setTourChecked(localArray[i]);
                    }
                }
            }
            this.adapter = new TourListAdapter(getActivity(), localArrayList, btnDelete);
            setListAdapter(this.adapter);
            getListView().setEnabled(true);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(getString(StringResources.tours_delete));
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton(android.R.string.yes, new TourDeleteConfirmListener(this));
        alertBuilder.setNegativeButton(android.R.string.no, new EmptyClickListener(this));

        // rootView comes from onCreateView, which runs before this method, and the layout must
        // contain this button because it is used without a null check.
        FloatingActionButton btnDelete = (FloatingActionButton) rootView.findViewById(ResourceIds2.btnDelete_checkboxElements);
        btnDelete.setOnClickListener(new ShowDialogClickListener(this, alertBuilder));

        ArrayList<Tour> tours = loadTours();
        if (tours.isEmpty()) {
            ArrayList localArrayList2 = new ArrayList();
            localArrayList2.add(getString(StringResources.no_tours));
            setListAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, localArrayList2));
            getListView().setEnabled(false);
        } else {
            Collections.sort(tours);
            boolean[] localArray = MainApplication.getInstance().getTourCheckedStates();
            if (localArray != null) {
                if (tours.size() != localArray.length) {
                    MainApplication.getInstance().setTourCheckedStates(null);
                    if (btnDelete != null) {
                        btnDelete.setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < tours.size(); i++) {
                        tours.get(i).setTourChecked(localArray[i]);
                    }
                }
            }
            this.adapter = new TourListAdapter(getActivity(), tours, btnDelete);
            setListAdapter(this.adapter);
            getListView().setEnabled(true);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Items missing from the inflated menu are simply skipped.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(LayoutIds2.toolbar, menu);
        MenuItem item = menu.findItem(ResourceIds2.action_sync_tours);
        if (item != null) {
            item.setVisible(true);
        }
        item = menu.findItem(ResourceIds2.action_delete_tours);
        if (item != null) {
            item.setVisible(true);
        }
        item = menu.findItem(ResourceIds2.action_settings);
        if (item != null) {
            item.setVisible(true);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(LayoutIds.default_list, container, false);
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The placeholder list is disabled, which keeps its String row from reaching this Tour cast.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        Tour localTour = (Tour) l.getItemAtPosition(position);
        Intent toursAction = new Intent(getActivity(), ContainerActivity.class);
        toursAction.setAction("TOUR_INFO_FRAGMENT");
        toursAction.putExtra("tourId", localTour.getId());
        startActivity(toursAction);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ResourceIds2.action_sync_tours) {
            // The list reloads right after the sync request returns, showing whatever tours are
            // stored at that moment.
            CloudSynchronization.getInstance().doTourSynchronization(1);
            reloadTours();
            return true;
        }
        if (itemId == ResourceIds2.action_settings) {
            Intent settingsAction1 = new Intent(getActivity(), ContainerActivity.class);
            settingsAction1.setAction("SETTINGS_FRAGMENT");
            startActivity(settingsAction1);
            return true;
        }
        if (itemId == ResourceIds2.action_delete_tours) {
            AlertDialog.Builder settingsAction = new AlertDialog.Builder(getActivity());
            settingsAction.setTitle(StringResources.tours_delete_all);
            settingsAction.setPositiveButton(StringResources.yes, new TourDeleteDialogListener(this));
            settingsAction.setNegativeButton(StringResources.no, new EmptyDeDialogListener(this));
            AlertDialog deleteDialog = settingsAction.create();
            deleteDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        // Saving on every pause lets the next rebuild restore the checked states.
        saveCheckedState();
    }

    /**
     * The first resume refreshes without marking a pending refresh; each later resume sets it
     * before refreshing.
     */
    public void onResume() {
        super.onResume();
        if (!this.firstResume) {
            this.pendingRefresh = true;
        } else {
            this.firstResume = false;
        }
        refreshTourList();
    }

    /**
     * Nothing goes into the bundle; checked states are kept in the application instead.
     */
    public void onSaveInstanceState(Bundle outState) {
    }
}
