/*
 * Shows the driver missions held in the local Repository as a list and reloads them from a server.
 * When the view is created, and again from the refresh menu item, a DownloadService is started for
 * "drivermission" with the vehicle id from the default shared preferences. Its success callback
 * starts a JSONParser with this fragment as listener, and a successful parse reloads the list from
 * the Repository. The missions list is created once in onCreate and shared with the adapter, so
 * every reload clears and refills that same object. Tapping a mission tells the hosting activity
 * and opens a map activity with the mission id.
 */
package com.peltevio.android.driverapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.driverapp.arrayadapters.DriverMissionArrayAdapter;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.interfaces.DownloadFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONParserFinishedListener;
import com.peltevio.android.woodpecker.interfaces.SelectDriverMissionListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.preferences.SettingsActivity;
import com.peltevio.android.woodpecker.services.DownloadService;
import com.peltevio.android.woodpecker.services.JSONParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so that the download and the parsing step can each report
 * back to this fragment.
 */
public class DriverMissionListFragment extends ListFragment implements JSONParserFinishedListener, DownloadFinishedListener {

	/**
	 * Stays null until onViewCreated sets it to this; each DownloadService built here is handed
	 * this field.
	 */
	private DownloadFinishedListener downloadFinishedListener = null;
	private SelectDriverMissionListener selectDriverMissionListener;
	private DownloadService downloadService;
	private ProgressDialog dialog;
	/**
	 * Intent extra key under which the tapped mission's id is passed to the map activity.
	 */
	private static final String DRIVERMISSION_ID = "drivermission_id";

	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	private static final String STATE_CHOOSED_NAVITEM = "choosedNavItem";
	/**
	 * INVALID_POSITION means no row is checked; onSaveInstanceState writes the value only when it
	 * differs from that.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	/**
	 * The adapter holds this same instance, so refreshDriverMissionList changes it in place
	 * instead of assigning a new list.
	 */
	private List<DriverMission> missions = null;
	private DriverMissionArrayAdapter adapter;

	public DriverMissionListFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof SelectDriverMissionListener)) {
			// Failing here, at attach time, keeps the cast below from failing.
			throw new IllegalStateException("Activity must implement SelectDriverMissionListener.");
		}

		selectDriverMissionListener = (SelectDriverMissionListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get all DriverMissions from database
		missions = Repository.getAllDriverMissions();

		// The Repository can return null; an empty list gives the adapter something to hold and
		// lets later clear and addAll calls work.
		if (missions == null) {
			missions = new ArrayList<DriverMission>(1);
		}
		adapter = new DriverMissionArrayAdapter(getActivity(), missions);
		setListAdapter(adapter);

		// Erlaubt dieser Instanz zusätzliche Optionen im Menu anzuzeigen
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_driver_mission, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Release the activity used as listener.
		selectDriverMissionListener = null;
	}

	@Override
	public void onDownloadFinishedSuccessfully(Context context) {
		// Second stage after the download: the parser handles "drivermission" and answers through
		// onParsingFinishedSuccessfully or onParsingFinishedWithError.
		JSONParser jsonParser = new JSONParser(context, this);
		jsonParser.execute("drivermission");

	}

	@Override
	public void onDownloadFinishedWithError(Context context, String message) {
		// The callback can arrive when the fragment is no longer attached and getActivity returns
		// null; the toast uses the passed context, so it still shows.
		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(false);
		}
		Toast toast = Toast.makeText(
				context,
				"Es konnten keine Einsätze geladen werden.\n"
						+ " Folgendes Problem ist aufgetreten: \n\n" + message, Toast.LENGTH_LONG);
		toast.show();

	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// The row object comes from the list view's adapter, which is the same missions list.
		DriverMission driverMission = (DriverMission) getListView().getItemAtPosition(position);

		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		selectDriverMissionListener.onSelectDriverMission(driverMission);

		// The map activity is named only by a class name string, which Android resolves when the
		// intent is started.
		Intent intent = new Intent();
		intent.setClassName(getActivity(), "com.talnevex.android.scout.scoutlib.MapActivity");
		intent.putExtra(DRIVERMISSION_ID, driverMission.getId());
		startActivity(intent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Runs the same download as onViewCreated, reusing downloadFinishedListener, which
		// onViewCreated has already set to this.
		case R.id.action_refresh_driverposition:
			getActivity().setProgressBarIndeterminateVisibility(true);
			this.downloadService = new DownloadService(getActivity(), dialog, this.downloadFinishedListener);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String pref_key = "pref_vehicle_id_key";
			// Gives an empty string when no vehicle id has been saved, and that empty value is
			// still sent with the request.
			String pref_value = sharedPreferences.getString(pref_key, "");

			this.downloadService.execute("drivermission", pref_value);
			break;
		case R.id.action_settings_2:
			Intent i = new Intent(getActivity(), SettingsActivity.class);
			startActivity(i);
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onParsingFinishedSuccessfully(Context context, String message) {
		if (getActivity() != null) {
			// The list is reloaded only while attached, but the success toast is shown either way
			// through the context argument.
			refreshDriverMissionList();
			getActivity().setProgressBarIndeterminateVisibility(false);
		}
		Toast toast = Toast.makeText(context,
				"Einsätze erfolgreich vom Server geladen.", 
				Toast.LENGTH_LONG);
		toast.show();

	}

	@Override
	public void onParsingFinishedWithError(Context context, String message) {
		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(false);
		}
		Toast toast = Toast.makeText(
				context,
				"Es konnten keine Einsätze geladen werden.\n"
						+ " Folgendes Problem ist beim Übersetzen aufgetreten: \n\n" + message,
				Toast.LENGTH_LONG);
		toast.show();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reloads on every resume, so the list matches the Repository again after another screen
		// has been in front.
		super.onResume();

		// alle Einsätze erneut aus der Datenbank laden
		refreshDriverMissionList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A download starts each time the view is created, including when it is created again
		// after a configuration change.
		getActivity().setProgressBarIndeterminateVisibility(true);
		// Must be set before the DownloadService is built, because the service is given this
		// field's value.
		this.downloadFinishedListener = this;
		this.downloadService = new DownloadService(getActivity(), dialog,
				this.downloadFinishedListener);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String pref_key = "pref_vehicle_id_key";
		String pref_value = sharedPreferences.getString(pref_key, "");

		this.downloadService.execute("drivermission", pref_value);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			// Checks the row that was checked before the state was saved.
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
		
		// A saved STATE_CHOOSED_NAVITEM key causes one more reload from the Repository right away.
		if ( savedInstanceState != null &&
			savedInstanceState.containsKey(STATE_CHOOSED_NAVITEM) ) {
			refreshDriverMissionList();
		}
	}

	
	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}
	
	/**
	 * Clearing first means a null result from the Repository leaves the list empty;
	 * notifyDataSetChanged then redraws the rows from the changed list.
	 */
	private void refreshDriverMissionList() {
		missions.clear();
		
		List<DriverMission> missionList = Repository.getAllDriverMissions();
		if (missionList != null) {
			missions.addAll(missionList);
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * INVALID_POSITION unchecks the row stored earlier; any other value checks that row. Either
	 * way the value is then stored as the new position.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
}
