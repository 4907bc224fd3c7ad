/*
 * Hosts a native OpenGL map inside a fragment and drives it from Java. It configures the native
 * renderer through static native methods and integer mode codes, builds the buttons, menus and
 * dialogs around the map, and routes taps and long presses into POI, pile and group-member
 * lookups. The lifecycle runs in a fixed order: onCreate registers marker textures and native
 * sizes, onCreateView inflates and wires the views, and onResume/onPause call resumeMap/pauseMap
 * to register and drop receivers, listeners and location updates. Most state is shared through the
 * MainApplication singleton and through geoDataBundle, the bound tracking service. Frames are
 * drawn continuously only while requestRender keeps asking; updateRenderState winds this back to
 * on-demand drawing.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ZoomControls;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Mission;
import com.talnevex.android.scout.bsfv.Station;
import com.talnevex.android.scout.core.CoordsHelper;
import com.talnevex.android.scout.core.Database;
import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.GuidanceHint;
import com.talnevex.android.scout.core.Navigation;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.map.MMTileBundle;
import com.talnevex.android.scout.scoutlib.group.GroupEventListener;
import com.talnevex.android.scout.scoutlib.group.GroupMember;
import com.talnevex.android.scout.scoutlib.group.GroupService;
import com.talnevex.android.scout.scoutlib.group.Refreshable;
import com.talnevex.android.scout.wasp.WaspManager;
import com.peltevio.android.beetscout.BeetPileListActivity;
import com.peltevio.android.driverapp.DriverMissionListActivity;
import com.peltevio.android.woodpecker.PileEditActivity;
import com.peltevio.android.woodpecker.PileListActivity;

import it.bradipao.lib.descharts.StyledXyChartView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the preference, gesture and group-event listener and the Refreshable target for its own
 * map, so it registers and unregisters itself in those roles as it becomes visible or hidden.
 */
public class MapActivity extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnGestureListener, GroupEventListener, Refreshable {

	/**
	 * In the wasp app only one map may be live: onCreate closes whatever instance is stored here
	 * and then stores itself, and onDestroy clears the field only while it still points to this
	 * instance.
	 */
	private static MapActivity currentInstance = null;

	/**
	 * Both players are created in onCreateView from raw resources and released in onDestroy, so
	 * they exist only between those two calls.
	 */
	MediaPlayer onTrackPlayer;
	MediaPlayer offTrackPlayer;

	/**
	 * The menu passed to onCreateOptionsMenu; onOptionsItemSelected looks up sibling items through
	 * it to flip the start, pause and stop entries.
	 */
	private Menu options;

	/**
	 * Inflated in onCreateView; nearly every view lookup in this class goes through it, so those
	 * methods must not run before onCreateView.
	 */
	View rootView;

	AlertDialog tachoFieldDialog;

	it.bradipao.lib.descharts.b_2 altitudeSeries;
	StyledXyChartView altitudeChart;
	/**
	 * Distance of the current chart entry in kilometres, e.g. a tour distance of 2500 metres at
	 * that index gives 2.5.
	 */
	double chartDistanceKm;
	/**
	 * Tour length minus the cumulative distance at the current index, i.e. how much of the tour
	 * still lies ahead of that point.
	 */
	double chartRemainingLength;

	long touchDownTime;
	long touchUpTime;

	Button positionButton;
	ToggleButton groupPositionButton;
	private ToggleButton searchButton;
	private ToggleButton navigationButton;

	GestureDetector gestureDetector;
	/**
	 * Set in onCreateView; the render-mode helpers call it directly, and closeMap releases it and
	 * sets it to null.
	 */
	GLMapView glMapView;
	ScaleBarView scaleBarView;
	GroupService groupService;
	/**
	 * True between onMapActive and onMapInactive; the member and avatar callbacks fire the pending
	 * initial camera only while this is true.
	 */
	private boolean mapActive;

	long tourId = -1L;
	long poiId = -1L;
	long firstTapTime = -1L;
	long secondTapTime = -1L;
	boolean didMove = false;
	boolean isPinching = false;
	int firstPointerId = -1;
	int secondPointerId = -1;
	/**
	 * Set once in onCreateView from the package manager's multitouch feature flag.
	 */
	boolean multitouchSupported = false;
	long pointerDownTime;
	long pointerUpTime;
	boolean singleTapPending = false;
	boolean twoFingerTapPending = false;
	private int orientation = 0;

	/**
	 * The bound tracking service; while it is null many methods return early or fall back to the
	 * service held by MainApplication.
	 */
	TrackingService geoDataBundle = null;
	/**
	 * A new listener is created on every resumeMap and unregistered in pauseMap, so at most one
	 * stays registered across a resume/pause pair.
	 */
	private SensorEventListener sensorListener = null;

	private Handler delayHandler = null;
	private Runnable delayedRunnable = null;
	/**
	 * Delay for scheduleDelayedTask: 60000 ms, i.e. the runnable fires one minute after the last
	 * reschedule.
	 */
	private long delayMillis = 60000L;

	boolean groupPositionActive = false;
	/**
	 * Remembers whether resumeMap turned on keep-screen-on, so pauseMap only turns it off again
	 * when this class turned it on.
	 */
	boolean keepScreenOn = false;
	boolean navigationSound = false;

	/**
	 * Render state, guarded by this object's monitor: renderRequested marks that another frame is
	 * wanted, renderCountdown counts the extra checks before drawing stops, and continuousRender
	 * mirrors the GLSurfaceView render mode, which starts out continuous.
	 */
	private boolean renderRequested = true;
	private int renderCountdown = 0;
	private int renderCountdownMax = 5;
	private boolean continuousRender = true;
	private boolean autoRenderEnabled = true;
	/**
	 * Cleared in pauseMap and set again in resumeMap; startContinuousRender refuses to switch to
	 * continuous drawing while this is false.
	 */
	private boolean viewVisible = true;

	/**
	 * Subtracted from the target azimuth when the orientation arrow is rotated.
	 */
	float arrowRotationOffset = 0.0F;

	/**
	 * These two flags record that a tour or POI overlay was drawn, so resumeMap can remove it when
	 * MainApplication's active id has been reset to -1 in the meantime.
	 */
	private boolean tourOverlayActive = false;
	private boolean poiOverlayActive = false;
	boolean saveSurfaceProjection = false;
	/**
	 * Starts at -1, which no display code equals, so the first resumeMap always pushes the display
	 * mode to the native side.
	 */
	private int lastDisplayMode = -1;
	/**
	 * Set when resumeMap switches to a pending tab; the next pauseMap then does nothing except
	 * clear this flag, so that tab switch does not tear the map down.
	 */
	private boolean skipPause_ = false;

	private Handler modeHandler = null;
	private Runnable modeRunnable = null;

	/**
	 * Looked up only when the orientation arrow is enabled; it stays null otherwise, which makes
	 * updateOrientationArrow return at once.
	 */
	private ImageView orientationArrow = null;

	AlertDialog mapChoiceDialog = null;

	// Dialogs
	boolean chooseMapFlag = false;
	boolean mapPromptShown = false;
	/**
	 * Each dialog flag is set when its dialog opens; in the wasp app the flags and
	 * saveTrackDialogId are written in onSaveInstanceState and read back in onCreateView, and
	 * onPrepareOptionsMenu reopens every dialog whose flag is still true.
	 */
	boolean startTrackRecordingDialogFlag = false;
	boolean pauseTrackRecordingDialogFlag = false;
	boolean stopTrackRecordingDialogFlag = false;
	boolean saveTrackDialogFlag = false;
	boolean saveFilenameTrackDialogFlag = false;
	long saveTrackDialogId = -1L;

	/**
	 * The most recently shown recording dialog; each confirm method overwrites it, and onDestroy
	 * dismisses whichever one is stored.
	 */
	private AlertDialog activeDialog = null;

	/**
	 * Set in pauseMap and onCreateView while in wasp mode; the next resumeMap rebuilds the POIs
	 * once and clears it.
	 */
	private boolean waspRebuildPending = false;
	ProgressDialog progressDialog = null;
	/**
	 * delayedResume and firstStart together gate resumeMap: every resume after the first sets
	 * delayedResume, and resumeMap then runs only while the fragment is visible, otherwise it
	 * clears the flag so the following call goes through.
	 */
	private boolean delayedResume = false;
	private boolean firstStart = true;

	int tabsHeight = -1;
	boolean tachoResetDialogShown = false;
	int selectedTachoField = -1;
	boolean offTrack = false;

	int chartIndex = 0;
	int currentChartIndex = 0;
	int lastAltitudeIndex = 0;
	boolean navigationChartActive = false;
	/**
	 * Time of the last chart refresh in milliseconds; updateAltitudeChart skips work until more
	 * than 1000 ms have passed since it.
	 */
	long lastChartUpdateMillis = 0L;

	/**
	 * These helper objects are built at construction and hold a reference back to this fragment;
	 * the GPS, geofence and tacho receivers are registered in resumeMap, while navigationReceiver
	 * is registered in onCreateView and unregistered in onDestroy.
	 */
	private View.OnClickListener tachoFieldClickListener = new TachoFieldClickListener(this);
	private BroadcastReceiver GPSPositionReceiver = new GPSPositionReceiver(this);
	private BroadcastReceiver geoFenceReceiver = new MapActivityReceiver(this);

	/**
	 * Reset to None whenever navigation starts or is restored in onCreateView.
	 */
	GuidanceHint instructionHint = GuidanceHint.None;
	Runnable navigationImageHider = new HideNavigationImageTask(this);

	private BroadcastReceiver navigationReceiver = new NavigationReceiver(this);
	private ServiceConnection mapServiceConnection = new MapServiceConnection(this);
	private BroadcastReceiver tachoFieldReceiver = new TachoFieldReceiver(this);

	/**
	 * Builds the single-choice list of tacho fields for the given box and preselects that box's
	 * current field. shownFields maps each list position back to a field id, e.g. ids [10, 11, 12]
	 * where 11 carries the heart-rate title and 12 is current yield entries for 10 and 12,
	 * shownFields [10, 12] and preselection 1. A current field that is filtered out leaves
	 * lastFieldIndex at -1, so no entry is checked.
	 */
	final void showTachoFieldChooser(int boxId) {
		GpsTacho tacho;
		// Uses the bound service's tacho when connected and otherwise the one held by
		// MainApplication, which then must not be null.
		if (geoDataBundle == null) {
			tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
		} else {
			tacho = geoDataBundle.getGpsTacho();
		}
		int[] fieldIds = tacho.getAllTachoFields();
		int lastFieldId = tacho.getTachoField(boxId);

		// Load all possible values of GPS Tacho into the fieldEntries list
		ArrayList<String> fieldEntries = new ArrayList<String>();
		int lastFieldIndex = -1;
		int[] shownFields = new int[fieldIds.length];
		for (int f = 0; f < fieldIds.length; f++) {
			String entry = tacho.getTachoFieldLocalizedTitleLong(fieldIds[f]);
			// hide heartrate
			if (entry != null) {
				// Filtering compares the long title against two literal strings, so a heart-rate
				// field titled in any other language stays in the list.
				if (!entry.equals("Heartrate") && !entry.equals("Herzfrequenz")) {
					// The index is taken from fieldEntries.size() before the add, so it equals the
					// position the entry is about to get.
					if (lastFieldId == fieldIds[f]) {
						lastFieldIndex = fieldEntries.size();
					}
					shownFields[fieldEntries.size()] = fieldIds[f];
					fieldEntries.add(tacho.getTachoFieldLocalizedTitleLong(fieldIds[f]));
				}
			}
		}

		// Create the dialog window
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(StringResources.tacho_select_tacho_field));
		// Arrays.copyOf trims shownFields to the entries actually listed, so the listener sees one
		// id per row and no trailing zeros.
		builder.setSingleChoiceItems(fieldEntries.toArray(new String[fieldEntries.size()]), lastFieldIndex, new TachoFieldSelectListener(this, boxId, Arrays.copyOf(shownFields, fieldEntries.size())));

		builder.setOnCancelListener(new TachoFieldCancelListener(this));

		tachoFieldDialog = builder.create();
		tachoFieldDialog.show();
	}

	/**
	 * Updates every known group member between native mode 105 set to 1 and back to 0, then asks
	 * for a frame; a null service or member list does nothing at all, not even the render request.
	 */
	private void refreshGroupMembers() {
		if (groupService == null) return;
		Vector<GroupMember> memberList = groupService.getAllMembers();
		if (memberList != null) {
			Iterator<GroupMember> it = memberList.iterator();
			setNativeMode(105, 1);
			while (it.hasNext()) {
				GroupMember groupMember = it.next();
				if (groupMember != null) {
					groupMember.updateMember();
					groupMember.updateAvatar();
					groupMember.updateMember();
				}
			}
			setNativeMode(105, 0);
			requestRender();
		}
	}

	/**
	 * Maps a one-character display key to the native display code, e.g. "K" gives 8 and "S" gives
	 * 10; keys of any other length or an unlisted letter give 0.
	 */
	private int mapDisplayCode(String display) {
		if (display.length() == 1) {
			switch (display.charAt(0)) {
			case 'O':
				return 2;
			case 'K':
				return 8;
			case 'L':
				return 3;
			case 'F':
				return 9;
			case 'S':
				return 10;
			case 'T':
				return 1;
			case 'C':
				return 5;
			case 'A':
				return 11;
			}
		}
		return 0;
	}

	/**
	 * Shows the action list for a tapped pile, whose id string is parsed as a long. Entry 0 is
	 * always edit; the others take consecutive indices only when they apply, and cancel always
	 * takes the last slot. Example in woodpile mode, not beet mode, active tour 5, pile track 7,
	 * not archived: position 1, connect 2, load track 3, disconnect 4, to archive 5, cancel 6,
	 * seven items in all.
	 */
	final void showWoodpileDialog(String id) {
		long trackId = -1;
		long index = -1;
		boolean inArchive = false;
		// A parse or lookup failure is only logged; the method goes on with index -1, trackId -1
		// and inArchive false, so the dialog still opens with the track entries left out.
		try {
			index = Long.parseLong(id);
			trackId = WaspManager.getInstance().importTrackAsTour(WaspManager.getInstance().getTrackIdByWoodpile(index));
			inArchive = WaspManager.getInstance().isWoodpileInArchive(index);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_title));

		// Item 0 is always "edit", the other entries get the next free index
		int next = 1;
		int pilePositionId = -1;
		int connectId = -1;
		int fromArchiveId = -1;

		if (WaspManager.getInstance().isWoodpileMode()) {
			pilePositionId = 1;
			next = 2;
		}

		// Connect is offered only when some tour is active, that tour is not the pile's own track,
		// and woodpile mode is on.
		if (MainApplication.getInstance().getActiveTourId() != -1 && MainApplication.getInstance().getActiveTourId() != trackId
				&& WaspManager.getInstance().isWoodpileMode()) {
			connectId = next++;
		}

		int loadTrackId = -1;
		int disconnectId = -1;
		if (trackId != -1) {
			if (MainApplication.getInstance().getActiveTourId() != trackId) {
				loadTrackId = next++;
			}
			if (WaspManager.getInstance().isWoodpileMode()) {
				disconnectId = next++;
			}
		}

		int toArchiveId = -1;
		int cancelId;
		// Beet mode has no archive entry, so cancel takes the next free index directly; otherwise
		// exactly one of to-archive and from-archive comes before cancel.
		if (WaspManager.getInstance().isBeetMode()) {
			cancelId = next;
		} else if (!inArchive) {
			toArchiveId = next;
			cancelId = next + 1;
		} else {
			fromArchiveId = next;
			cancelId = next + 1;
		}

		// Sized from cancelId because cancel is always the highest index, so every assigned slot
		// lies inside the array.
		String[] items = new String[cancelId + 1];
		items[0] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_edit);
		if (pilePositionId != -1) {
			items[pilePositionId] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_set_position);
		}
		if (loadTrackId >= 0) {
			items[loadTrackId] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_load_track);
		}
		if (connectId >= 0) {
			items[connectId] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_connect);
		}
		if (disconnectId >= 0) {
			items[disconnectId] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_disconnect);
		}
		if (toArchiveId >= 0) {
			items[toArchiveId] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_to_archive);
		}
		if (fromArchiveId >= 0) {
			items[fromArchiveId] = WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_from_archive);
		}
		if (cancelId >= 0) {
			items[cancelId] = getString(StringResources.dialog_cancel);
		}

		// The listener receives every slot index, with -1 for entries not shown, so it can map the
		// tapped row back to an action.
		alert.setItems(items, new PileOptionDialogListener(this, id, loadTrackId, connectId, pilePositionId, disconnectId,
				toArchiveId, index, fromArchiveId, cancelId));
		alert.create().show();
	}

	/**
	 * Does nothing while the trial is still valid; otherwise both the OK button and cancelling go
	 * to listeners bound to this fragment.
	 */
	private void showTrialExpiredDialog() {
		if (MainApplication.getInstance().isTrialValid()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(StringResources.dialog_trial_expired_header));
		builder.setMessage(StringResources.dialog_trial_expired_text);
		builder.setOnCancelListener(new TrialExpiredCancelListener(this));
		builder.setPositiveButton(getString(android.R.string.ok), new MapBackClickListener(this));
		builder.create().show();
	}

	/**
	 * Shows the arrow only while a POI target with an id is active and the service has a fix, and
	 * rotates it toward that POI. The matrix moves the image centre to the origin, rotates by
	 * azimuth minus arrowRotationOffset and moves it back, so it turns in place, e.g. a 100 by 60
	 * view pivots at (50, 30).
	 */
	final void updateOrientationArrow() {
		if (!MainApplication.getInstance().isOrientationArrowEnabled()) {
			return;
		}

		if (orientationArrow == null) {
			return;
		}

		if (MainApplication.getInstance().getTrackingService() == null) {
			return;
		}

		if (!MainApplication.getInstance().isPoiTargetActive() || MainApplication.getInstance().getActivePoiId() == -1
				|| !MainApplication.getInstance().getTrackingService().hasFix()) {
			if (orientationArrow != null) {
				orientationArrow.setVisibility(View.INVISIBLE);
			}
		} else {
			if (orientationArrow != null) {
				orientationArrow.setVisibility(View.VISIBLE);
			}
		}

		if (MainApplication.getInstance().getTrackingService() == null) {
			return;
		}

		double lat = MainApplication.getInstance().getTrackingService().getLastLatitude();
		double lng = MainApplication.getInstance().getTrackingService().getLastLongitude();

		// A latitude or longitude of exactly zero is treated as no known position, so the arrow
		// keeps its last rotation.
		if (lat == 0 || lng == 0) {
			return;
		}
		Poi poi = new Poi(MainApplication.getInstance().getActivePoiId());
		CoordsHelper.getDistance(lng, lat, poi.getLng(), poi.getLat());
		double azimuth = CoordsHelper.getAzimuth(lng, lat, poi.getLng(), poi.getLat());

		if (orientationArrow != null) {
			Matrix matrix = orientationArrow.getImageMatrix();
			// getWidth() / 2 is integer division before the float conversion, so an odd width such
			// as 101 gives a pivot of 50.
			float x = orientationArrow.getWidth() / 2;
			float y = orientationArrow.getHeight() / 2;
			matrix.setTranslate(-x, -y);
			matrix.postRotate((float) azimuth - arrowRotationOffset);
			matrix.postTranslate(x, y);
			orientationArrow.setImageMatrix(matrix);
			orientationArrow.invalidate();
		}
	}

	/**
	 * Marks that a frame is wanted and switches to continuous drawing; it shares this object's
	 * lock with updateRenderState so the flag and the render mode change together.
	 */
	final synchronized void requestRender() {
		this.renderRequested = true;
		this.startContinuousRender();
	}

	/**
	 * Drops to drawing only on demand, and only when currently continuous, so repeated calls do
	 * not touch the view again.
	 */
	private synchronized void stopContinuousRender() {
		if (this.continuousRender) {
			this.glMapView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			this.continuousRender = false;
		}
	}

	/**
	 * Refuses while the view is hidden, so a requestRender during pause only sets the flag and
	 * resumeMap starts drawing again later.
	 */
	private synchronized void startContinuousRender() {
		if (this.continuousRender || !this.viewVisible) return;

		this.glMapView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		this.continuousRender = true;
	}

	/**
	 * The search button is visible only when search is enabled and the active region both has
	 * search and is not restricted; every other case hides it.
	 */
	final void updateSearchButton() {
		if (!MainApplication.getInstance().isSearchEnabled()) {
			searchButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_search_button);
			if (searchButton != null) {
				searchButton.setVisibility(View.INVISIBLE);
			}
		} else {

			if (!MainApplication.getInstance().getActiveRegion().hasSearch() || MainApplication.getInstance().getActiveRegion().isSearchRestricted()) {
				searchButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_search_button);
				if (searchButton != null) {
					searchButton.setVisibility(View.INVISIBLE);
				}
			} else {
				searchButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_search_button);
				if (searchButton != null) {
					searchButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the distance to the active POI target and hides it while navigating, without a target
	 * or without a position. Values are first converted to unit 0; up to 1000 they print whole or,
	 * in decimal mode, with two decimals, and above that the distance is converted to unit 1 with
	 * two decimals, e.g. 250.4 prints "250" or "250.40" and 1500 switches to unit 1.
	 */
	final void updateDistanceText() {
		TextView distanceText = (TextView) rootView.findViewById(ResourceIds2.wp_distancetext);
		if (distanceText == null) {
			return;
		}

		if (MainApplication.getInstance().getActivePoiId() == -1 || MainApplication.getInstance().isNavigationActive()
				|| !MainApplication.getInstance().isPoiTargetActive()) {
			distanceText.setVisibility(View.INVISIBLE);
		} else {

			// Without a tracking service the text keeps its current visibility and content.
			if (MainApplication.getInstance().getTrackingService() == null) {
				return;
			}

			double lat = MainApplication.getInstance().getTrackingService().getLastLatitude();
			double lng = MainApplication.getInstance().getTrackingService().getLastLongitude();
			if (lat == 0 || lng == 0) {
				distanceText.setVisibility(View.INVISIBLE);
				return;
			} else {
				distanceText.setVisibility(View.VISIBLE);
			}
			Poi poi = new Poi(MainApplication.getInstance().getActivePoiId());
			double distance = CoordsHelper.getDistance(lng, lat, poi.getLng(), poi.getLat());
			double convertedDistance = Settings.convertToUnit(distance, 0);
			String distanceTextString = "";
			if (convertedDistance <= 1000) {

				DecimalFormat startDistMetricMarginFormat;
				if (!MainApplication.getInstance().isDecimalDistanceMode()) {
					startDistMetricMarginFormat = new DecimalFormat("0");
				} else {
					startDistMetricMarginFormat = new DecimalFormat("0.00");
				}

				DecimalFormatSymbols stepLengthsymbols = startDistMetricMarginFormat.getDecimalFormatSymbols();
				// The decimal separator is forced to '.' so the output does not follow the device
				// locale.
				stepLengthsymbols.setDecimalSeparator('.');
				startDistMetricMarginFormat.setDecimalFormatSymbols(stepLengthsymbols);

				distanceTextString = startDistMetricMarginFormat.format(convertedDistance) + " "
						+ Settings.getUnitLabel(0);
			} else {
				DecimalFormat startDistMetricMarginFormat = new DecimalFormat("0.00");

				DecimalFormatSymbols stepLengthsymbols = startDistMetricMarginFormat.getDecimalFormatSymbols();
				stepLengthsymbols.setDecimalSeparator('.');
				startDistMetricMarginFormat.setDecimalFormatSymbols(stepLengthsymbols);

				distanceTextString = startDistMetricMarginFormat.format(Settings.convertToUnit(distance, 1)) + " "
						+ Settings.getUnitLabel(1);
			}

			distanceText.setText(distanceTextString);
		}
	}

	private void checkExpireDate(Calendar event) {
		if (MainApplication.getInstance().isExpired(event)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(getString(StringResources.dialog_expire_date_header));
			builder.setMessage(StringResources.dialog_expire_date_text);
			builder.setOnCancelListener(new MapBackCancelListener(this));
			builder.setPositiveButton(getString(android.R.string.ok), new MapExitClickListener(this));
			builder.create().show();
		}
	}

	/**
	 * Places a pile at the map's camera centre, not at the GPS position; the native call fills
	 * index 0 with longitude and index 1 with latitude. A failed lookup or a zero coordinate only
	 * shows the not-added message.
	 */
	final void addPileAtCameraPosition() {
		float geoPos[] = new float[2];
		if (MainApplication.getInstance().getTrackingService() == null || !nativeGetCameraGeoPosition(geoPos)) {
			showSnackbar(getString(StringResources.wp_not_added), Snackbar.LENGTH_SHORT);
			return;
		}

		double lng = geoPos[0];
		double lat = geoPos[1];

		if (lng == 0 || lat == 0) {
			showSnackbar(getString(StringResources.wp_not_added), Snackbar.LENGTH_SHORT);
			return;
		}

		// When the location cannot be saved directly, the edit or list screen is opened for a new
		// pile, id "0", carrying the coordinates; beet mode uses the beet list instead.
		if (!WaspManager.getInstance().saveLocation(lat, lng)) {
			if (!WaspManager.getInstance().isBeetMode()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PileEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("woodpileId", "0");
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lng);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BeetPileListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("beetPileId", "0");
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lng);
				startActivity(intent);
			}
		} else {
			// After a successful save the track is attached unless an overwrite was in progress,
			// the waypoint layer is refreshed, and the overwrite flag is always cleared at the
			// end.
			if (!WaspManager.getInstance().isOverwrite()) {
				WaspManager.getInstance().attachTrackToWoodpile();
			}
			showSnackbar(WaspManager.getInstance().getLocalizedString(StringResources.toast_woodpile_marker_set), Snackbar.LENGTH_SHORT);

			if (MainApplication.getInstance().isWaypointsEnabled()) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				if (!prefs.getBoolean("settings_show_waypoints", true)) {
					setNativeMode(451, 0);
				} else {
					setNativeMode(451, 1);
				}

				updateStationVisibility();
				requestRender();
			}
			WaspManager.getInstance().setOverwrite(false);
		}
	}

	/**
	 * Refreshes the altitude chart at most once per second. The current index is the last one
	 * whose remaining length is at least the navigation's remaining distance, e.g. length 10000,
	 * distances [0, 2500, 5000, 7500] and 6000 remaining give index 1. Entries within one index of
	 * it get red for both colours, later ones light gray and darkest gray, earlier ones light gray
	 * twice.
	 */
	final void updateAltitudeChart(Navigation navigation) {
		Tour tour = new Tour(MainApplication.getInstance().getActiveTourId());

		// While the chart is active the series is only rebuilt when the current index has moved;
		// otherwise the call just stores the index.
		if (navigationChartActive && (System.currentTimeMillis() - 1000L) > lastChartUpdateMillis) {
			lastChartUpdateMillis = System.currentTimeMillis();

			chartIndex = 0;
			for (double distance : tour.getDistances()) {
				chartRemainingLength = tour.getLength() - distance;
				if (navigation.getRemainingDistance() <= chartRemainingLength) {
					// If no distance qualifies, currentChartIndex keeps its value from the
					// previous call.
					currentChartIndex = chartIndex;
				}
				chartIndex++;
			}

			chartIndex = 0;

			if (currentChartIndex != lastAltitudeIndex) {
				altitudeSeries = new it.bradipao.lib.descharts.b_2(1.0F);

				altitudeChart.a();
				for (int altitude : tour.getAltitudes()) {
					chartDistanceKm = tour.getDistance(chartIndex) / 1000.0;

					if (chartIndex >= currentChartIndex - 1 && chartIndex <= currentChartIndex + 1) {
						altitudeSeries.a(new it.bradipao.lib.descharts.a((float) chartDistanceKm, altitude, Color.RED, Color.RED));
					} else {
						if (chartIndex >= currentChartIndex) {
							altitudeSeries.a(new it.bradipao.lib.descharts.a((float) chartDistanceKm, altitude, Color.LTGRAY,
									getResources().getColor(R.color.DarkestGray)));
						} else {
							altitudeSeries.a(new it.bradipao.lib.descharts.a((float) chartDistanceKm, altitude, Color.LTGRAY, Color.LTGRAY));
						}
					}
					chartIndex++;
				}
				altitudeChart.b(altitudeSeries);
				altitudeChart.setAlpha(0.8F);
			}
			lastAltitudeIndex = currentChartIndex;
			return;
		}

		// Initial build, used while the chart is not yet active: it looks up the chart view, fills
		// the series and applies colours and grid; a missing view ends the call after the series
		// has been built.
		if ((System.currentTimeMillis() - 1000L) > lastChartUpdateMillis) {

			altitudeSeries = new it.bradipao.lib.descharts.b_2(1.0F);

			altitudeChart = (StyledXyChartView) rootView.findViewById(ResourceIds2.chart_map);

			chartIndex = 0;
			for (double distance : tour.getDistances()) {
				chartRemainingLength = tour.getLength() - distance;

				if (navigation.getRemainingDistance() <= chartRemainingLength) {
					currentChartIndex = chartIndex;
				}
				chartIndex++;
			}

			chartIndex = 0;

			for (int altitude : tour.getAltitudes()) {
				double altitudeD = altitude;

				chartDistanceKm = tour.getDistance(chartIndex) / 1000.0;

				if (chartIndex >= currentChartIndex - 1 && chartIndex <= currentChartIndex + 1) {
					altitudeSeries.a(new it.bradipao.lib.descharts.a((float) chartDistanceKm, (float) altitudeD, Color.RED, Color.RED));
				} else {
					if (chartIndex >= currentChartIndex) {
						altitudeSeries.a(new it.bradipao.lib.descharts.a((float) chartDistanceKm, (float) altitudeD, Color.LTGRAY,
								getResources().getColor(R.color.DarkestGray)));
					} else {
						altitudeSeries.a(new it.bradipao.lib.descharts.a((float) chartDistanceKm, (float) altitudeD, Color.LTGRAY, Color.LTGRAY));
					}
				}
				chartIndex++;
			}

			if (altitudeChart == null) {
				return;
			}
			altitudeChart.setVisibility(View.VISIBLE);
			altitudeChart.setBackgroundColor(getResources().getColor(R.color.DarkestGray));

			altitudeChart.setGridColor(Color.YELLOW, Color.YELLOW, Color.YELLOW);
			altitudeChart.setTextStyle(Color.YELLOW, 12.0F);
			altitudeChart.b(altitudeSeries);
			altitudeChart.setGridVis(true, false, false);

			altitudeChart.setAlpha(0.8F);
		}
	}

	/**
	 * Releases the GL view and drops the reference before leaving, so the renderer is not used
	 * after the back press; onCreate calls this on the previous instance.
	 */
	void closeMap() {
		if (glMapView != null) {
			glMapView.setMapActivity(this);
			glMapView.release();
			glMapView = null;
		}
		getActivity().onBackPressed();
	}

	/**
	 * Stores a waypoint named "wp NNN" at the camera centre, or at the last GPS fix in debug
	 * position mode, which still needs the camera query to succeed. The number is one above the
	 * highest number among titles of the form "wp N", zero-padded to three digits: titles "wp
	 * 007", "wp 12" and "home" give "wp 013", and 100 or more is written unpadded.
	 */
	final void addWaypoint() {
		float geoPos[] = new float[2];
		if (MainApplication.getInstance().getTrackingService() == null || !nativeGetCameraGeoPosition(geoPos)) {
			showSnackbar(getString(StringResources.wp_not_added), Snackbar.LENGTH_SHORT);
			return;
		}

		double lng;
		double lat;

		if (!MainApplication.getInstance().isDebugPositionMode()) {
			lng = geoPos[0];
			lat = geoPos[1];
		} else {
			lng = MainApplication.getInstance().getTrackingService().getLastLongitude();
			lat = MainApplication.getInstance().getTrackingService().getLastLatitude();
		}

		if (lat == 0 || lng == 0) {
			showSnackbar(getString(StringResources.wp_not_added), Snackbar.LENGTH_SHORT);
			return;
		}

		Poi[] poilist = Poi.loadMyPois();

		int count = 0;

		for (Poi poi : poilist) {
			String name = poi.getTitle();
			String[] parts = name.split(" ");
			// Only titles with exactly two space-separated parts count, and a number that does not
			// parse counts as 0.
			if (parts.length == 2) {
				if ("wp".equals(parts[0])) {
					int current = 0;
					try {
						current = Integer.parseInt(parts[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (current > count) {
						count = current;
					}
				}
			}
		}
		count = count + 1;

		String slideNumber = "";
		if (count >= 10) {
			if (count < 100) {
				slideNumber += "0";
			}
		} else {
			slideNumber += "00";
		}
		slideNumber += String.valueOf(count);

		Poi poi = new Poi(-1);
		poi.setTitle("wp " + slideNumber);

		poi.setLatLng(lat, lng);
		poi.save();

		showSnackbar(getString(StringResources.wp_added), Snackbar.LENGTH_SHORT);

		if (MainApplication.getInstance().isWaypointsEnabled()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			if (!prefs.getBoolean("settings_show_waypoints", true)) {
				setNativeMode(451, 0);
			} else {
				setNativeMode(451, 1);
			}

			updateStationVisibility();
			requestRender();
		}
	}

	/**
	 * Hands the POI id to MainActivity through an intent with CLEAR_TOP, so the activity stack
	 * above MainActivity is cleared.
	 */
	void showMissionPoi(long poiId) {
		Intent intent;
		intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		intent.setAction("com.talnevex.android.scout.talnevex.SetMission");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.talnevex.android.scout.PoiId", poiId);
		startActivity(intent);
	}

	/**
	 * In bsfv mode each station's POI is shown exactly when the station is flagged; null entries
	 * are skipped and a null list changes nothing.
	 */
	private void updateStationVisibility() {
		if (MainApplication.getInstance().isBsfvMode()) {
			if (Bsfv.getInstance().stations != null) {
				for (int i = 0; i < Bsfv.getInstance().stations.size(); i++) {
					Station station = Bsfv.getInstance().stations.get(i);

					if (station != null) {
						if (!station.isFlagged()) {
							nativeSetPoiVisible(station.getPoiId(), false);
						} else {
							nativeSetPoiVisible(station.getPoiId(), true);
						}
					}
				}
			}
		}
	}

	/**
	 * Anchored to the host activity's main layout, so it needs an attached activity that contains
	 * that view.
	 */
	final void showSnackbar(String text, int duration) {
		Snackbar.make(getActivity().findViewById(ResourceIds2.main_layout), text, duration).show();
	}

	final void showToast(String text, int duration) {
		Toast.makeText(getActivity(), text, duration).show();
	}

	/**
	 * Only acts when the bar exists and is not visible, and then also checks the navigation
	 * toggle.
	 */
	final void prepareNavigationViews() {
		View navigationBar = rootView.findViewById(ResourceIds2.navigation_bar);
		if (navigationBar != null && navigationBar.getVisibility() != View.VISIBLE) {
			navigationBar.setVisibility(View.VISIBLE);
			navigationButton.setChecked(true);
		}
	}

	final void setInstructionVisible(boolean visible) {
		View instructionImage = rootView.findViewById(ResourceIds2.navigation_instruction_image);
		if (instructionImage != null) {
			instructionImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Public static entry point to the native mode setter; callers such as updateRenderState and
	 * isNativeReady use its return value as the native side's answer.
	 */
	public static int setNativeMode(int mode, int value) {
		return nativeSetMode(mode, value);
	}

	/**
	 * Sends driven distance, remaining distance and estimated seconds left to the group service,
	 * the time being remaining / average speed, e.g. 3000 / 2.5 = 1200; an average speed of zero
	 * or below sends nothing.
	 */
	final void updateGroupNavigationProgress() {
		if (geoDataBundle == null || groupService == null) {
			return;
		}
		double averageSpeed = geoDataBundle.getNavigation().getAverageSpeed();
		int remainingDistance = geoDataBundle.getNavigation().getRemainingDistance();
		int drivingDistance = geoDataBundle.getNavigation().getDrivingDistance();
		if (averageSpeed > 0.0) {
			groupService.setStaticNavigationValues(drivingDistance, remainingDistance, (int) (remainingDistance / averageSpeed));
		}
	}

	/**
	 * Asks before recording starts; nothing opens when the tacho is null. The flag and
	 * activeDialog are set before show so a recreated fragment can reopen the dialog and onDestroy
	 * can dismiss it.
	 */
	private void confirmStartRecording(MenuItem item) {
		GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
		if (tacho != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(StringResources.map_track_recording_title));
			builder.setMessage(StringResources.map_track_recording_text);
			builder.setOnCancelListener(new MapCancelListener(this));
			builder.setPositiveButton(getString(StringResources.yes), new StartRecordingListener2(this, tacho, item));
			builder.setNegativeButton(getString(StringResources.no), new StartRecordingNoListener(this));
			AlertDialog dialog = builder.create();
			startTrackRecordingDialogFlag = true;
			activeDialog = dialog;
			dialog.show();
		}
	}

	/**
	 * Same pattern as confirmStartRecording for the paused state, with its own flag and listeners.
	 */
	private void confirmPauseRecording(MenuItem item) {
		GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
		if (tacho != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(StringResources.map_track_recording_title));
			builder.setMessage(StringResources.map_track_pause_recording_text);
			builder.setOnCancelListener(new MapCancelListener2(this));
			builder.setPositiveButton(getString(StringResources.yes), new StartRecordingListener(this, tacho));
			builder.setNegativeButton(getString(StringResources.no), new TachoResetOnClickListener(this, tacho));
			AlertDialog dialog = builder.create();
			pauseTrackRecordingDialogFlag = true;
			activeDialog = dialog;
			dialog.show();
		}
	}

	/**
	 * Same pattern as confirmStartRecording for stopping a running recording.
	 */
	private void confirmStopRecording(MenuItem item) {
		GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
		if (tacho != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(StringResources.map_track_recording_title));
			builder.setMessage(StringResources.map_track_stop_recording_text);
			builder.setOnCancelListener(new ConfirmCancelListener(this));
			builder.setPositiveButton(getString(StringResources.yes), new StopRecordingClickListener(this, tacho, item));
			builder.setNegativeButton(getString(StringResources.no), new MapActivityDismissListener(this));
			AlertDialog dialog = builder.create();
			stopTrackRecordingDialogFlag = true;
			activeDialog = dialog;
			dialog.show();
		}
	}

	/**
	 * Asks whether the given tour should be saved; saveTrackDialogFlag lets onPrepareOptionsMenu
	 * bring it back with saveTrackDialogId.
	 */
	final void confirmSaveTrack(long tourId, MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(StringResources.map_track_recording_title));
		builder.setMessage(StringResources.map_track_save_text);
		builder.setOnCancelListener(new MapCancelListener3(this));
		builder.setPositiveButton(getString(StringResources.yes), new MapActivityItemClickListener(this, tourId, item));
		builder.setNegativeButton(getString(StringResources.no), new WaspConfirmListener(this));
		AlertDialog dialog = builder.create();
		saveTrackDialogFlag = true;
		activeDialog = dialog;
		dialog.show();
	}

	/**
	 * Prompts for a track name with the soft keyboard forced visible, focuses the input after
	 * show, and resets the record item's icon.
	 */
	final void showTrackNameDialog(long tourId, MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(StringResources.map_track_name_title));
		builder.setMessage(getString(StringResources.map_track_name_text));
		EditText nameInput = new EditText(getActivity());
		builder.setView(nameInput);
		builder.setOnCancelListener(new MapDialogCancelListener(this));
		builder.setPositiveButton(getString(StringResources.map_track_save_ok), new TourSaveClickListener2(this, nameInput, tourId));
		builder.setNegativeButton(getString(StringResources.map_track_save_cancel), new ClearFlagClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		saveFilenameTrackDialogFlag = true;
		activeDialog = dialog;
		dialog.show();
		nameInput.requestFocus();
		item.setIcon(getResources().getDrawable(R.drawable.rec));
	}

	/** Answer to the prompt for another map: yes opens the map choice. */
	void onDialogChoice(int which) {
		if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
			showMapChooser();
		}
	}

	/**
	 * Offers the map list from the normal or the alternate key set, preselecting the saved key. A
	 * key not in the list, or a custom map in use, leaves the selection at -1 so no row is
	 * checked. chooseMapFlag is set first, so resumeMap reopens the chooser while the flag stays
	 * true.
	 */
	private void showMapChooser() {
		boolean activeTileFound = false;
		int index = -1;

		chooseMapFlag = true;

		Resources resources = getResources();

		CharSequence[] mapTitles;
		CharSequence[] mapKeys;

		String defaultMapKey;

		if (!MainApplication.getInstance().isMapQuestMode()) {
			mapTitles = resources.getTextArray(ArrayResourceIds.settings_map_display_values);
			mapKeys = resources.getTextArray(ArrayResourceIds.settings_map_display_keys);
			defaultMapKey = getString(StringResources.settings_map_display_keys_default);
		} else {
			mapTitles = resources.getTextArray(ArrayResourceIds.settings_map_display_values_mapQuest);
			mapKeys = resources.getTextArray(ArrayResourceIds.settings_map_display_keys_mapQuest);
			defaultMapKey = getString(StringResources.settings_map_display_keys_mapQuest_default);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String activeTileSetKey = prefs.getString("settings_map_display", defaultMapKey);
		boolean customMap = prefs.getBoolean("settings_map_custom", false);
		for (int i = 0; i < mapKeys.length; ++i) {
			if (mapKeys[i].equals(activeTileSetKey)) {
				activeTileFound = true;
				index = i;
				break;
			}
		}

		if (activeTileFound == false || customMap == true) {
			index = -1;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(getString(StringResources.dialog_select_map));
		builder.setSingleChoiceItems(mapTitles, index, new MapDisplayChoiceListener(this, mapKeys));

		builder.setOnCancelListener(new MapChooserCancelListener(this));
		mapChoiceDialog = builder.show();
	}

	/**
	 * Native entry points of the map renderer; the float[] outputs are filled with longitude at
	 * index 0 and latitude at index 1, as the callers read them.
	 */
	private static native void nativeAddPoiCategoryTextureFilename(int id, String fileName);

	static native void nativeEndTouch(int id, float x, float y);

	private static native void nativeFlyTo(float longitude, float latitude, float animationTime, int sender);

	private static native void nativeFlyToBounds(float latitude_1, float longitude_1,
			float latitude_2, float longitude_2, int sender);

	private static native boolean nativeGetCameraGeoPosition(float[] array);

	public native static boolean nativeGetGeoPositionFromScreenCoordinates(float[] coordinates, float screen_x, float screen_y);

	/**
	 * Returns an empty string for no hit, a single member id or "ME", or several ids joined by
	 * '#', as onLongPress parses it.
	 */
	private static native String nativeGetMembersAtPosition(float x, float y);

	/**
	 * Returns the ids of POIs under the given view coordinates; onSingleTapUp branches on the
	 * array length.
	 */
	private static native long[] nativeGetPoisAtPosition(float x, float y);

	static native void nativeGroupMemberSelected(String memberId);

	static native void nativeMoveTouch(int pointerID, float x, float y);

	private static native void nativeSetColor(int target, float r, float g, float b, float a);

	private static native void nativeSetDeviceResolution(int widthPixels, int heightPixels, float xdpi, float ydpi, float density);

	static native int nativeSetMode(int what, int value);

	private static native void nativeSetNativeResourcePath(String path);

	private static native void nativeSetPoiVisible(long id, boolean visible);

	private static native void nativeSetSize(int target, float size);

	private static native void nativeSetVector(int target, float x, float y, float z);

	private static native void nativeShowPoiOnMap(long poiId, boolean showOnMap, boolean northUp, float zoomLevel);

	private static native void nativeShowTourOnMap(long tourId, boolean showOnMap);

	private static native boolean nativeStartNavigationToLocation(float latitude, float longitude);

	private static native boolean nativeStartNavigationToMember(String nickname);

	static native void nativeStartTouch(int id, float x, float y);

	static native void nativeZoom(float zoom, int id);

	static native void nativeZoomTap(float x, float y, float zoom, int id);

	/**
	 * Called at the end of onCreate, before any view exists. Colours are split into channels
	 * scaled to 0..1, e.g. 0xFF336699 gives 0.2, 0.4, 0.6 and 1.0; size targets come from
	 * dimension resources in pixels, while the breadcrumb length and marker values are plain
	 * integers.
	 */
	private void initNativeMap() {
		// Native resources are looked up under the "nres" folder of the app's private files
		// directory.
		nativeSetNativeResourcePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/nres/");

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		nativeSetDeviceResolution(metrics.widthPixels, metrics.heightPixels, metrics.xdpi, metrics.ydpi, metrics.density);

		Resources resources = getResources();

		int color;

		color = resources.getColor(R.color.map_track);
		nativeSetColor(1, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);

		color = resources.getColor(R.color.map_path);
		nativeSetColor(0, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);

		color = resources.getColor(R.color.map_breadcrumb);
		nativeSetColor(2, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);

		color = resources.getColor(R.color.map_poi_navigation);
		nativeSetColor(3, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);

		nativeSetSize(1, resources.getDimension(ResourceIds.track_width));
		nativeSetSize(0, resources.getDimension(ResourceIds.path_width));
		nativeSetSize(2, resources.getDimension(ResourceIds.breadcrumb_width));
		nativeSetSize(3, resources.getDimension(ResourceIds.actual_position_size));
		nativeSetSize(6, resources.getDimension(ResourceIds.navigate_to_position_size));
		nativeSetSize(7, resources.getDimension(ResourceIds.navigation_marker_size));
		nativeSetSize(4, resources.getDimension(ResourceIds.group_member_size));
		nativeSetSize(5, resources.getInteger(DimenResources.breadcrumb_length));
		nativeSetSize(8, resources.getInteger(DimenResources.breadcrumb_marker_size));
		nativeSetSize(9, resources.getInteger(DimenResources.breadcrumb_marker_distance));
		nativeSetSize(10, resources.getDimension(ResourceIds.tour_marker_size));
		nativeSetSize(11, resources.getDimension(ResourceIds.poi_marker_size));
		nativeSetSize(12, resources.getDimension(ResourceIds.crosshair_marker_size));
		nativeSetSize(13, resources.getDimension(ResourceIds.poi_line_width));
		nativeSetSize(14, MainApplication.getInstance().getFontSize());
	}

	/**
	 * With groups enabled exactly one of the two position buttons is visible, chosen by
	 * group-position mode; with groups disabled only the group button is hidden and the normal
	 * button is left as it was.
	 */
	void updatePositionButtons() {
		if (!MainApplication.getInstance().isGroupEnabled()) {
			if (groupPositionButton != null) {
				groupPositionButton.setVisibility(View.INVISIBLE);
			}
			return;
		}
		if (!MainApplication.getInstance().isGroupPositionMode()) {
			if (groupPositionButton != null) {
				groupPositionButton.setVisibility(View.INVISIBLE);
			}
			if (positionButton != null) {
				positionButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (groupPositionButton != null) {
				groupPositionButton.setVisibility(View.VISIBLE);
			}
			if (positionButton != null) {
				positionButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Finds and wires the map buttons; it must run after rootView is inflated. The search listener
	 * is attached only when search is enabled and a region is active, and the zoom controls are
	 * hidden but still wired.
	 */
	private void initViews() {

		if (MainApplication.getInstance().isSearchEnabled() && MainApplication.getInstance().getActiveRegion() != null) {

			searchButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_search_button);
			searchButton.setOnClickListener(new RoutingStartClickListener(this));

			if (!MainApplication.getInstance().getActiveRegion().hasSearch() || MainApplication.getInstance().getActiveRegion().isSearchRestricted()) {
				searchButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_search_button);
				if (searchButton != null) {
					searchButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (!MainApplication.getInstance().isSearchEnabled()) {
			searchButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_search_button);
			if (searchButton != null) {
				searchButton.setVisibility(View.INVISIBLE);
			}
		}

		positionButton = (Button) rootView.findViewById(ResourceIds2.map_position_button);

		// Position modes 0, 1 and 2 pick their icons; any other value keeps the layout's
		// background.
		switch (MainApplication.getInstance().getPositionMode()) {
		case 0:
			positionButton.setBackgroundResource(R.drawable.location);
			break;
		case 1:
			positionButton.setBackgroundResource(R.drawable.location_fix);
			break;
		case 2:
			positionButton.setBackgroundResource(R.drawable.compass_fix);
			break;
		default:
			break;
		}

		positionButton.setOnClickListener(new MapViewHolder2(this));

		groupPositionButton = (ToggleButton) rootView.findViewById(ResourceIds2.group_position_button);
		groupPositionButton.setOnClickListener(new ModeToggleClickListener(this));

		navigationButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_navigation_button);
		navigationButton.setOnClickListener(new NavigationToggleListener(this));

		ZoomControls zoomButton = (ZoomControls) rootView.findViewById(ResourceIds2.map_zoom_button);
		zoomButton.setVisibility(View.GONE);
		zoomButton.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomButton.setOnZoomOutClickListener(new ZoomOutClickListener(this));
	}

	/**
	 * Needs the bound service. It reads the reverse preference and hands the same value to
	 * MainApplication, the native side and the navigation, then shows the bar, hides the position
	 * button and both boxes, and starts location updates. A missing fix or an accuracy of -1 only
	 * warns.
	 */
	final void startNavigation() {
		if (geoDataBundle == null) {
			return;
		}
		Navigation navigation = geoDataBundle.getNavigation();

		View navigationBar = rootView.findViewById(ResourceIds2.navigation_bar);

		navigationButton.setChecked(true);

		instructionHint = GuidanceHint.None;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean reverse = prefs.getBoolean("settings_navigation_reverse", false);

		MainApplication.getInstance().setNavigationReverse(reverse);

		if (!reverse) {
			setNativeMode(305, 0);
		} else {
			setNativeMode(305, 1);
		}

		navigation.startNavigation(MainApplication.getInstance().getActiveTour(), reverse);

		if (navigationBar != null) {
			navigationBar.setVisibility(View.VISIBLE);
		}
		if (positionButton != null) {
			positionButton.setVisibility(View.INVISIBLE);
		}

		setLeftBoxHidden(true);
		setRightBoxHidden(true);

		geoDataBundle.getGpsDevice().startLocationUpdate();

		if (!geoDataBundle.hasFix() || geoDataBundle.getAccuracy() == -1) {
			Snackbar.make(getActivity().findViewById(ResourceIds2.main_layout), getString(StringResources.tacho_poor_gps_reception), Snackbar.LENGTH_LONG).show();
		}

		if (groupService != null) {
			groupService.startStaticNavigation();
		}
		setNativeMode(110, 1);

		MainApplication.getInstance().setNavigationActive(true);

		SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (settingsPrefs.getBoolean("height_checked", true)) {
			// Update and show the chart
			updateAltitudeChart(navigation);
			// Set after the call, so that first updateAltitudeChart takes the initial-build path
			// that finds and styles the chart view.
			navigationChartActive = true;
		}
	}

	/**
	 * Undoes startNavigation; the chart is emptied, hidden and marked inactive only when its view
	 * exists, and the position button is shown again.
	 */
	final void stopNavigation() {
		if (geoDataBundle == null) {
			return;
		}

		Navigation navigation = geoDataBundle.getNavigation();

		View navigationBar = rootView.findViewById(ResourceIds2.navigation_bar);
		View instructionImage = rootView.findViewById(ResourceIds2.navigation_instruction_image);
		TextView statusText = (TextView) rootView.findViewById(ResourceIds2.navigation_statustext);
		StyledXyChartView chartView = (StyledXyChartView) rootView.findViewById(ResourceIds2.chart_map);

		navigationButton.setChecked(false);
		navigation.stopNavigation();

		if (navigationBar != null) {
			navigationBar.setVisibility(View.GONE);
		}
		if (instructionImage != null) {
			instructionImage.setVisibility(View.GONE);
		}
		if (statusText != null) {
			statusText.setVisibility(View.INVISIBLE);
		}
		if (chartView != null) {
			chartView.a();
			chartView.setVisibility(View.GONE);
			navigationChartActive = false;
		}

		if (groupService != null) {
			groupService.stopStaticNavigation();
		}
		setNativeMode(110, 0);

		MainApplication.getInstance().setNavigationActive(false);
		setNativeMode(78, 1);

		if (positionButton != null) {
			positionButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Outside group-position mode only mode 1 is reset to 0 with its icon; in group-position mode
	 * the group toggle is always cleared.
	 */
	final void resetPositionMode() {
		if (!MainApplication.getInstance().isGroupPositionMode()) {
			if (MainApplication.getInstance().getPositionMode() == 1) {
				setNativeMode(1, 0);
				positionButton.setBackgroundResource(R.drawable.location);
				MainApplication.getInstance().setPositionMode(0);
			}
		} else {
			setNativeMode(1, 0);
			groupPositionActive = false;
			groupPositionButton.setChecked(false);
		}
	}

	/**
	 * Marks tachoResetDialogShown before showing; the yes, no and cancel listeners decide what
	 * happens to the recording.
	 */
	private void showTachoResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(StringResources.tacho_reset));
		builder.setMessage(getString(StringResources.tacho_save_track));
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.yes, new TachoResetYesListener(this));
		builder.setNegativeButton(android.R.string.no, new TachoResetNoListener(this));
		builder.setOnCancelListener(new ResetFlagCancelListener(this));
		tachoResetDialogShown = true;
		builder.show();
	}

	/**
	 * Saves the recorded tour first so its id is taken before the tacho is set Off and reset, then
	 * stops tracking and, inside MainActivity, opens the tour info fragment for that id.
	 */
	final void saveTachoTourAndShowInfo(int trackingMode) {

		GpsTacho tacho = geoDataBundle.getGpsTacho();

		long tourId = tacho.saveRecordedTour();
		tacho.setTachoStatus(RecordingState.Off);
		tacho.reset();

		if (geoDataBundle != null) {
			geoDataBundle.stopTracking();
		}

		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			TourInfoFragment fragment = new TourInfoFragment();

			Bundle args = new Bundle();
			args.putLong("tourId", tourId);
			fragment.setArguments(args);

			activity.showFragment(fragment, "TOUR_INFO_FRAGMENT", StringResources.title_tour_info, true, false, false);
		}
	}

	/**
	 * Creates the delay handler lazily and fires the pending initial camera once, clearing the
	 * pending flag so later calls do not repeat it.
	 */
	private void onMapActive() {
		if (delayHandler == null) {
			delayHandler = new Handler();
		}

		mapActive = true;

		if (MainApplication.getInstance().isInitialCameraPending()) {
			setNativeMode(100, 1);
			MainApplication.getInstance().setInitialCameraPending(false);
		}
	}

	/**
	 * Cancels the pending delayed task and drops the handler; scheduleDelayedTask creates a fresh
	 * one when it is next called.
	 */
	private void onMapInactive() {
		mapActive = false;
		setNativeMode(100, 0);

		if (delayHandler != null) {
			if (delayedRunnable != null) {
				delayHandler.removeCallbacks(delayedRunnable);
			}

			delayHandler = null;
			delayHandler = null;
		}
	}

	/**
	 * Cancels any earlier post so only one delayed task is pending, then posts a new one
	 * delayMillis later.
	 */
	final void scheduleDelayedTask() {
		if (delayHandler != null) {
			if (delayedRunnable != null) {
				delayHandler.removeCallbacks(delayedRunnable);
			}
		} else {
			delayHandler = new Handler();
		}

		delayedRunnable = new DelayedTaskRunnable(this);
		delayHandler.postDelayed(delayedRunnable, delayMillis);
	}

	/**
	 * Turns native mode 452 on and posts a runnable after the configured highlight duration;
	 * calling it again cancels the earlier post, so the duration counts from the last call. Does
	 * nothing when marker highlighting is disabled.
	 */
	final void scheduleModeReset() {

		if (!MainApplication.getInstance().isMarkerHighlightEnabled()) {
			return;
		}

		setNativeMode(452, 1);

		if (modeHandler != null) {
			if (this.modeRunnable != null) {
				modeHandler.removeCallbacks(this.modeRunnable);
			}

		} else {
			modeHandler = new Handler();
		}

		modeRunnable = new NativeModeRunnable(this);

		modeHandler.postDelayed(modeRunnable, MainApplication.getInstance().getMarkerHighlightDuration());
	}

	/**
	 * Refetches the group service and registers this fragment on it. An inactive group deletes all
	 * members and stops group navigation; an active one marks the map active and reloads the
	 * members that pause removed.
	 */
	@Override
	public void refreshView() {
		groupService = MainApplication.getInstance().getGroupService();
		if (groupService != null) {
			groupService.addListener(this);
			if (!groupService.isGroupActive()) {
				GroupMember.deleteAllMembers();
				setNativeMode(95, 0);
				if (groupService != null) {
					groupService.stopNavigation();
				}
			} else {
				// Refresh group members, deleted at pause
				onMapActive();
				refreshGroupMembers();
			}
			updatePositionButtons();
		}
	}

	/**
	 * Stops a running navigation first, hiding the bar and restoring the position button. A real
	 * id makes that tour active, shows the navigation toggle and draws it with the camera flag
	 * set; -1 clears the active tour and hides the toggle.
	 */
	public void showTourOnMap(long tourId) {
		if (MainApplication.getInstance().isNavigationActive() && geoDataBundle != null) {
			Navigation navigation = geoDataBundle.getNavigation();

			View navigationBar = rootView.findViewById(ResourceIds2.navigation_bar);
			View instructionImage = rootView.findViewById(ResourceIds2.navigation_instruction_image);
			TextView statusText = (TextView) rootView.findViewById(ResourceIds2.navigation_statustext);

			if (navigation.isNavigationStarted()) {
				navigationButton.setChecked(false);
				navigation.stopNavigation();

				if (navigationBar != null) {
					navigationBar.setVisibility(View.INVISIBLE);
				}
				if (positionButton != null) {
					positionButton.setVisibility(View.VISIBLE);
				}
				if (instructionImage != null) {
					instructionImage.setVisibility(View.GONE);
				}
				if (statusText != null) {
					statusText.setVisibility(View.GONE);
				}

				if (groupService != null) {
					groupService.stopStaticNavigation();
				}
				setNativeMode(110, 0);

				MainApplication.getInstance().setNavigationActive(false);
				setNativeMode(78, 1);
			}
		}

		if (tourId != -1) {
			Tour tour = new Tour(tourId);
			MainApplication.getInstance().setActiveTour(tour);
			MainApplication.getInstance().setActiveTourId(tourId);

			ToggleButton navButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_navigation_button);
			if (navButton != null) {
				navButton.setVisibility(View.VISIBLE);
			}

			nativeShowTourOnMap(tourId, true);
			tourOverlayActive = true;

		} else {
			MainApplication.getInstance().setActiveTour(null);
			MainApplication.getInstance().setActiveTourId(tourId);

			ToggleButton navButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_navigation_button);
			if (navButton != null) {
				navButton.setVisibility(View.INVISIBLE);
			}

			nativeShowTourOnMap(0, false);
			tourOverlayActive = false;
		}

		requestRender();
		scaleBarView.invalidate();
	}

	/**
	 * With affectsPosButton the POI also becomes the active target id; -1 clears both the target
	 * and the drawn POI. bsfv mode is told the id in either case.
	 */
	public void showPoiOnMap(long poiId, boolean affectsPosButton) {

		if (poiId != -1) {
			if (affectsPosButton) {
				MainApplication.getInstance().setActivePoiId(poiId);
			}

			nativeShowPoiOnMap(poiId, affectsPosButton, true,
					MainApplication.getInstance().getPoiZoomLevel());

			nativeShowPoiOnMap(poiId, affectsPosButton, true,
					MainApplication.getInstance().getPoiZoomLevel());

			MainApplication.getInstance().setPoiTargetActive(affectsPosButton);

			updateDistanceText();

			poiOverlayActive = true;
		} else {

			nativeShowPoiOnMap(poiId, false, false,
					MainApplication.getInstance().getPoiZoomLevel());

			MainApplication.getInstance().setPoiTargetActive(false);
			MainApplication.getInstance().setActivePoiId(-1);

			updateDistanceText();

			poiOverlayActive = false;
		}

		if (MainApplication.getInstance().isBsfvMode()) {
			Bsfv.getInstance().updateMyPosition(poiId);
		}

		requestRender();
		scaleBarView.invalidate();
	}

	/**
	 * A positive bundle id switches the map to that custom tile bundle and stores both the custom
	 * flag and the id in preferences before the camera moves; zero or below only moves the camera.
	 */
	public void centerMap(double lng, double lat, long tileBundleId) {
		Log.d("TilebundleId", String.valueOf(tileBundleId));

		if (tileBundleId > 0) {
			MainApplication.getInstance().setCustomTileBundleId(tileBundleId);

			setNativeMode(50, 7);
			setNativeMode(51, (int) tileBundleId);
			setNativeMode(260, 0);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("settings_map_custom", true);
			editor.putLong("settings_map_bundle_id", tileBundleId);
			editor.apply();
		}
		flyTo(lng, lat);
	}

	/**
	 * Same switch as centerMap without moving the camera; here only the custom flag is written to
	 * preferences.
	 */
	public void setCustomTileBundle(long tileBundleId) {
		if (tileBundleId > 0) {
			MainApplication.getInstance().setCustomTileBundleId(tileBundleId);

			setNativeMode(50, 7);
			setNativeMode(51, (int) tileBundleId);
			setNativeMode(260, 0);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("settings_map_custom", true);
			editor.apply();
		}
	}

	/**
	 * Passes an animation time of 8.0 and sender code 10 to the native fly-to, then requests
	 * frames so the animation is drawn.
	 */
	public void flyTo(double lng, double lat) {
		nativeFlyTo((float) lng, (float) lat, 8.0f, 10);
		requestRender();
	}

	/**
	 * Ids below zero are ignored.
	 */
	public void onRoutingTourSet(long deviceTourId) {
		if (deviceTourId > -1) {
			showTourOnMap(deviceTourId);
			startNavigation();
		}
	}

	/**
	 * Called repeatedly to wind down continuous drawing. While native mode query 301/3 answers 1 a
	 * frame stays requested. When it first answers otherwise, the countdown is set to 5; that call
	 * lowers it to 4, the next four calls count down to 0, and the sixth call stops continuous
	 * drawing. Nothing happens while auto-render is disabled.
	 */
	public synchronized void updateRenderState() {
		if (!this.autoRenderEnabled) return;

		if (setNativeMode(301, 3) == 1) {
			this.renderRequested = true;
		} else {
			if (this.renderRequested) {
				this.renderCountdown = this.renderCountdownMax;
			}

			this.renderRequested = false;
		}

		if (!this.renderRequested) {
			if (this.renderCountdown <= 0) {
				// Disable screen updates
				this.stopContinuousRender();
			} else {
				--this.renderCountdown;
			}
		}
	}

	/**
	 * Uses the same native query as updateRenderState and reports true only when it answers 1.
	 */
	public boolean isNativeReady() {
		return setNativeMode(301, 3) == 1;
	}

	@Override
	public void onFormGroupResult(Integer result) {
	}

	/**
	 * Switches native modes 95 and 85, refreshes the position buttons and draws a frame.
	 */
	@Override
	public void onGroupEnd() {
		setNativeMode(95, 0);
		setNativeMode(85, 1);

		updatePositionButtons();
		requestRender();
	}

	/**
	 * In bsfv mode it first reselects the current station as POI target, then applies the
	 * show-waypoints preference, station visibility and a render.
	 */
	public void refreshWaypoints() {
		if (MainApplication.getInstance().isWaypointsEnabled()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			boolean showWaypoints = prefs.getBoolean("settings_show_waypoints", true);

			if (MainApplication.getInstance().isBsfvMode()) {
				Station selectedStation = Bsfv.getInstance().getCurrentStation();
				if (selectedStation != null) {
					showPoiOnMap(selectedStation.getPoiId(), true);
				}
			}

			if (!showWaypoints) {
				setNativeMode(451, 0);
			} else {
				setNativeMode(451, 1);
			}

			updateStationVisibility();
			requestRender();
		}
	}

	/**
	 * Ignores a null nickname and the user's own member id; any other id starts native navigation
	 * to that member.
	 */
	@Override
	public void onNavigateToMember(String nickname) {
		if (nickname != null && !nickname.equals(groupService.getOwnMemberId())) {
			setNativeMode(95, 1);
			nativeStartNavigationToMember(nickname);
			requestRender();
		}
	}

	@Override
	public void clearView() {
		groupService = null;
	}

	/**
	 * Reloads the stations before turning native mode 453 on.
	 */
	public void showBsfvStations() {
		if (MainApplication.getInstance().isBsfvMode()) {
			Bsfv.getInstance().reload();
			setNativeMode(453, 1);
		}
	}

	@Override
	public void onNavigateToLocation(Float latitude, Float longitude) {
		setNativeMode(95, 1);
		nativeStartNavigationToLocation(latitude, longitude);
		requestRender();
	}

	@Override
	public void onGetTrack() {
	}

	public void logIntentData(Intent intent) {
		Log.d("MapActivity", intent.getData().getPath());
	}

	@Override
	public void onStopNavigation() {
		setNativeMode(95, 1);
		requestRender();
	}

	/**
	 * Fires the initial camera on the first member data that arrives while the map is active.
	 */
	@Override
	public void onUpdateAvatar(String memberId) {
		if (mapActive && MainApplication.getInstance().isInitialCameraPending()) {
			setNativeMode(100, 1);
			MainApplication.getInstance().setInitialCameraPending(false);
		}
		requestRender();
	}

	@Override
	public void onUpdateMember(String memberId) {
		if (mapActive && MainApplication.getInstance().isInitialCameraPending()) {
			setNativeMode(100, 1);
			MainApplication.getInstance().setInitialCameraPending(false);
		}
		requestRender();
	}

	@Override
	public void onGetPoi() {
	}

	@Override
	public void onGetLocationCancel() {
	}

	/**
	 * Dismisses the progress dialog on the UI thread and writes the bitmap as a JPEG at quality
	 * 100; write errors are only logged and the stream is closed in finally either way.
	 */
	public void saveOffscreenBitmap(Bitmap offscreenBitmap) {
		if (progressDialog != null) {
			ProgressDismissRunnable progressDismiss = new ProgressDismissRunnable(this);
			getActivity().runOnUiThread(progressDismiss);
		}

		if (offscreenBitmap != null) {

			FileOutputStream out = null;

			try {
				out = new FileOutputStream("/sdcard/Talnevex/offscreen.jpg");
				offscreenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * These progress helpers post their work with runOnUiThread, which runs immediately when
	 * already on the UI thread.
	 */
	public void runOffscreenProgress() {
		OffscreenProgressRunnable progressUpdater = new OffscreenProgressRunnable(this);
		getActivity().runOnUiThread(progressUpdater);
	}

	@Override
	public void onGetLocation(Context context) {
	}

	public void updateProgress(float progress) {
		if (progressDialog != null) {
			MapProgressRunnable progressUpdater = new MapProgressRunnable(this, progress);
			getActivity().runOnUiThread(progressUpdater);
		}
	}

	@Override
	public void onObjectReceived(String objectId, int type) {
	}

	public void hideProgress() {
		if (progressDialog != null) {
			OffscreenRenderRunnable updater = new OffscreenRenderRunnable(this);
			getActivity().runOnUiThread(updater);
		}
	}

	@Override
	public void onCleanupDatabase(Integer result) {
	}

	/**
	 * Toggles between VISIBLE and INVISIBLE, so the box keeps its space in the layout;
	 * setRightBoxHidden does the same for the right box.
	 */
	public void setLeftBoxHidden(boolean hidden) {
		TextView leftBox = (TextView) rootView.findViewById(ResourceIds2.navigation_leftbox);
		if (hidden == false) {
			if (leftBox != null) {
				leftBox.setVisibility(View.VISIBLE);
			}
		} else {
			if (leftBox != null) {
				leftBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setRightBoxHidden(boolean hidden) {
		TextView rightBox = (TextView) rootView.findViewById(ResourceIds2.navigation_rightbox);
		if (hidden == false) {
			if (rightBox != null) {
				rightBox.setVisibility(View.VISIBLE);
			}
		} else {
			if (rightBox != null) {
				rightBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Reconnects the map after onResume, but only while visible or when no delayed resume is
	 * pending; otherwise it clears delayedResume so the next call runs. It registers the
	 * receivers, restores group navigation, applies the map display, preferences, sensors and
	 * overlays, and restarts drawing.
	 */
	public void resumeMap() {
		if (isVisible() || (!isVisible() && !delayedResume)) {
			if (MainApplication.getInstance().isTabLayoutEnabled()) {

				// Open specific tab (e.g. from navigation notifications)
				int tab = MainApplication.getInstance().getPendingTab();
				// A pending tab above 0 is selected once and cleared; skipPause_ makes the pause
				// that this switch triggers a no-op.
				if (tab > 0) {
					MainApplication.getInstance().selectTab(tab);
					MainApplication.getInstance().setPendingTab(-1);
					skipPause_ = true;
				}
			}

			SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

			if (settingsPrefs.getBoolean("tacho_checked", false)) {
				getActivity().registerReceiver(tachoFieldReceiver, new IntentFilter(TrackingService.tachoDataChangedIntent));
			}

			if (MainApplication.getInstance().isGroupEnabled() && MainApplication.getInstance().getTrackingService() != null
					&& !MainApplication.getInstance().isKeepLocationUpdates()
					&& MainApplication.getInstance().isStopLocationOnResume()) {
				MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
			}
			MainApplication.getInstance().setMapVisible(true);

			if (MainApplication.getInstance().isExpireDateCheckEnabled()) {
				if (MainApplication.getInstance().getTrackingService() != null
						&& MainApplication.getInstance().getTrackingService().getStartTime() != null) {
					checkExpireDate(MainApplication.getInstance().getTrackingService().getStartTime());
				}
				// Expiry is checked against the tracking start time when known and against now, so
				// either date alone can show the dialog.
				checkExpireDate(GregorianCalendar.getInstance());
			}

			// Close app if a recording is stopped
			if (MainApplication.getInstance().isWaspMode() && MainApplication.getInstance().isRecordingStopped()) {
				WaspManager.getInstance().stopRecording("", "", 0L, true, getActivity());
				getActivity().onBackPressed();
				MainApplication.getInstance().clearRecordingStopped();
			}

			getActivity().registerReceiver(GPSPositionReceiver, new IntentFilter(TrackingService.gpsPositionUpdateIntent));
			getActivity().registerReceiver(geoFenceReceiver, new IntentFilter(TrackingService.geoFenceUpdateIntent));

			groupService = MainApplication.getInstance().getGroupService();
			if (groupService != null) {
				nativeSetVector(1, -0.109375F, -0.5F, -0.0F);
				if (!groupService.isGroupActive()) {
					GroupMember.deleteAllMembers();
					setNativeMode(95, 0);
					if (groupService != null) {
						groupService.stopNavigation();
					}
				} else {
					groupService.addListener(this);
					// Navigation mode 1 targets a member and mode 2 a stored location; modes 0, 1
					// and 2 all turn native mode 95 on.
					if (groupService.getNavigationMode() == 0) {
						setNativeMode(95, 1);
					}

					if (groupService.getNavigationMode() == 1) {
						setNativeMode(95, 1);
						nativeStartNavigationToMember(groupService.getTargetMemberId());
					}

					if (groupService.getNavigationMode() == 2) {
						setNativeMode(95, 1);
						float targetLongitude = groupService.getTargetLongitude();
						nativeStartNavigationToLocation(groupService.getTargetLatitude(), targetLongitude);
					}

					// Refresh group members, deleted at pause
					onMapActive();
					// Members are reloaded after onMapActive so the pending initial camera can
					// fire when their data arrives.
					refreshGroupMembers();
				}
			}

			updatePositionButtons();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

			String activeDisplay;

			if (!MainApplication.getInstance().isMapQuestMode()) {
				activeDisplay = prefs.getString("settings_map_display", "O");
			} else {
				activeDisplay = prefs.getString("settings_map_display", "L");
			}

			int mapDisplayCode = mapDisplayCode(activeDisplay);

			// The built-in display is pushed again only when its code changed or a tile reload is
			// required, and never while a custom tile bundle is in use.
			if ((mapDisplayCode != lastDisplayMode || MainApplication.getInstance().isTileReloadRequired())
					&& MainApplication.getInstance().getCustomTileBundleId() <= 0) {
				// Codes 0, 1 and 8 use tile builder 15, 9 and 10 use 16, and every other code uses
				// the builder stored in MainApplication, e.g. key "S" gives code 10 and builder
				// 16.
				if (mapDisplayCode <= 1 || mapDisplayCode == 8) {
					setNativeMode(250, 15);
					setNativeMode(260, 0);
				} else if (mapDisplayCode == 9 || mapDisplayCode == 10) {
					setNativeMode(250, 16);
					setNativeMode(260, 0);
				} else {
					// Select last selected MapQuest map view mode
					setNativeMode(250, MainApplication.getInstance().getMapQuestTileBuilder());
					setNativeMode(260, 0);
				}
				setNativeMode(50, mapDisplayCode);
				lastDisplayMode = mapDisplayCode;
			}

			MainApplication.getInstance().applyMapSettings();

			// A custom tile bundle overrides the display code chosen above and switches native
			// mode 50 to 7 with the bundle id.
			if (MainApplication.getInstance().getCustomTileBundleId() > 0) {
				setNativeMode(50, 7);
				setNativeMode(51, (int) MainApplication.getInstance().getCustomTileBundleId());
				if (MainApplication.getInstance().isTileReloadRequired()) {
					setNativeMode(260, 0);
				}
			}
			prefs.registerOnSharedPreferenceChangeListener(this);

			String displayOption = prefs.getString("settings_common_display", getString(StringResources.settings_common_display_keys_default));
			String offOptionKey = "N";
			// Only the "N" display option keeps the screen on; the field records this so pauseMap
			// can undo it.
			if (offOptionKey.equals(displayOption)) {
				keepScreenOn = true;
				glMapView.setKeepScreenOn(true);
			} else {
				keepScreenOn = false;
			}

			if (geoDataBundle != null) {
				geoDataBundle.getGpsDevice().startLocationUpdate();

				if (geoDataBundle.getNavigation().isNavigationStarted() == false) {
					setNativeMode(78, 1);
				}

				if (settingsPrefs.getBoolean("tacho_checked", false)) {
					geoDataBundle.getGpsTacho().fireUpdateAllTachoFields();
				}
			}

			SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			sensorListener = new MapSensorListener(this);
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

			if (MainApplication.getInstance().isWaspMode()) {

				if (waspRebuildPending == true) {
					WaspManager.getInstance().rebuildPois();
				}
				waspRebuildPending = false;
				if (WaspManager.getInstance().isDriverMode() && WaspManager.getInstance().consumeMissionChanged()) {
					// Set mission bounds
					float maxLng = (float) WaspManager.getInstance().getMaxLon();
					float minLng = (float) WaspManager.getInstance().getMinLon();
					float minLat = (float) WaspManager.getInstance().getMinLat();
					float maxLat = (float) WaspManager.getInstance().getMaxLat();

					// Bounds are applied only when the maximum longitude exceeds -1000, padded by
					// 10 percent of each span, e.g. longitude 10.0 to 10.5 and latitude 48.0 to
					// 48.2 fly to the corners (48.22, 10.55) and (47.98, 9.95).
					if (maxLng > -1000) {
						float offsetLng = (maxLng - minLng) * 0.1f;
						float offsetLat = (maxLat - minLat) * 0.1f;
						nativeFlyToBounds(maxLat + offsetLat, maxLng + offsetLng, minLat - offsetLat, minLng - offsetLng, 10);
					}
				}
			}

			if (MainApplication.getInstance().isLocationSelectionMode()) {
				showSnackbar(getString(StringResources.mapviewer_location_selection), Snackbar.LENGTH_LONG);
			}

			// viewVisible must be true before startContinuousRender, which refuses while it is
			// false.
			this.viewVisible = true;
			startContinuousRender();

			if (MainApplication.getInstance().getActiveRegion() != null) {
				if (MainApplication.getInstance().getActiveRegion().isBoundingBoxChanged()) {
					setNativeMode(200, 1);
					if (MainApplication.getInstance().getTileManager() != null) {
						MainApplication.getInstance().getTileManager().deleteOsmMicroMapCache();
					}
				}

				setNativeMode(210, 1);
			}

			boolean recordingEnabled = prefs.getBoolean("settings_map_breadcrumb", false);
			boolean isTachoRecording = false;

			if (geoDataBundle != null) {
				isTachoRecording = geoDataBundle.getGpsTacho().getTachoStatus() == RecordingState.Recording;
			}

			// The breadcrumb, native mode 70, stays off while tacho recording runs, even when the
			// preference is on.
			if (!recordingEnabled || isTachoRecording) {
				setNativeMode(70, 0);
			} else {
				setNativeMode(70, 1);
			}
			navigationSound = prefs.getBoolean("settings_navigation_sound", false);

			boolean reverse = prefs.getBoolean("settings_navigation_reverse", false);
			if (!reverse) {
				setNativeMode(305, 0);
			} else {
				setNativeMode(305, 1);
			}

			// Overlays still drawn from before are removed when MainApplication's active tour or
			// POI was reset to -1 while the map was away.
			if (tourOverlayActive && MainApplication.getInstance().getActiveTourId() == -1) {
				showTourOnMap(-1);
			}

			if (poiOverlayActive && MainApplication.getInstance().getActivePoiId() == -1) {
				showPoiOnMap(-1, false);
			}

			// Restarts navigation with the new direction when the reverse preference changed while
			// navigation was running.
			if (MainApplication.getInstance().isNavigationActive() && reverse != MainApplication.getInstance().isNavigationReverse()) {
				MainApplication.getInstance().getTrackingService().getNavigation().startNavigation(MainApplication.getInstance().getActiveTour(), reverse);
				MainApplication.getInstance().setNavigationReverse(reverse);
			}

			if (MainApplication.getInstance().isWaypointsEnabled() && MainApplication.getInstance().getActivePoiId() > 0) {
				nativeShowPoiOnMap(MainApplication.getInstance().getActivePoiId(), MainApplication.getInstance().isPoiTargetActive(), false,
						MainApplication.getInstance().getPoiZoomLevel());
			}

			scheduleDelayedTask();
			updateSearchButton();
			requestRender();

			if (MainApplication.getInstance().isBsfvMode()) {
				Bsfv.getInstance().reload();

				// Show selected Station
				Station selectedStation = Bsfv.getInstance().getCurrentStation();

				if (selectedStation != null) {
					showPoiOnMap(selectedStation.getPoiId(), true);
				}

				setNativeMode(453, 1);
			}

			if (MainApplication.getInstance().isWaypointsEnabled()) {
				if (!prefs.getBoolean("settings_show_waypoints", true)) {
					setNativeMode(451, 0);
				} else {
					setNativeMode(451, 1);
				}

				updateStationVisibility();
			}

			setNativeMode(452, 0);

			MainApplication.getInstance().isPoiTargetActive();

			if (MainApplication.getInstance().isRoutingRequestSucceeded()) {
				showSnackbar(getString(StringResources.routing_request_succeeded), Snackbar.LENGTH_LONG);
				MainApplication.getInstance().setRoutingRequestSucceeded(false);
			}

			// Reopens the map chooser that was open before the fragment was recreated or paused.
			if (chooseMapFlag) {
				showMapChooser();
			}

			getActivity().invalidateOptionsMenu();
			showTrialExpiredDialog();
		} else {
			delayedResume = false;
		}
	}

	/**
	 * Applies region changes to the native side and posts the updater to the UI thread; with no
	 * active region it does nothing.
	 */
	public void onMapReady() {
		if (MainApplication.getInstance().getActiveRegion() != null) {

			if (MainApplication.getInstance().getActiveRegion().isBoundingBoxChanged()) {
				setNativeMode(200, 1);
				if (MainApplication.getInstance().getTileManager() != null) {
					MainApplication.getInstance().getTileManager().deleteOsmMicroMapCache();
				}
			}

			setNativeMode(210, 1);

			MapActivityUpdater updater = new MapActivityUpdater(this);
			getActivity().runOnUiThread(updater);
		}
	}

	/**
	 * Undoes resumeMap: receivers, the preference listener, the sensor listener, group listener
	 * registration and continuous drawing. When skipPause_ is set the whole pause is skipped once
	 * and the flag is cleared.
	 */
	public void pauseMap() {
		if (skipPause_ == false) {
			try {
				getActivity().unregisterReceiver(GPSPositionReceiver);
				getActivity().unregisterReceiver(geoFenceReceiver);
				getActivity().unregisterReceiver(tachoFieldReceiver);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}

			onMapInactive();

			// Disable location updates when nothing else needs them
			if (geoDataBundle != null && geoDataBundle.getGpsTacho().getTachoStatus() != RecordingState.Recording) {
				if (groupService == null) {
					geoDataBundle.getGpsDevice().stopLocationUpdate();
				} else if (!groupService.isGroupActive()) {
					geoDataBundle.getGpsDevice().stopLocationUpdate();
				}
			}

			if (groupService != null) {
				groupService.removeListener(this);
			}

			this.viewVisible = false;
			this.stopContinuousRender();
			PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);

			if (keepScreenOn == true) {
				glMapView.setKeepScreenOn(false);
				keepScreenOn = false;
			}
			setNativeMode(210, 0);

			// unregister sensor listener
			if (sensorListener != null) {
				((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorListener);
			}

			// In wasp mode the POIs are marked for rebuilding on the next resumeMap.
			if (MainApplication.getInstance().isWaspMode()) {
				waspRebuildPending = true;
			}
		} else {
			skipPause_ = false;
		}
	}

	/**
	 * Result code 10 carries a routing tour id under "routingTourId"; a valid id is drawn and
	 * navigation starts right away.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After selecting a routing path set the tour on the map overlay
		// and start navigation
		if (requestCode == 10 && data != null) {
			long deviceTourId = data.getLongExtra("routingTourId", -1);

			if (deviceTourId != -1) {
				showTourOnMap(deviceTourId);
				startNavigation();
			}
		}
	}

	/**
	 * In the wasp app any earlier map is closed before this one takes its place. Native tracking
	 * and waypoint modes are set, marker textures are registered for the active mode, and
	 * initNativeMap runs last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		if (MainApplication.getInstance().isWaspApp()) {
			if (currentInstance != null) {
				currentInstance.closeMap();
			}
			currentInstance = this;
		}

		super.onCreate(savedInstanceState);

		if (!MainApplication.getInstance().isTrackingEnabled()) {
			setNativeMode(300, 0);
		} else {
			setNativeMode(300, 1);
		}
		if (MainApplication.getInstance().isWaypointsEnabled()) {
			setNativeMode(450, 1);
		}

		if (!MainApplication.getInstance().isBsfvMode()) {
			if (!MainApplication.getInstance().isWaspMode()) {
				if (MainApplication.getInstance().isPoiColorMode()) {
					// PoiMarker for red POIs
					for (int i = 1; i < 27; i++) {
						// Red markers take ids 1 to 26 and blue ones 27 to 52, since each blue
						// texture is registered at i + 26, e.g. i = 1 registers blue1.png as 27.
						nativeAddPoiCategoryTextureFilename(i, "red" + i + ".png");
					}

					// PoiMarker for blue POIs
					for (int i = 1; i < 27; i++) {
						nativeAddPoiCategoryTextureFilename(i + 26, "blue" + i + ".png");
					}

					nativeSetVector(2, 0.0f, -0.45f, 0.0f);

				} else {
					nativeSetVector(2, -0.34f, -0.45f, 0.0f);
				}
			} else {
				// PoiMarker
				nativeAddPoiCategoryTextureFilename(0, "waypoint_blue.png");
				nativeAddPoiCategoryTextureFilename(1, "waypoint.png");
				nativeAddPoiCategoryTextureFilename(2, "waypoint_grey.png");
				nativeAddPoiCategoryTextureFilename(3, "waypoint_blue.png");
				nativeAddPoiCategoryTextureFilename(4, "tourend.png");

				nativeSetVector(2, -0.34f, -0.45f, 0.0f);

				WaspManager.getInstance().applyAppMode(getActivity());
			}
		} else {
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_A, "mission_blue_treasure_closed.png");
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_B, "mission_orange_treasure_closed.png");
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_C, "mission_green_treasure_closed.png");

			// Open variants are registered at type + 3 and ok variants at type + 6; 1000 carries
			// the glow texture.
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_A + 3, "mission_blue_treasure_open.png");
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_B + 3, "mission_orange_treasure_open.png");
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_C + 3, "mission_green_treasure_open.png");

			nativeAddPoiCategoryTextureFilename(Mission.TYPE_A + 6, "mission_blue_treasure_ok.png");
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_B + 6, "mission_orange_treasure_ok.png");
			nativeAddPoiCategoryTextureFilename(Mission.TYPE_C + 6, "mission_green_treasure_ok.png");

			nativeAddPoiCategoryTextureFilename(1000, "mission_glow.png");

			nativeSetVector(2, 0.0f, 0.0f, 0.0f);
		}

		initNativeMap();
	}

	/**
	 * Shows the menu items the current modes allow. The start item is visible when the tacho is
	 * Off or paused, pause while recording, stop while recording or paused, and all three only
	 * with the tacho row enabled.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(LayoutIds2.toolbar, menu);

		options = menu;

		if (MainApplication.getInstance().isTachoMenuEnabled() && !MainApplication.getInstance().isDecimalDistanceMode()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			MenuItem heightCheckable = menu.findItem(ResourceIds2.height_checkable);
			if (heightCheckable != null) {
				heightCheckable.setVisible(true);

				if (!prefs.getBoolean("height_checked", true)) {
					heightCheckable.setChecked(false);
				} else {
					heightCheckable.setChecked(true);
				}
			}

			MenuItem tachoCheckable = menu.findItem(ResourceIds2.tacho_checkable);
			if (tachoCheckable != null) {
				tachoCheckable.setVisible(true);

				if (!prefs.getBoolean("tacho_checked", false)) {
					tachoCheckable.setChecked(false);
				} else {
					tachoCheckable.setChecked(true);
				}
			}

			// Reads the tacho from MainApplication's tracking service, which must not be null at
			// this point.
			GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho(); // the map's own binding may not be connected yet

			MenuItem tachoCheckableStartRecording = menu.findItem(ResourceIds2.tacho_checkable_start);
			if (tachoCheckableStartRecording != null) {
				if (prefs.getBoolean("tacho_checked", false)) {
					if (tacho.getTachoStatus() == RecordingState.Off || tacho.getTachoStatus() == RecordingState.Pause) {
						tachoCheckableStartRecording.setVisible(true);
					}
				}
			}

			MenuItem tachoCheckablePauseRecording = menu.findItem(ResourceIds2.tacho_checkable_pause);
			if (tachoCheckablePauseRecording != null) {
				if (prefs.getBoolean("tacho_checked", false)) {
					if (tacho.getTachoStatus() == RecordingState.Recording) {
						tachoCheckablePauseRecording.setVisible(true);
					}
				}
			}

			MenuItem tachoCheckableStopRecording = menu.findItem(ResourceIds2.tacho_checkable_stop);
			if (tachoCheckableStopRecording != null) {
				if (prefs.getBoolean("tacho_checked", false)) {
					if (tacho.getTachoStatus() == RecordingState.Recording || tacho.getTachoStatus() == RecordingState.Pause) {
						tachoCheckableStopRecording.setVisible(true);
					}
				}
			}
		}

		MenuItem tachoAction = menu.findItem(ResourceIds2.action_tacho);
		if (tachoAction != null) {
			tachoAction.setVisible(true);
		}

		MenuItem mapAction = menu.findItem(ResourceIds2.action_map);
		if (mapAction != null) {
			mapAction.setVisible(false);
		}

		if (MainApplication.getInstance().isSettingsMenuEnabled()) {
			MenuItem settingsAction = menu.findItem(ResourceIds2.action_settings);
			if (settingsAction != null) {
				settingsAction.setVisible(true);
			}
		}

		if (MainApplication.getInstance().isMapSelectMenuEnabled()) {
			MenuItem mapChoiceAction = menu.findItem(ResourceIds2.map_menu_map_select);
			if (mapChoiceAction != null) {
				mapChoiceAction.setVisible(true);
			}
		}

		if (MainApplication.getInstance().getActiveTour() != null) {
			MenuItem stopTrackAction = menu.findItem(ResourceIds2.map_menu_map_remove_track);
			if (stopTrackAction != null) {
				stopTrackAction.setVisible(true);
			}
		}

		if (MainApplication.getInstance().isPoiTargetActive()) {
			MenuItem poiAction = menu.findItem(ResourceIds2.map_menu_map_remove_poi);
			if (poiAction != null) {
				poiAction.setVisible(true);
			}
		}

		if (MainApplication.getInstance().isWaspApp()) {
			if (WaspManager.getInstance().isBeetMode()) {
				MenuItem polterAction = menu.findItem(ResourceIds2.map_menu_beet);
				if (polterAction != null) {
					polterAction.setVisible(true);
				}
			} else {
				MenuItem polterAction = menu.findItem(ResourceIds2.map_menu_polter);
				if (polterAction != null) {
					polterAction.setVisible(true);
				}
			}
		}

		MenuItem exitAction = menu.findItem(ResourceIds2.beenden);
		if (exitAction != null) {
			exitAction.setVisible(true);
		}
	}

	/**
	 * Builds and wires the map layout: buttons, tacho row, GL view, scale bar, gesture detector
	 * and sounds. It binds the tracking service, restores the navigation or POI overlay from
	 * MainApplication, handles intent and argument actions, and checks that a saved custom map is
	 * still installed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.map, container, false);

		initViews();

		SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (settingsPrefs.getBoolean("tacho_checked", false)) {
			if (rootView.findViewById(ResourceIds2.tachofieldRowMap) != null) {
				rootView.findViewById(ResourceIds2.tachoFieldBoxMap01).setOnClickListener(tachoFieldClickListener);
				rootView.findViewById(ResourceIds2.tachoFieldBoxMap02).setOnClickListener(tachoFieldClickListener);
				rootView.findViewById(ResourceIds2.tachofieldRowMap).setVisibility(View.VISIBLE);
			}
		}

		glMapView = (GLMapView) rootView.findViewById(ResourceIds2.map);

		glMapView.setMapActivity(this);

		RelativeLayout scaleLayout = (RelativeLayout) rootView.findViewById(ResourceIds2.map_scale);
		// The scale bar gets a fixed 800 by 800 pixel layout inside its container.
		RelativeLayout.LayoutParams scaleLayoutParams = new RelativeLayout.LayoutParams(800, 800);
		scaleLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		scaleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		scaleBarView = new ScaleBarView(getActivity());
		scaleBarView.setLayoutParams(scaleLayoutParams);
		scaleLayout.addView(scaleBarView);

		gestureDetector = new GestureDetector(this);

		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			multitouchSupported = true;
		}

		// Bind service
		Intent intent = new Intent(getActivity(), TrackingService.class);
		// Bound through the application context; onDestroy unbinds through the same context.
		getActivity().getApplicationContext().bindService(intent, mapServiceConnection, Context.BIND_AUTO_CREATE);

		// Set group service if group is active.
		// If group services is null set this views
		// service since this activity handles group activities as well.
		if (MainApplication.getInstance().isGroupEnabled()) {
			groupService = MainApplication.getInstance().getGroupService();
			if (groupService == null) {
				// Without a group service yet, this fragment registers itself with MainApplication
				// as a group listener.
				MainApplication.getInstance().registerGroupListener(this);
			}
		}

		// Load Sounds
		onTrackPlayer = MediaPlayer.create(getActivity(), ResourceIds3.ontrack);
		offTrackPlayer = MediaPlayer.create(getActivity(), ResourceIds3.offtrack);

		for (GuidanceHint hint : GuidanceHint.values()) {
			// The same receiver is registered once per guidance hint under the action
			// "<package>.<hint>"; the single unregisterReceiver call in onDestroy removes all of
			// these filters.
			getActivity().registerReceiver(navigationReceiver, new IntentFilter(getActivity().getPackageName() + "." + hint.toString()));
		}

		if (MainApplication.getInstance().getActiveTourId() > 0) {

			ToggleButton navButton = (ToggleButton) rootView.findViewById(ResourceIds2.map_navigation_button);
			if (navButton != null) {
				navButton.setVisibility(View.VISIBLE);
			}

			tourOverlayActive = true;
			nativeShowTourOnMap(MainApplication.getInstance().getActiveTourId(), false); // Draw tour without moving camera

			if (MainApplication.getInstance().isNavigationActive()) {
				navigationButton.setChecked(true);

				instructionHint = GuidanceHint.None;

				if (MainApplication.getInstance().getTrackingService() != null) {
					Navigation navigation = MainApplication.getInstance().getTrackingService().getNavigation();

					View navigationBar = rootView.findViewById(ResourceIds2.navigation_bar);
					View instructionImage = rootView.findViewById(ResourceIds2.navigation_instruction_image);
					TextView statusText = (TextView) rootView.findViewById(ResourceIds2.navigation_statustext);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					boolean reverse = prefs.getBoolean("settings_navigation_reverse", false);
					MainApplication.getInstance().setNavigationReverse(reverse);

					if (!reverse) {
						setNativeMode(305, 0);
					} else {
						setNativeMode(305, 1);
					}

					navigation.startNavigation(MainApplication.getInstance().getActiveTour(), reverse);

					if (navigationBar != null) {
						navigationBar.setVisibility(View.VISIBLE);
					}

					if (instructionImage != null) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) instructionImage.getLayoutParams();
						// The instruction image sits under the tacho row when that row is visible
						// and at the top of the map otherwise.
						if (rootView.findViewById(ResourceIds2.tachofieldRowMap).getVisibility() != View.VISIBLE) {
							lp.addRule(RelativeLayout.ALIGN_TOP, ResourceIds2.map);
							instructionImage.setLayoutParams(lp);
						} else {
							lp.addRule(RelativeLayout.BELOW, ResourceIds2.tachofieldRowMap);
							instructionImage.setLayoutParams(lp);
						}
						instructionImage.setVisibility(View.VISIBLE);
					}

					if (statusText != null) {
						statusText.setVisibility(View.VISIBLE);
					}

					setLeftBoxHidden(true);
					setRightBoxHidden(true);
					MainApplication.getInstance().getTrackingService().getGpsDevice().startLocationUpdate();
					setNativeMode(110, 1);
				}
			}
		}

		if (MainApplication.getInstance().getActivePoiId() > 0) {
			nativeShowPoiOnMap(MainApplication.getInstance().getActivePoiId(), MainApplication.getInstance().isPoiTargetActive(),
					false, MainApplication.getInstance().getPoiZoomLevel());
		}

		// The POI button is hidden when waypoints are disabled, in bsfv mode and in driver mode;
		// otherwise it gets a listener, and beet mode swaps its background.
		if (!MainApplication.getInstance().isWaypointsEnabled() || MainApplication.getInstance().isBsfvMode()
				|| WaspManager.getInstance().isDriverMode()) {
			ToggleButton button = (ToggleButton) rootView.findViewById(ResourceIds2.map_poi_button);
			if (button != null) {
				button.setVisibility(View.INVISIBLE);
			}
		} else {
			ToggleButton button = (ToggleButton) rootView.findViewById(ResourceIds2.map_poi_button);
			if (MainApplication.getInstance().isWaspMode() && WaspManager.getInstance().isBeetMode()) {
				button.setBackgroundResource(R.drawable.button_map_crosshair_beet);
			}

			button.setOnClickListener(new MapButtonClickListener(this));
		}

		if (MainApplication.getInstance().isOrientationArrowEnabled()) {
			orientationArrow = (ImageView) rootView.findViewById(ResourceIds2.orientation_arrow_image);
			updateOrientationArrow();
		}

		if (MainApplication.getInstance().isWaspApp()) {
			((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

			// Without saved state every dialog flag starts cleared; with saved state the flags
			// written in onSaveInstanceState are read back.
			if (savedInstanceState == null) {
				chooseMapFlag = false;
				startTrackRecordingDialogFlag = false;
				pauseTrackRecordingDialogFlag = false;
				stopTrackRecordingDialogFlag = false;
				saveTrackDialogFlag = false;
				saveFilenameTrackDialogFlag = false;
				saveTrackDialogId = -1L;
			} else {
				chooseMapFlag = savedInstanceState.getBoolean("chooseMapFlag");
				startTrackRecordingDialogFlag = savedInstanceState.getBoolean("startTrackRecordingDialogFlag");
				pauseTrackRecordingDialogFlag = savedInstanceState.getBoolean("pauseTrackRecordingDialogFlag");
				stopTrackRecordingDialogFlag = savedInstanceState.getBoolean("stopTrackRecordingDialogFlag");
				saveTrackDialogFlag = savedInstanceState.getBoolean("saveTrackDialogFlag");
				saveFilenameTrackDialogFlag = savedInstanceState.getBoolean("saveFilenameTrackDialogFlag");
				saveTrackDialogId = savedInstanceState.getLong("saveTrackDialogId");
			}
		}

		if (MainApplication.getInstance().isWaspMode()) {
			WaspManager.getInstance().rebuildPois();
			waspRebuildPending = true;

			Intent activityIntent = getActivity().getIntent();

			// A POI id in the launching intent is selected; a POI stored at 0,0 is not shown, and
			// in woodpile mode the user gets a hint and the marker highlight instead.
			long poiId = activityIntent.getLongExtra("geopoint_id", -1L);
			if (poiId != -1L) {
				WaspManager.getInstance().selectPoi(poiId);

				long selectedPoiId = WaspManager.getInstance().getSelectedPoiId();
				boolean poiInvalid = false;
				if (selectedPoiId != -1) {
					Poi poi = new Poi(selectedPoiId);
					if (poi.getLat() == 0 && poi.getLng() == 0) {
						poiInvalid = true;
					}
				}

				if (selectedPoiId != -1 && poiInvalid == false) {
					showPoiOnMap(selectedPoiId, false);
				} else if (WaspManager.getInstance().isWoodpileMode()) {
					showSnackbar(WaspManager.getInstance().getLocalizedString(StringResources.toast_woodpile_marker_help), Snackbar.LENGTH_LONG);
					scheduleModeReset();
					requestRender();
				}
			}

			long missionId = activityIntent.getLongExtra("drivermission_id", -1);
			if (missionId != -1) {
				WaspManager.getInstance().setMissionId(missionId);
			}
		}

		Intent activityIntent = getActivity().getIntent();

		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();

			if (activityIntent != null && activity.isGpxIntent(activityIntent)) {
				activity.handleGpxIntent(activityIntent);
			}
		}

		if (getArguments() != null) {
			Bundle args = getArguments();

			// Arguments can ask to centre on a position, optionally switching tile bundle, or to
			// show a tour; a tour id of 0 or less is ignored.
			if ("com.talnevex.android.scout.takwak.CenterMapToPosition".equals(args.getString("Action"))) {
				centerMap(args.getDouble("com.talnevex.android.scout.Longitude", 0), args.getDouble("com.talnevex.android.scout.Latitude", 0), args.getLong("com.talnevex.android.scout.TileBundleID", 0));
			}

			if ("com.talnevex.android.scout.takwak.ShowTourOnMap".equals(args.getString("Action"))) {
				long tourId = args.getLong("com.talnevex.android.scout.takwak.TourID", 0);
				if (tourId > 0) {
					showTourOnMap(tourId);
				}
			}
		}

		if (MainApplication.getInstance().isWaspMode() && activityIntent != null && "application/zip".equals(activityIntent.getType())) {
			logIntentData(activityIntent);
		}

		rootView.setOnTouchListener(new MapTouchListener(this));

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = settings.edit();

		// A saved custom map stays selected only when an installed offline bundle of type "custom"
		// has the saved id; bavaria records whether such a bundle was found, and without one both
		// preferences are reset.
		if (settings.getBoolean("settings_map_custom", false)) {
			long tileBundleId = settings.getLong("settings_map_bundle_id", -1);

			Database.updateMainDbWithCustomTileMaps();
			MMTileBundle[] bundles = MainApplication.getInstance().getTileManager().getInstalledTileBundles();
			boolean bavaria = false;
			for (MMTileBundle bundle : bundles) {
				if ("custom".equals(bundle.maptype) && bundle.isOffline && bundle.bundle_id == tileBundleId) {
					MainApplication.getInstance().setCustomTileBundleId(settings.getLong("settings_map_bundle_id", -1));

					setNativeMode(50, 7);
					setNativeMode(51, (int) tileBundleId);
					setNativeMode(260, 0);
					bavaria = true;

					Log.d("custom", "installed");
				}
			}

			if (bavaria == false) {
				editor.putBoolean("settings_map_custom", false);
				editor.putLong("settings_map_bundle_id", -1);
				editor.apply();
			}
		}
		return rootView;
	}

	/**
	 * Unregisters the navigation receiver, removes the group listener, unbinds the service, clears
	 * the single-instance slot if it still holds this instance, releases the sounds and dismisses
	 * any open dialogs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(navigationReceiver);
		if (groupService != null) {
			groupService.removeListener(this);
		}

		try {
			// An unbind that fails is only logged, so the rest of the cleanup still runs.
			getActivity().getApplicationContext().unbindService(mapServiceConnection);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (currentInstance == this) {
			currentInstance = null;
		}

		// Release sound resources
		onTrackPlayer.release();
		offTrackPlayer.release();

		if (mapChoiceDialog != null) {
			mapChoiceDialog.dismiss();
		}

		if (activeDialog != null) {
			activeDialog.dismiss();
		}
	}

	/**
	 * Releases the GL view but keeps the reference, unlike closeMap.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (glMapView != null) {
			glMapView.setMapActivity(this);
			glMapView.release();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * In location-selection mode the pressed point is sent to the group service and the mode ends;
	 * a failed conversion sends 0,0. Otherwise group members under the finger are looked up:
	 * several open a picker, with "ME" mapped to the own id, one is selected and its actions are
	 * requested, and none does nothing.
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		float lat = 0;
		if (MainApplication.getInstance().isLocationSelectionMode()) {
			float[] coordinates = new float[2];
			float lng;

			int pointerIndex = event.getPointerId(0);
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);

			if (!nativeGetGeoPositionFromScreenCoordinates(coordinates, x, y)) {
				lng = 0;
			} else {
				lng = coordinates[0];
				lat = coordinates[1];
			}

			if (groupService != null) {
				groupService.sendLocationResponse(lat, lng);
			}
			MainApplication.getInstance().setLocationSelectionMode(false);
		} else {
			if (groupService == null) {
				return;
			}

			int pointerIndex = event.getPointerId(0);
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);

			String members = nativeGetMembersAtPosition(x, y);

			if (members.indexOf('#') != -1) {
				String[] memberList = members.split("#");
				String[] items = new String[memberList.length];
				for (int f = 0; f < memberList.length; f++) {
					if ("ME".equals(memberList[f])) {
						memberList[f] = groupService.getOwnMemberId();
					}

					items[f] = groupService.getMemberNickname(memberList[f]);
				}

				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(StringResources.select_group_member);
				alert.setItems(items, new GroupMemberClickListener(this, memberList));
				alert.create().show();
				return;
			}

			if (members.length() > 0) {
				if (!"ME".equals(members)) {
					nativeGroupMemberSelected(members);
					groupService.sendShowMemberActions(members);
				} else {
					groupService.sendShowMemberActions(groupService.getOwnMemberId());
				}
			}
		}
	}

	/**
	 * Handles the map menu. Items common to every app are checked first and return or fall
	 * through; non-wasp apps pass everything else to the super class, while the wasp app handles
	 * its own items and always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;

		GpsTacho tacho;
		// Uses the bound service's tacho when connected and otherwise the one held by
		// MainApplication, which then must not be null.
		if (geoDataBundle == null) {
			tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
		} else {
			tacho = geoDataBundle.getGpsTacho();
		}

		if (item.getItemId() == ResourceIds2.map_menu_map_select) {
			showMapChooser();
		} else if (item.getItemId() == ResourceIds2.action_settings) {
			intent = new Intent(getActivity(), ContainerActivity.class);
			intent.setAction("SETTINGS_FRAGMENT");
			startActivity(intent);
		} else if (item.getItemId() == ResourceIds2.action_tacho) {
			if (getActivity() instanceof MainActivity) {
				MainActivity activity = (MainActivity) getActivity();
				activity.showFragment(new TachoFragment(), "TACHO_FRAGMENT", StringResources.title_tacho, false, true, false);
				activity.getNavigationView().setCheckedItem(ResourceIds2.tacho);
			}
		} else if (item.getItemId() == ResourceIds2.map_menu_map_remove_track) {
			showTourOnMap(-1);

			MenuItem stopTrackAction = options.findItem(ResourceIds2.map_menu_map_remove_track);
			if (stopTrackAction != null) {
				stopTrackAction.setVisible(false);
			}

			if (MainApplication.getInstance().isWaspMode()) {
				WaspManager.getInstance().rebuildPois();
				refreshWaypoints();
			}
		} else if (item.getItemId() == ResourceIds2.map_menu_map_remove_poi) {
			showPoiOnMap(-1, false);

			MainApplication.getInstance().setActivePoiId(-1);
			MainApplication.getInstance().setPoiTargetActive(false);

			refreshWaypoints();

			MenuItem poiAction = options.findItem(ResourceIds2.map_menu_map_remove_poi);
			if (poiAction != null) {
				poiAction.setVisible(false);
			}

		} else if (item.getItemId() == ResourceIds2.height_checkable) {
			if (!item.isChecked()) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				editor.putBoolean("height_checked", true);
				editor.apply();
				item.setChecked(true);

				if (altitudeChart != null) {
					altitudeChart.setVisibility(View.VISIBLE);
				}
			} else {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				editor.putBoolean("height_checked", false);
				editor.apply();
				item.setChecked(false);

				if (altitudeChart != null) {
					altitudeChart.setVisibility(View.GONE);
				}
			}
			return true;
		} else if (item.getItemId() == ResourceIds2.tacho_checkable) {
			// Turning the tacho row on registers its receiver and pushes all field values; the
			// menu then shows start when Off, start and stop when paused, and pause and stop in
			// any other state.
			if (!item.isChecked()) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				editor.putBoolean("tacho_checked", true);
				editor.apply();

				if (rootView.findViewById(ResourceIds2.tachofieldRowMap) != null) {
					rootView.findViewById(ResourceIds2.tachofieldRowMap).setVisibility(View.VISIBLE);
				}
				rootView.findViewById(ResourceIds2.tachoFieldBoxMap01).setOnClickListener(tachoFieldClickListener);
				rootView.findViewById(ResourceIds2.tachoFieldBoxMap02).setOnClickListener(tachoFieldClickListener);

				getActivity().registerReceiver(tachoFieldReceiver, new IntentFilter(TrackingService.tachoDataChangedIntent));
				tacho.fireUpdateAllTachoFields();

				item.setChecked(true);

				if (options.findItem(ResourceIds2.tacho_checkable_start) != null && tacho.getTachoStatus() == RecordingState.Off) {
					options.findItem(ResourceIds2.tacho_checkable_start).setVisible(true);
				} else if (options.findItem(ResourceIds2.tacho_checkable_start) != null && options.findItem(ResourceIds2.tacho_checkable_stop) != null
						&& tacho.getTachoStatus() == RecordingState.Pause) {
					options.findItem(ResourceIds2.tacho_checkable_start).setVisible(true);
					options.findItem(ResourceIds2.tacho_checkable_stop).setVisible(true);
				} else if (options.findItem(ResourceIds2.tacho_checkable_pause) != null && options.findItem(ResourceIds2.tacho_checkable_stop) != null) {
					options.findItem(ResourceIds2.tacho_checkable_pause).setVisible(true);
					options.findItem(ResourceIds2.tacho_checkable_stop).setVisible(true);
				}
			} else {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				editor.putBoolean("tacho_checked", false);
				editor.apply();

				LinearLayout tachoFieldRow = (LinearLayout) rootView.findViewById(ResourceIds2.tachofieldRowMap);
				if (tachoFieldRow != null) {
					tachoFieldRow.setVisibility(View.GONE);
					rootView.findViewById(ResourceIds2.tachoFieldBoxMap01).setOnClickListener(null);
					rootView.findViewById(ResourceIds2.tachoFieldBoxMap02).setOnClickListener(null);
					// The receiver is unregistered only when the row view exists, matching the
					// registration made with that row.
					getActivity().unregisterReceiver(tachoFieldReceiver);
				}

				item.setChecked(false);

				if (options.findItem(ResourceIds2.tacho_checkable_start) != null) {
					options.findItem(ResourceIds2.tacho_checkable_start).setVisible(false);
				}

				if (options.findItem(ResourceIds2.tacho_checkable_pause) != null) {
					options.findItem(ResourceIds2.tacho_checkable_pause).setVisible(false);
				}

				if (options.findItem(ResourceIds2.tacho_checkable_stop) != null) {
					options.findItem(ResourceIds2.tacho_checkable_stop).setVisible(false);
				}
			}
			return true;
		} else if (item.getItemId() == ResourceIds2.tacho_checkable_start) {
			// Starting from Off resets the tacho and starts tracking, while resuming from Pause
			// does neither; both paths need a non-trial or full version and take the service's
			// group activity flag down.
			if (tacho.getTachoStatus() == RecordingState.Off) {
				if (!MainApplication.getInstance().isTrialVersion() || MainApplication.getInstance().isFullVersion()) {
					tacho.reset();
					tacho.setTachoStatus(RecordingState.Recording);

					if (geoDataBundle != null) {
						geoDataBundle.startTracking();
						geoDataBundle.setGroupActive(false);
					}
				}
			} else if (tacho.getTachoStatus() == RecordingState.Pause) {
				if (!MainApplication.getInstance().isTrialVersion() || MainApplication.getInstance().isFullVersion()) {
					tacho.setTachoStatus(RecordingState.Recording);

					if (geoDataBundle != null) {
						geoDataBundle.setGroupActive(false);
					}
				}
			}

			if (options.findItem(ResourceIds2.tacho_checkable_start) != null) {
				options.findItem(ResourceIds2.tacho_checkable_start).setVisible(false);
			}

			if (options.findItem(ResourceIds2.tacho_checkable_pause) != null) {
				options.findItem(ResourceIds2.tacho_checkable_pause).setVisible(true);
			}

			if (options.findItem(ResourceIds2.tacho_checkable_stop) != null) {
				options.findItem(ResourceIds2.tacho_checkable_stop).setVisible(true);
			}
			return true;
		} else if (item.getItemId() == ResourceIds2.tacho_checkable_pause) {
			if (tacho.getTachoStatus() == RecordingState.Recording) {
				tacho.setTachoStatus(RecordingState.Pause);

				if (geoDataBundle != null) {
					geoDataBundle.setGroupActive(true);
				}
			}

			if (options.findItem(ResourceIds2.tacho_checkable_start) != null) {
				options.findItem(ResourceIds2.tacho_checkable_start).setVisible(true);
			}

			if (options.findItem(ResourceIds2.tacho_checkable_pause) != null) {
				options.findItem(ResourceIds2.tacho_checkable_pause).setVisible(false);
			}

			if (options.findItem(ResourceIds2.tacho_checkable_stop) != null) {
				options.findItem(ResourceIds2.tacho_checkable_stop).setVisible(true);
			}
			return true;
		} else if (item.getItemId() == ResourceIds2.tacho_checkable_stop) {
			// Without a recorded tour the tacho is simply switched off and reset; otherwise the
			// reset dialog decides, and tracking stops in both cases.
			if (!tacho.hasRecordedTour()) {
				tacho.setTachoStatus(RecordingState.Off);
				tacho.reset();
			} else {
				showTachoResetDialog();
			}

			if (geoDataBundle != null) {
				geoDataBundle.stopTracking();
			}

			if (options.findItem(ResourceIds2.tacho_checkable_start) != null) {
				options.findItem(ResourceIds2.tacho_checkable_start).setVisible(true);
			}

			if (options.findItem(ResourceIds2.tacho_checkable_pause) != null) {
				options.findItem(ResourceIds2.tacho_checkable_pause).setVisible(false);
			}

			if (options.findItem(ResourceIds2.tacho_checkable_stop) != null) {
				options.findItem(ResourceIds2.tacho_checkable_stop).setVisible(false);
			}
			return true;
		} else if (item.getItemId() == ResourceIds2.beenden) { // close
			onDestroyView();
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).exitWithConfirmation();
			}
			return true;
		}

		if (!MainApplication.getInstance().isWaspApp()) {
			return super.onOptionsItemSelected(item);
		}

		if (item.getItemId() == ResourceIds2.map_menu_polter || item.getItemId() == ResourceIds2.map_menu_beet) {
			// Start the pile list or the driver mission list
			if (!WaspManager.getInstance().isBeetMode()) {
				// Outside beet mode, driver mode opens the mission list instead of the pile list.
				if (!WaspManager.getInstance().isDriverMode()) {
					intent = new Intent();
					intent.setClass(getActivity(), PileListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.setClass(getActivity(), DriverMissionListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), BeetPileListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else if (item.getItemId() == ResourceIds2.map_menu_track_record) {
			// The record item opens the confirmation that fits the tacho state: start when Off,
			// pause-related when paused, stop while recording.
			if (MainApplication.getInstance().getTrackingService() != null) {
				GpsTacho tacho2 = MainApplication.getInstance().getTrackingService().getGpsTacho();
				if (tacho2 != null) {
					if (tacho2.getTachoStatus() == RecordingState.Off) {
						// Wait until dialog closed and start recording if positive
						confirmStartRecording(item);
					} else if (tacho2.getTachoStatus() == RecordingState.Pause) {
						confirmPauseRecording(item);
					} else if (tacho2.getTachoStatus() == RecordingState.Recording) {
						confirmStopRecording(item);
					}
				}
			}
		} else if (item.getItemId() == ResourceIds2.map_menu_track_list) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).showFragment(new TrackListFragment(), "TRACK_FRAGMENT", StringResources.main_menu_track_list, false, true, false);
			}
		} else if (item.getItemId() == ResourceIds2.map_menu_map_remove_track) {
			showTourOnMap(-1);
			Log.d("", "Tour removed");
			if (MainApplication.getInstance().isWaspMode()) {
				WaspManager.getInstance().rebuildPois();
				refreshWaypoints();
			}
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseMap();
	}

	/**
	 * In the wasp app it sets the record icon to match recording state and reopens every recording
	 * or save dialog whose flag is still set, which restores dialogs after recreation.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		if (MainApplication.getInstance().isWaspApp()) {
			MenuItem recordItem = menu.findItem(ResourceIds2.map_menu_track_record);

			if (WaspManager.getInstance().isDriverMode() || WaspManager.getInstance().isBeetMode()) {
				if (recordItem != null) {
					recordItem.setVisible(false);
				}
			} else {
				GpsTacho tacho2 = MainApplication.getInstance().getTrackingService().getGpsTacho();
				if (tacho2 != null) {
					if (tacho2.getTachoStatus() != RecordingState.Recording) {
						recordItem.setIcon(getResources().getDrawable(R.drawable.rec));
					} else {
						recordItem.setIcon(getResources().getDrawable(R.drawable.ic_action_stop));
					}

					recordItem.setVisible(true);
				}
			}

			if (MainApplication.getInstance().isWaspMode()) {
				if (MainApplication.getInstance().getActiveTour() != null) {
					MenuItem stopTrackAction = menu.findItem(ResourceIds2.map_menu_map_remove_track);
					if (stopTrackAction != null) {
						stopTrackAction.setVisible(true);
					}
				} else {
					MenuItem stopTrackAction = menu.findItem(ResourceIds2.map_menu_map_remove_track);
					if (stopTrackAction != null) {
						stopTrackAction.setVisible(false);
					}
				}
			}

			MenuItem trackListItem = menu.findItem(ResourceIds2.map_menu_track_list);

			// Show Track List if not driver or beet mode or if list is not empty
			if (trackListItem != null && (!WaspManager.getInstance().isDriverMode() || !WaspManager.getInstance().isBeetMode()
					|| WaspManager.getInstance().getAllTracks().size() > 0)) {
				trackListItem.setVisible(true);
			}

			MenuItem testOffscreenRenderingItem = menu.findItem(ResourceIds2.map_menu_offscreen_rendering_test);
			if (testOffscreenRenderingItem != null) {
				testOffscreenRenderingItem.setVisible(false);
			}

			if (startTrackRecordingDialogFlag) {
				confirmStartRecording(recordItem);
			}

			if (pauseTrackRecordingDialogFlag) {
				confirmPauseRecording(recordItem);
			}

			if (stopTrackRecordingDialogFlag) {
				confirmStopRecording(recordItem);
			}

			if (saveTrackDialogFlag) {
				confirmSaveTrack(saveTrackDialogId, recordItem);
			}

			if (saveFilenameTrackDialogFlag) {
				showTrackNameDialog(saveTrackDialogId, recordItem);
			}
		}
	}

	/**
	 * Every resume after the first sets delayedResume, which resumeMap uses to skip resumes that
	 * happen while the fragment is not visible.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (firstStart != true) {
			delayedResume = true;
		} else {
			firstStart = false;
		}

		resumeMap();
	}

	/**
	 * The dialog flags are saved only in the wasp app, matching the restore in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (MainApplication.getInstance().isWaspApp()) {
			outState.putBoolean("chooseMapFlag", chooseMapFlag);
			outState.putBoolean("startTrackRecordingDialogFlag", startTrackRecordingDialogFlag);
			outState.putBoolean("pauseTrackRecordingDialogFlag", pauseTrackRecordingDialogFlag);
			outState.putBoolean("stopTrackRecordingDialogFlag", stopTrackRecordingDialogFlag);
			outState.putBoolean("saveTrackDialogFlag", saveTrackDialogFlag);
			outState.putBoolean("saveFilenameTrackDialogFlag", saveFilenameTrackDialogFlag);
			outState.putLong("saveTrackDialogId", saveTrackDialogId);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * Any change other than the tacho and height toggles reapplies the map display from the
	 * preferences, using the same code-to-builder mapping as resumeMap. Nothing changes while a
	 * custom map is selected.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (!key.equals("tacho_checked") && !key.equals("height_checked")) {
			String activeDisplay = preferences.getString("settings_map_display", "");
			if (preferences.getBoolean("settings_map_custom", false)) {
				return;
			}
			int mapDisplayCode = mapDisplayCode(activeDisplay);
			if (mapDisplayCode <= 1 || mapDisplayCode == 8) {
				setNativeMode(250, 15);
				setNativeMode(260, 0);
			} else if (mapDisplayCode == 9 || mapDisplayCode == 10) {
				setNativeMode(250, 16);
				setNativeMode(260, 0);
			} else {
				setNativeMode(250, MainApplication.getInstance().getMapQuestTileBuilder());
				setNativeMode(260, 0);
			}
			setNativeMode(50, mapDisplayCode);
			requestRender();
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Looks up POIs under a one-finger tap, with the map view's screen location subtracted from
	 * the event coordinates. Several hits open a picker of pile labels in wasp mode or of flagged
	 * stations in bsfv mode; a single hit opens the station or the pile dialog. Taps are ignored
	 * when POI tapping is disabled.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (MainApplication.getInstance().isPoiTapEnabled() != true) {
			return false;
		}

		if (event.getPointerCount() != 1)
			return false;

		int pointerIndex = event.getPointerId(0);

		int[] location = new int[2];

		glMapView.getLocationOnScreen(location);
		long[] pois = nativeGetPoisAtPosition(event.getX(pointerIndex) - location[0], event.getY(pointerIndex) - location[1]);

		if (pois.length > 1) {
			// Outside bsfv mode several hits are consumed even when no picker is shown; the wasp
			// picker lists only POIs with a non-empty title.
			if (!MainApplication.getInstance().isBsfvMode()) {
				if (MainApplication.getInstance().isWaspMode()) {
					List<String> displayList = new ArrayList<String>();
					List<String> subtitles = new ArrayList<String>();

					boolean showDialog = false;
					for (int f = 0; f < pois.length; f++) {
						Poi poi = new Poi(pois[f]);

						String name = poi.getTitle();
						if (!"".equals(name)) {
							String pileCode = WaspManager.getInstance().getPileLabel(pois[f]);
							displayList.add(pileCode);
							subtitles.add(poi.getSubtitle());
							showDialog = true;
						}
					}

					if (showDialog) {
						String[] displayValues = displayList.toArray(new String[displayList.size()]);
						String[] subtitlesArray = subtitles.toArray(new String[subtitles.size()]);

						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						if (!MainApplication.getInstance().isWaspMode()) {
							alert.setTitle(StringResources.select_poi);
						} else if (!WaspManager.getInstance().isBeetMode()) {
							alert.setTitle(StringResources.select_poi);
						} else {
							alert.setTitle(StringResources.select_poi_beet);
						}

						alert.setItems(displayValues, new ItemSelectListener(this, subtitlesArray));
						alert.create().show();
					}
					return true;
				}
				return true;
			}

			ArrayList<Long> stationIds = new ArrayList<Long>();
			for (int f = 0; f < pois.length; f++) {
				Station station = Bsfv.getInstance().getStationByPoiId(pois[f]);
				if (station != null && station.isFlagged()) {
					stationIds.add(pois[f]);
				}
			}

			if (stationIds.size() > 1) {
				String[] items = new String[stationIds.size()];
				for (int f = 0; f < stationIds.size(); f++) {
					Poi poi = new Poi(stationIds.get(f));
					Station station = Bsfv.getInstance().getStationByPoiId(stationIds.get(f));

					if (station != null && station.isFlagged()) {
						items[f] = poi.getTitle();
					}
				}
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(StringResources.select_poi);
				alert.setItems(items, new TrackItemClickListener(this, stationIds));
				alert.create().show();
				return true;
			}

			// No flagged station among the hits shows the not-unlocked message, and exactly one
			// opens it directly.
			if (stationIds.size() != 1) {
				showSnackbar(getString(StringResources.bsfv_station_not_unlocked), Snackbar.LENGTH_LONG);
			} else {
				showMissionPoi(stationIds.get(0));
			}
			return true;
		}

		if (pois.length == 1) {
			if (MainApplication.getInstance().isBsfvMode()) {
				Station station = Bsfv.getInstance().getStationByPoiId(pois[0]);
				if (station == null || !station.isFlagged()) {
					showSnackbar(getString(StringResources.bsfv_station_not_unlocked), Snackbar.LENGTH_LONG);
				} else {
					showMissionPoi(pois[0]);
				}
				return true;
			}
			if (MainApplication.getInstance().isWaspMode()) {
				Poi poi = new Poi(pois[0]);
				// The POI subtitle is the pile id handed to showWoodpileDialog, e.g. "42" opens
				// the dialog for pile 42; an empty subtitle still consumes the tap.
				if (!"".equals(poi.getSubtitle())) {
					showWoodpileDialog(poi.getSubtitle());
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
