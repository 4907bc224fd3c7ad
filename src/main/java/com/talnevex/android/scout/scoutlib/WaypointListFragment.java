/*
 * Shows the user's saved POIs as a list with per-item checks, an add button and a delete button,
 * and keeps the list in step with file-sharing sessions. Each list build loads all POIs, sorts
 * them and reapplies a checked-flag array held by MainApplication; releaseResources writes that
 * array back on pause so the checks survive leaving the screen. onActivityCreated wires the
 * buttons and fills the list once, every onResume calls refreshPois, and onPause undoes the
 * listener and receiver registrations refreshPois made. Item clicks and menu items launch
 * ContainerActivity or confirmation dialogs.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.map.SessionListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * As a SessionListener it is added to FileSharingController in refreshPois and removed in
 * releaseResources, so onSessionResponse only arrives while the fragment is resumed.
 */
public class WaypointListFragment extends ListFragment implements SessionListener {

    /**
     * Holds the adapter from the last non-empty build; releaseResources reads the checked flags
     * from it, and it stays null until POIs have been shown.
     */
    PoiListAdapter adapter = null;

    private android.view.View rootView;

    /**
     * skipNextUpdate is private and the shown code only ever sets it to false; firstResume tells
     * the first onResume apart from later ones.
     */
    private boolean skipNextUpdate = false, firstResume = true;

    /**
     * Loads the user's POIs.
     * @return
     * a list of Poi objects, possibly empty
     */
    private ArrayList<Poi> loadPois()
    {
        // A fresh list is returned, so sorting reorders only this list, while the Poi objects
        // themselves are shared with whatever loadMyPois returned.
        ArrayList<Poi> pois = new ArrayList<Poi>();
        for (Poi p : Poi.loadMyPois())
            pois.add(p);

        return pois;
    }

    /**
     * Reloads the poi list.
     */
    public void refreshPois()
    {
		/* 
		 * update only if view is invisible or 
		 * skipping next update has not been specified
		 */
		if( isVisible() && skipNextUpdate )
		{
			/* perform the update next time */
			skipNextUpdate = false;
			// Skips the whole refresh, including GPS shutdown and session registration, and clears
			// the flag so the next call runs in full.
			return;
		}
		else
		{
			// GPS updates are stopped only when a tracking service exists, its tacho is not
			// recording, and the location is not marked in use elsewhere.
			if( MainApplication.getInstance().getTrackingService() != null && 
			    ( MainApplication.getInstance().getTrackingService().getGpsTacho().getTachoStatus() != RecordingState.Recording && 
			    	!MainApplication.getInstance().isLocationInUse()) 
			  )
	        {
	        	// An active group keeps GPS running: updates stop only when there is no group
	        	// service or its group is inactive.
	        	if( MainApplication.getInstance().getGroupService() == null )
	        		MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
	        	else if( !MainApplication.getInstance().getGroupService().isGroupActive() )
	        		MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
	        }
		}
		
        MainApplication.getInstance().onWaypointListShown();

        // Registers for session responses before starting waypoint synchronization, so the reply
        // reaches onSessionResponse and rebuilds the list.
        if (MainApplication.getInstance().isFileSharingEnabled())
		{
            FileSharingController.getInstance().addListener(this);
            FileSharingController.getInstance().startSynchronizeWaypoints();
		}

        ArrayList<Poi> l = loadPois();
        // With no POIs, a single String row saying there are no waypoints replaces the POI
        // adapter.
        if( l.isEmpty() )
        {
			ArrayList<String> entries = new ArrayList<String>();
			entries.add(getString(StringResources.no_waypoints));
			ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(), 
					   android.R.layout.simple_list_item_1, 
                       entries);
            setListAdapter(adapt);
            // The list is disabled while it holds the String placeholder, since onListItemClick
            // casts every item to Poi; the GPS position receiver registered next is unregistered
            // in releaseResources.
            getListView().setEnabled(false);
            /* register the GPS pos receiver */
            getActivity().registerReceiver(poiChangeReceiver, 
            		new IntentFilter(TrackingService.gpsPositionUpdateIntent));
        }
        else
        {
            // The delete button is passed to the adapter and is hidden below when stored checks
            // are discarded.
            FloatingActionButton deletePoisButton = (FloatingActionButton)rootView.findViewById(ResourceIds2.btnDeletePoi_checkboxElements);
            // Sorting must come before restoring checks, because the saved flags are indexed by
            // position in the sorted list shown last time.
            Collections.sort(l);
            boolean[] checked = MainApplication.getInstance().getCheckedPois();
            if(checked != null){
                // A length mismatch means positions no longer line up, so all saved checks are
                // dropped and the delete button hidden; for example, 5 saved flags against 6 POIs
                // clears every check.
                if(l.size() != checked.length){
                    //actually shall never happen...
                    MainApplication.getInstance().setCheckedPois(null);
                    if(deletePoisButton != null)
                        deletePoisButton.setVisibility(FloatingActionButton.GONE);
                }else{
                    // With equal lengths, flag i is applied to the i-th sorted POI.
                    for(int i = 0; i < l.size(); i++){
                        l.get(i).setPoiChecked(checked[i]);
                    }
                }
            }
            // A new adapter is built on every refresh and replaces the one releaseResources later
            // reads.
            adapter = new PoiListAdapter(getActivity(), l, deletePoisButton);
            setListAdapter(adapter);
            getListView().setEnabled(true);
        }
    }

    /**
     * Reloads the list of POIs when the {@link FileSharingController}
     * sends a session response.
     *
     * @param e the session response
     */
    @Override
    public void onSessionResponse(Object e)
    {
        // Unlike refreshPois, an empty result leaves the current list untouched, and no GPS or
        // receiver work is done.
        ArrayList<Poi> l = loadPois();
        if(!l.isEmpty())
        {
            FloatingActionButton deletePoisButton = (FloatingActionButton) rootView.findViewById(ResourceIds2.btnDeletePoi_checkboxElements);
            Collections.sort(l);
            boolean[] checked = MainApplication.getInstance().getCheckedPois();
            if (checked != null) {
                if (l.size() != checked.length) {
                    //actually shall never happen...
                    MainApplication.getInstance().setCheckedPois(null);
                    if (deletePoisButton != null)
                        deletePoisButton.setVisibility(FloatingActionButton.GONE);
                } else {
                    for (int i = 0; i < l.size(); i++) {
                        l.get(i).setPoiChecked(checked[i]);
                    }
                }
            }
            adapter = new PoiListAdapter(getActivity(), l, deletePoisButton);
            setListAdapter(adapter);
            getListView().setEnabled(true);
        }
    }

    /**
     * Performs a clean up on exit of this fragment and
     * its enclosing {@link android.app.Activity}
     */
    public void releaseResources()
    {
        // Stores one flag per POI in adapter order for the next build to restore; with no adapter,
        // or an empty one, the previously stored array is kept.
        if(adapter != null){
            if(adapter.pois.size() > 0){
                boolean[] poiChecked = new boolean[adapter.pois.size()];
                for(int i = 0; i < adapter.pois.size(); i++){
                    poiChecked[i] = adapter.pois.get(i).getPoiChecked();
                }
                MainApplication.getInstance().setCheckedPois(poiChecked);
            }
        }
        /*
        * remove as a SessionListener and unregister
        * the POI change receiver
        */
        FileSharingController.getInstance().removeListener(this);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which is the case whenever the last refresh found POIs; the exception is caught and only
        // logged.
        try
        {
            getActivity().unregisterReceiver(poiChangeReceiver);
        }
        catch(IllegalArgumentException iae)
        {
            iae.printStackTrace();
        }
    }

    /**
     * Reloads the list of POIs from the db into the
     * list view.
     */
    public void reloadPois(){
        // runOnUiThread runs the runnable at once when called on the UI thread, so in that case it
        // finishes before the reload below.
        Runnable r = new RefreshRunnable3(this);
        getActivity().runOnUiThread(r);
        /* then proceed the reloading of pois */
        ArrayList<Poi> l = loadPois();
        // Uses the same rebuild as refreshPois, without the GPS, session or receiver steps.
        if( l.isEmpty() )
        {
            ArrayList<String> entries = new ArrayList<String>();
            entries.add(getString(StringResources.no_waypoints));
            ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1,
                    entries);
            setListAdapter(adapt);
            getListView().setEnabled(false);
        }
        else
        {
            FloatingActionButton deletePoisButton = (FloatingActionButton)rootView.findViewById(ResourceIds2.btnDeletePoi_checkboxElements);
            Collections.sort(l);
            boolean[] checked = MainApplication.getInstance().getCheckedPois();
            if(checked != null){
                if(l.size() != checked.length){
                    //actually shall never happen...
                    MainApplication.getInstance().setCheckedPois(null);
                    if(deletePoisButton != null)
                        deletePoisButton.setVisibility(FloatingActionButton.GONE);
                }else{
                    for(int i = 0; i < l.size(); i++){
                        l.get(i).setPoiChecked(checked[i]);
                    }
                }
            }
            adapter = new PoiListAdapter(getActivity(), l, deletePoisButton);
            setListAdapter(adapter);
            getListView().setEnabled(true);
        }
    }

    /**
     * Registered only in refreshPois's empty-list branch and unregistered in releaseResources.
     */
    private BroadcastReceiver poiChangeReceiver = new TrackingStopReceiver(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The delete confirmation is built here but not shown; the builder goes to
        // FabDeleteClickListener together with the fragment.
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        d.setTitle(getString(StringResources.waypoints_delete));
        d.setCancelable(true);

        d.setPositiveButton(android.R.string.yes, new DeleteConfirmListener3(this));
        d.setNegativeButton(android.R.string.no, new NoopDialogListener(this));

        // This lookup is dereferenced without a check, so the layout must contain this button.
        FloatingActionButton deletePoisButton = (FloatingActionButton)rootView.findViewById(ResourceIds2.btnDeletePoi_checkboxElements);
        deletePoisButton.setOnClickListener(new FabDeleteClickListener(this, d));

        ArrayList<Poi> l = loadPois();
        // This placeholder uses the no_tours string and leaves the list enabled, unlike the other
        // empty-list builds.
        if( l.isEmpty() )
        {
            ArrayList<String> entries = new ArrayList<String>();
            entries.add(getString(StringResources.no_tours));
            ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1,
                    entries);
            setListAdapter(adapt);
            /* do not disable the list */
            getListView().setEnabled(true);
        }
        else
        {
            // Restores the saved checks by sorted position, as in refreshPois.
            Collections.sort(l);
            boolean[] checked = MainApplication.getInstance().getCheckedPois();
            if(checked != null){
                if(l.size() != checked.length){
                    //actually shall never happen...
                    MainApplication.getInstance().setCheckedPois(null);
                    if(deletePoisButton != null)
                        deletePoisButton.setVisibility(FloatingActionButton.GONE);
                }else{
                    for(int i = 0; i < l.size(); i++){
                        l.get(i).setPoiChecked(checked[i]);
                    }
                }
            }
            adapter = new PoiListAdapter(getActivity(), l, deletePoisButton);
            setListAdapter(adapter);
            getListView().setEnabled(true);
        }

        // The add button is optional; when present, its background is tinted with
        // action_button_color using MULTIPLY, and its clicks go to PoiInfoClickListener.
        FloatingActionButton addPoi = (FloatingActionButton)rootView.findViewById(ResourceIds2.add_waypoint);
        if(addPoi != null){
            int color = getResources().getColor(R.color.action_button_color);
            addPoi.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            addPoi.setOnClickListener(new PoiInfoClickListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Without this request, onCreateOptionsMenu and onOptionsItemSelected are not called for
        // this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu top, MenuInflater inf) {
        super.onCreateOptionsMenu(top, inf);
        // Each item is made visible only if the inflated menu contains it.
        inf.inflate(LayoutIds2.toolbar, top);

        MenuItem settings = top.findItem(ResourceIds2.action_settings);
        if(settings != null)
            settings.setVisible(true);
        MenuItem delPoi = top.findItem(ResourceIds2.action_delete_poi);
        if(delPoi != null)
            delPoi.setVisible(true);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater i,
    		ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(i, container, savedInstanceState);
		// The inflated layout is kept in rootView, which every button lookup uses, so those
		// lookups must run after this.
		return( this.rootView = i.inflate(LayoutIds.waypoint_list,
    			container, false) );
    }

    @Override
    public void onListItemClick(ListView l, android.view.View v, int pos, long id) {
        
        // The clicked row is cast to Poi, so this expects the POI adapter to be set.
        Poi p = (Poi)l.getItemAtPosition(pos);

        // Records that the info screen was opened from the list before launching it.
        MainApplication.getInstance().setOpenedFromList(true);
        Bundle b = new Bundle();
        b.putInt("mode", WaypointInfoFragment.MODE_VIEW);
        b.putLong("poiId", p.getId());

        //launch the fragment
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        // The POI is passed to ContainerActivity by id in view mode, under the POI_INFO_FRAGMENT
        // action.
        intent.setAction("POI_INFO_FRAGMENT");
        intent.putExtra("mode", WaypointInfoFragment.MODE_VIEW);
        intent.putExtra("poiId", p.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == ResourceIds2.action_settings) {

            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.setAction("SETTINGS_FRAGMENT");
            startActivity(intent);
            return true;
        }
        else if(itemId == ResourceIds2.action_delete_poi) {
            // Delete-all asks for confirmation first: yes goes to DeleteWaypointsListener and no
            // to IgnoreDialogListener, and the dialog is shown at once.
            AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
            d.setTitle(StringResources.waypoints_delete_all);
            d.setPositiveButton(StringResources.yes, new DeleteWaypointsListener(this));
            d.setNegativeButton(StringResources.no, new IgnoreDialogListener(this));
            d.create().show();
            return true;

        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the checks and unregistering run on every pause, pairing with the registration
        // refreshPois does on every resume.
        releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        /* clear skipNextUpdate when resume() was
        * called for not the first time
		*/
        if( !firstResume )
            skipNextUpdate = false;
        else
            firstResume = false;

        refreshPois();
    }
}
