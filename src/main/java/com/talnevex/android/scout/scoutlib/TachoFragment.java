/*
 * Shows a live tachometer screen tied to TrackingService. It has a satellite-accuracy icon, a
 * recording status line, a start/pause/stop menu button and up to six tappable fields whose shown
 * value can be changed. onCreateView binds the service. onResume calls registerTracking, which
 * registers three receivers for the service's data, status and accuracy intents and refreshes the
 * views. onPause calls unregisterTracking, which removes them. The field chooser and reset dialog
 * record their open state in savedFieldIndex and resetDialogShown. onSaveInstanceState copies
 * these into MainApplication, and onCreate reads them back so that registerTracking can reopen the
 * dialogs. GpsTacho, reached through the bound service or the application's service, holds the
 * recording state and the field choices.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class TachoFragment extends Fragment {

	/**
	 * The bound service. While it is null, saveTourAndShowInfo and showTachoFieldChooser use the
	 * application's service instead.
	 */
	TrackingService trackingService;

 	/**
 	 * The last accuracy passed to updateAccuracy. -1 means none is known, and updateSatelliteIcon
 	 * shows that as sat0.
 	 */
 	private float accuracy = -1;
 	/**
 	 * Set true by updateAccuracy for readings from 0 to 80, and by hasFix checks in onCreate and
 	 * registerTracking. Set false by updateAccuracy for readings above 80.
 	 */
 	boolean gpsFixed;

	AlertDialog dialog;

	/**
	 * Set only when registerTracking turned keep-screen-on on, so unregisterTracking clears it
	 * just in that case.
	 */
	boolean screenOnKept = false;

	/**
	 * A field index of -1 means no chooser. When pendingFieldIndex is 0 or more, registerTracking
	 * reopens the chooser for savedFieldIndex.
	 */
	int savedFieldIndex = -1;
	int pendingFieldIndex = -1;

	/**
	 * resetDialogShown is handed to MainApplication on save. pendingResetDialog makes
	 * registerTracking show the reset dialog again.
	 */
	boolean resetDialogShown = false;
	boolean pendingResetDialog = false;

	private boolean paused = true;
	/**
	 * Set on every resume after the first. registerTracking uses it up by returning early when the
	 * fragment is not visible.
	 */
	private boolean pendingResume = false;
	private boolean firstResume = true;

	View rootView;

 	View.OnClickListener tachoFieldClickListener = new TachoFieldClickListener2(this);

	View.OnClickListener splitMenuClickListener = new TachoButtonClickListener(this);

	View.OnTouchListener splitMenuTouchListener = new MenuHighlightTouchListener(this);

	private BroadcastReceiver gpsStatusReceiver = new GpsStatusReceiver(this);

	private BroadcastReceiver recordingStatusReceiver = new RecordingStatusReceiver(this);

	private BroadcastReceiver tourStatusReceiver = new AccuracyReceiver(this);

	private ServiceConnection trackingServiceConnection = new TachoServiceConnection(this);

    /**
     * Rebuilds the tacho layout inside parent after a configuration change. It clears the old
     * views, inflates the layout again and redraws the icon from the stored accuracy. It then
     * hides the third row in landscape, binds the service again, refreshes the button, status and
     * every field, and reattaches the click and touch listeners.
     */
    private void setupTachoView(LayoutInflater inflater, ViewGroup parent) {
    	parent.removeAllViewsInLayout();
	    inflater.inflate(LayoutIds.tacho, parent);
	    updateSatelliteIcon(accuracy);
	    final int orientation = getResources().getConfiguration().orientation;
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		    rootView.findViewById(ResourceIds2.tachofieldRow3).setVisibility(View.GONE);
    	Intent tacho = new Intent(getActivity(),TrackingService.class);
    	getActivity().getApplicationContext().bindService(tacho, trackingServiceConnection, Context.BIND_AUTO_CREATE);
        updateMenuButton();
	    updateStatusView();
	    GpsTacho gt = trackingService.getGpsTacho();
	   	gt.fireUpdateAllTachoFields();

		LinearLayout menuSplitTop = (LinearLayout)rootView.findViewById(ResourceIds2.menuSplitTop);
		LinearLayout menuSplitBottom = (LinearLayout)rootView.findViewById(ResourceIds2.menuSplitBottom);
		// Both halves of the split menu share one click listener and one touch listener.
		menuSplitTop.setOnClickListener(splitMenuClickListener);
		menuSplitBottom.setOnClickListener(splitMenuClickListener);
		menuSplitTop.setOnTouchListener(splitMenuTouchListener);
		menuSplitBottom.setOnTouchListener(splitMenuTouchListener);

		// Each of the six field boxes is looked up separately and skipped if the inflated layout
		// has no such view.
		final View tachoField01 = rootView.findViewById(ResourceIds2.tachoFieldBox01);
		if (tachoField01 != null) {
			tachoField01.setOnClickListener(tachoFieldClickListener);
		}
		final View tachoField02 = rootView.findViewById(ResourceIds2.tachoFieldBox02);
		if (tachoField02 != null) {
			tachoField02.setOnClickListener(tachoFieldClickListener);
		}
		final View tachoField03 = rootView.findViewById(ResourceIds2.tachoFieldBox03);
		if (tachoField03 != null) {
			tachoField03.setOnClickListener(tachoFieldClickListener);
		}
		final View tachoField04 = rootView.findViewById(ResourceIds2.tachoFieldBox04);
		if (tachoField04 != null) {
			tachoField04.setOnClickListener(tachoFieldClickListener);
		}
		final View tachoField05 = rootView.findViewById(ResourceIds2.tachoFieldBox05);
		if (tachoField05 != null) {
			tachoField05.setOnClickListener(tachoFieldClickListener);
		}
		final View tachoField06 = rootView.findViewById(ResourceIds2.tachoFieldBox06);
		if (tachoField06 != null) {
			tachoField06.setOnClickListener(tachoFieldClickListener);
		}
  	}

	/**
	 * Asks whether to save the track before resetting. Yes goes to DeleteConfirmListener, No to
	 * TachoResetListener, and cancelling to ResetDismissListener.
	 */
	final void showResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String title = getString(StringResources.tacho_reset);
		builder.setTitle(title);
		title = getString(StringResources.tacho_save_track);
		builder.setMessage(title);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this));
		builder.setNegativeButton(android.R.string.no, new TachoResetListener(this));
		builder.setOnCancelListener(new ResetDismissListener(this));
		// Set before the dialog is shown, so that onSaveInstanceState reports it as open.
		resetDialogShown = true;
		builder.show();
	}

    /**
     * Saving comes before setting the state to Off and calling reset, so tourId refers to the
     * recorded tour. After that, tracking is stopped if the service is bound, and
     * ContainerActivity opens TOUR_INFO_FRAGMENT with that id.
     */
    final void saveTourAndShowInfo(int wptId) {
		GpsTacho gt;
		if (trackingService == null) {
			gt = MainApplication.getInstance().getTrackingService().getGpsTacho();
		} else {
			gt = trackingService.getGpsTacho();
		}
		long tourId = gt.saveRecordedTour();
		gt.setTachoStatus(RecordingState.Off);
		gt.reset();
		if (trackingService != null) {
			trackingService.stopTracking();
		}

		Intent intent = new Intent(getActivity(), ContainerActivity.class);
		intent.setAction("TOUR_INFO_FRAGMENT");
		intent.putExtra("tourId", tourId);
		startActivity(intent);
  	}

    /**
     * Lists the selectable field types and preselects the one currently shown in fieldIdx.
     * Example: with allChosen [3,7,9], no title for 7 and field 9 selected, the list holds the
     * titles of 3 and 9, preselect is 1, and TachoChoiceListener gets [3,9].
     */
    final void showTachoFieldChooser(int fieldIdx) {
    	GpsTacho gt;

		if (trackingService == null) {
			gt = MainApplication.getInstance().getTrackingService().getGpsTacho();
		} else {
			gt = trackingService.getGpsTacho();
		}

        int[] allChosen = gt.getAllTachoFields();

    	ArrayList<String> all = new ArrayList<String>();
    	int preselect = -1;
    	int selected = gt.getTachoField(fieldIdx);
    	int[] shownFields = new int[allChosen.length];
    	for (int i=0; i<allChosen.length; ++i) {
    		String tachoFieldText = gt.getTachoFieldLocalizedTitleLong(allChosen[i]);
    		// Types without a long title are left out of the list.
    		if (tachoFieldText == null) {
    			continue;
    		}
            // Entries whose long title is exactly one of these two strings are never offered.
            if ((tachoFieldText.equals("Heartrate") || tachoFieldText.equals("Herzfrequenz"))) {
    			continue;
    		}
    		if (selected == allChosen[i]) {
    			// preselect stays -1 when the current type is not listed, so no item is checked.
    			preselect = all.size();
    		}
    		// shownFields is filled by list position, so a tapped position maps back to its field
    		// type. copyOf later trims the unused tail.
    		shownFields[all.size()] = allChosen[i];
    		all.add(gt.getTachoFieldLocalizedTitleLong(allChosen[i]));
    	}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(getString(StringResources.tacho_select_tacho_field));
	    builder.setSingleChoiceItems(all.toArray(new String[all.size()]), preselect, new TachoChoiceListener(this, fieldIdx, Arrays.copyOf(shownFields, all.size())));
	    // StateResetCancelListener handles the case where the dialog is cancelled without a
	    // choice.
	    builder.setOnCancelListener(new StateResetCancelListener(this));
    	dialog = builder.create();
		dialog.show();
    }

    /**
     * Off shows start, Pause shows resume_done and Recording shows stop. Any other state leaves
     * the background unchanged.
     */
    final void updateMenuButton() {
		ImageButton menuButton = (ImageButton)rootView.findViewById(ResourceIds2.menuButton);
		GpsTacho gpsTacho = trackingService.getGpsTacho();
		if (gpsTacho.getTachoStatus() == RecordingState.Off) {
			menuButton.setBackgroundResource(R.drawable.start);
		} else if (gpsTacho.getTachoStatus() == RecordingState.Pause) {
			menuButton.setBackgroundResource(R.drawable.resume_done);
		} else if (gpsTacho.getTachoStatus() == RecordingState.Recording) {
			menuButton.setBackgroundResource(R.drawable.stop);
		}
    }

    /**
     * Later checks override earlier text. A "GPS disabled" message beats "poor reception", and
     * "poor reception" beats REC or PAUSE.
     */
    final void updateStatusView() {
    	RecordingState recStatus = trackingService.getGpsTacho().getTachoStatus();
    	TextView status = (TextView)rootView.findViewById(ResourceIds2.statusText);
    	ImageView image = (ImageView)rootView.findViewById(ResourceIds2.statusImage);
    	// The text is hidden only when recording is Off and there is a fix.
    	if (recStatus != RecordingState.Off || !gpsFixed) {
    		status.setVisibility(View.VISIBLE);
    	} else {
    		status.setVisibility(View.INVISIBLE);
    	}
    	if (recStatus == RecordingState.Recording) {
    		image.setVisibility(View.VISIBLE);
    		image.setBackgroundResource(R.drawable.led);
    		// REC and PAUSE text is written only with a fix. Without one, the poor-reception text
    		// below replaces it.
    		if (gpsFixed) {
    			status.setText("REC");
    			status.setTextColor(Color.rgb(243, 0, 0));
    		}
    	} else if (recStatus == RecordingState.Pause) {
    		image.setVisibility(View.VISIBLE);
    		image.setBackgroundResource(R.drawable.pause);
    		if (gpsFixed) {
    			status.setText("PAUSE");
    			status.setTextColor(Color.rgb(255, 128, 0));
    		}
    	} else {
    		image.setVisibility(View.INVISIBLE);
    	}
    	if (!gpsFixed) {
    		status.setText(getString(StringResources.tacho_poor_gps_reception));
    		status.setTextColor(Color.rgb(243, 0, 0));
    	}
    	// Applies only when the application requires GPS and GPS is turned off.
    	if (MainApplication.getInstance().isGpsRequired() && !MainApplication.getInstance().isGpsEnabled()) {
    		status.setText(getString(StringResources.tacho_gps_disabled));
    		status.setTextColor(Color.rgb(243, 0, 0));
    	}
    }

    /**
     * Maps accuracy to an icon. Negative values give sat0, up to 10 gives sat5, up to 20 sat4, up
     * to 40 sat3, up to 60 sat2, up to 80 sat1, and above 80 gives sat0 again. For example, 15
     * gives sat4.
     */
    private void updateSatelliteIcon(float acc) {
	    ImageView image = (ImageView)rootView.findViewById(ResourceIds2.ImageSat);
		if (acc < 0) {
			image.setImageResource(R.drawable.sat0);
		} else if (acc <= 10) {
			image.setImageResource(R.drawable.sat5);
		} else if (acc <= 20) {
			image.setImageResource(R.drawable.sat4);
		} else if (acc <= 40) {
			image.setImageResource(R.drawable.sat3);
		} else if (acc <= 60) {
			image.setImageResource(R.drawable.sat2);
		} else if (acc <= 80) {
			image.setImageResource(R.drawable.sat1);
		} else {
			image.setImageResource(R.drawable.sat0);
		}
    }

    /**
     * Redraws only when the value changed. Example: going from 90 to 50 shows sat2, sets gpsFixed
     * true and redraws the status.
     */
    final void updateAccuracy(float acc) {
    	if (accuracy != acc) {
  		  	updateSatelliteIcon(acc);
		    // Negative readings change the icon but leave gpsFixed as it was.
		    if (acc <= 80 && acc >= 0) {
		    	if (!gpsFixed) {
		    		gpsFixed = true;
		    		updateStatusView();
		    	}
		    } else if (acc > 80) {
		    	if (gpsFixed) {
		    		gpsFixed = false;
		    		updateStatusView();
		    	}
		    }
    	}
    	// Stored even when unchanged, so the next call compares against the latest reading.
    	accuracy = acc;
    }

    /**
     * Copies the stored unit and recording-mode choices into Settings. Units: "M" gives
     * DistanceUnit 0 and "U" gives 1. Recording: "O" gives mode 0, "T" gives mode 1 plus a time
     * interval, and "D" gives mode 2 plus a distance interval. Any other value leaves the matching
     * parameter untouched.
     */
    private void applyPreferenceSettings() {
        SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String defaultString = getString(StringResources.settings_common_units_keys_default);
        String s = mainPreferences.getString("settings_common_units", defaultString);
        if ("M".equals(s)) {
        	Settings.setParameterInt("DistanceUnit", 0);
        } else if ("U".equals(s)) {
        	Settings.setParameterInt("DistanceUnit", 1);
        }

		defaultString = getString(StringResources.settings_common_record_keys_default);
		s = mainPreferences.getString("settings_common_record", defaultString);
        if ("O".equals(s)) {
        	Settings.setParameterInt("RecordingMode", 0);
        } else if ("T".equals(s)) {
        	Settings.setParameterInt("RecordingMode", 1);
        	defaultString = getString(StringResources.settings_common_record_value_s_keys_default);
			s = mainPreferences.getString("settings_common_record_value_s", defaultString);
			// An interval that does not parse is logged, and the previous interval stays in place.
			try {
				Settings.setParameterInt("RecordingTimeInterval", Integer.valueOf(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
        } else if ("D".equals(s)) {
        	Settings.setParameterInt("RecordingMode", 2);
        	defaultString = getString(StringResources.settings_common_record_value_m_keys_default);
			s = mainPreferences.getString("settings_common_record_value_m", defaultString);
			try {
				Settings.setParameterInt("RecordingDistanceInterval", Integer.valueOf(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Called from onResume. It marks the tacho as visible, applies the preferences, registers the
     * receivers and refreshes the views. It then applies the display mode and reopens any dialogs
     * that were saved as open.
     */
    public void registerTracking() {

        // On a repeated resume while the fragment is not visible, it skips all registration and
        // only clears the flag.
        if (!(isVisible()) && pendingResume) {
            pendingResume = false;
            return;
        }

		// When the tacho becomes visible while the application's service is receiving location
		// updates, those updates are stopped first. The bound service restarts them below.
		if (MainApplication.getInstance().getTrackingService() != null) {
			if (!MainApplication.getInstance().isTachoVisible()) {
				if (MainApplication.getInstance().isLocationUpdatesActive()) {
					MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
				}
			}
		}
		MainApplication.getInstance().setTachoVisible(true);
		applyPreferenceSettings();

    	Context context = getActivity();
        context.registerReceiver(gpsStatusReceiver, new IntentFilter(TrackingService.tachoDataChangedIntent));
        context.registerReceiver(recordingStatusReceiver, new IntentFilter(TrackingService.tachoStatusChangedIntent));
        context.registerReceiver(tourStatusReceiver, new IntentFilter(TrackingService.tachoAccuracyChangedIntent));
        // View refresh needs the bound service, so before binding only the receivers are
        // registered.
        if (trackingService != null) {
	    	trackingService.getGpsDevice().startLocationUpdate();
	    	if (trackingService.hasFix()) {
	    		gpsFixed = true;
	    	}
	        updateMenuButton();
		    updateStatusView();
		    GpsTacho gt = trackingService.getGpsTacho();
		   	gt.fireUpdateAllTachoFields();
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String displayMode = sharedPref.getString("settings_common_display", getString(StringResources.settings_common_display_keys_default));
        // Only display mode "N" keeps the screen on, through the satellite image view. Every other
        // mode leaves keep-screen-on untouched here.
        if (!"N".equals(displayMode)) {
        	screenOnKept = false;
        } else {
        	screenOnKept = true;
        	ImageView image = (ImageView)rootView.findViewById(ResourceIds2.ImageSat);
        	image.setKeepScreenOn(true);
        }

		// Reopens the chooser saved in onSaveInstanceState and clears the request so it opens only
		// once.
		if (pendingFieldIndex >= 0) {
	    	showTachoFieldChooser(savedFieldIndex);
	    	pendingFieldIndex = -1;
		}
		if (pendingResetDialog) {
			showResetDialog();
			pendingResetDialog = false;
		}
    }

    /**
     * Each receiver is unregistered in its own try block, so one failure does not skip the rest.
     * unregisterReceiver throws for a receiver that is not registered.
     */
    public void unregisterTracking() {
    	paused = true;
		try {
			getActivity().unregisterReceiver(gpsStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getActivity().unregisterReceiver(recordingStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getActivity().unregisterReceiver(tourStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (screenOnKept) {
        	ImageView image = (ImageView)rootView.findViewById(ResourceIds2.ImageSat);
        	image.setKeepScreenOn(false);
        	screenOnKept = false;
        }
    }

    /**
     * The state goes into MainApplication rather than the Bundle. onCreate reads it back from
     * there.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	MainApplication.getInstance().setSavedTachoFieldIndex(savedFieldIndex);
    	MainApplication.getInstance().setResetDialogShown(resetDialogShown);
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        // Rebuilds the whole view so the layout for the new orientation is used.
        setupTachoView(LayoutInflater.from(getActivity()), (ViewGroup) getView());
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);

		// Each creation starts with no fix and unknown accuracy, unless the application's service
		// already has a fix.
		accuracy = -1;
		gpsFixed = false;
		screenOnKept = false;

		if (MainApplication.getInstance().getTrackingService() != null) {
			if (MainApplication.getInstance().getTrackingService().hasFix()) {
		    	gpsFixed = true;
		    	accuracy = MainApplication.getInstance().getTrackingService().getAccuracy();
		    }
		}

		resetDialogShown = false;
		// Saved dialog state becomes pending, and registerTracking acts on it.
		savedFieldIndex = MainApplication.getInstance().getSavedTachoFieldIndex();
		pendingFieldIndex = savedFieldIndex;
		resetDialogShown = MainApplication.getInstance().isResetDialogShown();
		pendingResetDialog = resetDialogShown;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // Map, settings and exit are shown. The tacho item is hidden because this is the tacho
	    // screen.
	    inflater.inflate(LayoutIds2.toolbar, menu);
	    MenuItem item;
	    if ((item =menu.findItem(ResourceIds2.action_map)) != null) {
	        item.setVisible(true);
	    }
	    if ((item =menu.findItem(ResourceIds2.action_tacho)) != null) {
	        item.setVisible(false);
	    }
	    if ((item =menu.findItem(ResourceIds2.action_settings)) != null) {
	        item.setVisible(true);
	    }
	    if ((item =menu.findItem(ResourceIds2.beenden)) != null) {
	        item.setVisible(true);
	    }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		    super.onCreateView(inflater, container, savedInstanceState);
		    // Inflated without attaching; the returned view is added by the framework.
		    rootView = inflater.inflate(LayoutIds.tacho, container, false);
		    updateSatelliteIcon(accuracy);
		    final int orientation = getResources().getConfiguration().orientation;
        	if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			     rootView.findViewById(ResourceIds2.tachofieldRow3).setVisibility(View.GONE);
        	Intent tacho = new Intent(getActivity(),TrackingService.class);
        	// The binding is made on the application context, and onDestroy unbinds with the same
        	// context.
        	getActivity().getApplicationContext().bindService(tacho, trackingServiceConnection, Context.BIND_AUTO_CREATE);
		    return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbindService throws if the connection is not bound, so the exception is caught and
        // logged.
        try {
        	getActivity().getApplicationContext().unbindService(trackingServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	    // Map switches MainActivity to the map fragment and checks its drawer entry. Settings
	    // opens SETTINGS_FRAGMENT in ContainerActivity.
	    if (id == ResourceIds2.action_map) {
	        if (getActivity() instanceof MainActivity) {
	            MainActivity activity = (MainActivity) getActivity();
	            activity.showFragment(new MapActivity(), "MAP_FRAGMENT", StringResources.title_map, false, true, false);
				activity.getNavigationView().setCheckedItem(ResourceIds2.karte);
	        }
	        return true;
	    } else if (id == ResourceIds2.action_settings) {
	    	Intent intent = new Intent(getActivity(), ContainerActivity.class);
	    	intent.setAction("SETTINGS_FRAGMENT");
			startActivity(intent);
	    	return true;
	    } else if (id == ResourceIds2.beenden) {
	    	if (getActivity() instanceof MainActivity) {
	    		MainActivity activity = (MainActivity) getActivity();
				// Exit tears down the map fragment's view first, then asks MainActivity to confirm
				// quitting.
				MapActivity map = (MapActivity)activity.getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
				map.onDestroyView();
				activity.exitWithConfirmation();
	    	}
			return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    unregisterTracking();
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Every resume after the first sets pendingResume before registerTracking runs.
		if (!firstResume) {
			pendingResume = true;
		} else {
			firstResume = false;
		}
	    registerTracking();
	}
}
