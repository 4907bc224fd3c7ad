package com.peltevio.android.beetscout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.beetscout.arrayadapters.BeetPileArrayAdapter;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.interfaces.ExportFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONComposerFinishedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.preferences.SettingsActivity;
import com.peltevio.android.woodpecker.services.CSVExportService;
import com.peltevio.android.woodpecker.services.JSONComposerBeetPile;
import com.peltevio.android.woodpecker.services.TempDataService;
import com.peltevio.android.woodpecker.services.UploadBeetPileService;
import com.peltevio.android.woodpecker.util.ImageUtil;
import com.peltevio.android.woodpecker.util.MailUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list fragment representing a list of BeetPiles. This fragment also supports
 * tablet devices by allowing list items to be given an 'activated' state upon
 * selection. This helps indicate which item is currently being viewed in a
 * {@link BeetPileDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class BeetPileListFragment extends ListFragment implements
		ExportFinishedListener, JSONComposerFinishedListener {

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position. Only used on tablets.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * Members to determin the navigation position in BeetList <code>
	 * NAV_POS_NORMAL = 0
	 * NAV_POS_ARCHIVED = 1
	 * </code>
	 * Every constant starts with NAV in the name to signal they are used in
	 * navigation drawer context.
	 */
	private static final int NAV_POS_NORMAL = 0;
	private static final int NAV_POS_ARCHIVED = 1;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(String id);

		/**
		 * Callback for when a new BeetPile was added.
		 * 
		 */
		public void onAddBeetPile();
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onAddBeetPile() {
		}

		@Override
		public void onItemSelected(String id) {
		}
	};

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * The current activated item position. Only used on tablets.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	/**
	 * Stays null until the first refreshPileList, which onResume calls before any use.
	 */
	private List<BeetPile> beetPiles = null;
	private BeetPileArrayAdapter adapter;
	/**
	 * Selects which Repository query refreshPileList uses.
	 */
	private int navigationPosition = NAV_POS_NORMAL;

	/**
	 * Used in two-pane mode. mMarkFirstLine indicates if it is necessary to
	 * mark the first item in the list as acitvated.
	 * */
	private boolean mTwoPaneMode = false;
	private boolean mMarkFirstLine = false;
	/**
	 * Shared by CSV export and upload. Each action replaces it with a new dialog.
	 */
	private ProgressDialog dialog;

	/**
	 * Empty constructor.
	 */
	public BeetPileListFragment() {
	}

	/**
	 * Notifies the callbacks that a new beetpile should be added. In two-pane
	 * mode the list is refreshed, the first item is marked and animated.
	 */
	private void addPile() {
		mCallbacks.onAddBeetPile();

		if (mTwoPaneMode) {
			final Animation animation = AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.slide_in_left);
			animation.setDuration(600);
			// The refresh and marking run on a later pass of the main-thread message queue, after
			// onAddBeetPile has returned, while the animation below starts at once on the current
			// first row.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshPileList();
					adapter.markView(0);
				}
			}, 1);
			// getChildAt returns null when no row view exists, for example on an empty list, and
			// then nothing is animated.
			if (getListView().getChildAt(0) == null)
				return;
			getListView().getChildAt(0).startAnimation(animation);
		}
	}

	/**
	 * This method branches to the MapActivity of the Talnevex Libraryproject.
	 * It allows to see that features.
	 */
	private void gotoMapActivity() {
		// The target class is resolved by name at runtime, so this class does not need to be
		// compiled in.
		Intent intent = new Intent();
		intent.setClassName(getActivity(),
				"com.talnevex.android.scout.scoutlib.MapActivity");
		startActivity(intent);
	}

	/**
	 * Exports beetpiles to a CSV file which is sent per mail afterwards.
	 * 
	 * @param task
	 *            "all" exports all piles, any other value only the selected
	 *            piles.
	 */
	private void handleCSVExportAndEmail(String task) {
		if (beetPiles == null || beetPiles.isEmpty()) {
			Toast.makeText(getActivity(), "Keine Mieten vorhanden.",
					Toast.LENGTH_LONG).show();
			return;
		}

		List<Long> beetPileIds = new ArrayList<Long>();

		// Only the exact string "all" exports every listed pile. Any other value takes just the
		// rows checked in the adapter, which may yield an empty id list.
		if (task.equals("all")) {
			for (BeetPile beetPile : beetPiles) {
				beetPileIds.add(beetPile.getId());
			}
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getSelectedIds().get(i)) {
					beetPileIds.add(adapter.getItem(i).getId());
				}
			}
		}

		// The dialog is kept in the shared field and also handed to the export service. A later
		// upload replaces the field.
		dialog = new ProgressDialog(getActivity());

		CSVExportService csvExportService = new CSVExportService(beetPileIds,
				getActivity(), dialog, this);
		csvExportService.execute("beetpile");
	}

	/**
	 * Copies each selected pile on its own, so one failure does not stop the others, then reloads
	 * the list. With 3 selected and 1 failing, the toast reports 2 copied and 1 failed. With
	 * nothing selected, no toast appears.
	 */
	private void handleCopyPiles() {
		int failure = 0;
		int success = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getSelectedIds().get(i)) {
				BeetPile beetPile = adapter.getItem(i);

				if (!Repository.copyBeetPile(beetPile.getId())) {
					failure++;
				} else {
					success++;
				}
			}
		}

		refreshPileList();

		if (success > 0 && failure == 0) {
			Toast.makeText(getActivity(),
					success + " Miete kopiert.", Toast.LENGTH_LONG)
					.show();
		} else if (success > 0 && failure > 0) {
			Toast.makeText(getActivity(),
					success + " Miete kopiert. " + failure
							+ " Polter konnte(n) nicht kopiert werden.",
					Toast.LENGTH_LONG).show();
		} else if (success == 0 && failure > 0) {
			Toast.makeText(getActivity(),
					failure + " Miete konnte(n) nicht kopiert werden.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Delete the selected beetpiles. Question the user if images should also be
	 * deleted.
	 * 
	 * @param actionMode
	 */
	private void handleMultiplePileDeletion(ActionMode actionMode) {
		final CharSequence[] items = { "Bild ebenfalls löschen?" };

		// Images are deleted by default. A one-element final array lets the checkbox listener
		// change the choice the yes button reads later.
		final boolean[] checkedItems = new boolean[] { true };

		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.titleDeletePile)
				.setMultiChoiceItems(items, checkedItems,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								checkedItems[0] = isChecked;

							}
						})
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Selection is read when yes is pressed, and each pile is fetched
								// again from the Repository by id before deletion.
								List<Long> pilesToDelete = new ArrayList<Long>();

								// make list of selected pile ids...
								for (int i = 0; i < adapter.getCount(); i++) {
									if (adapter.getSelectedIds().get(i)) {
										pilesToDelete.add(adapter.getItem(i)
												.getId());
									}
								}

								// from selected ids get pile from Repository and
								// delete it
								if (!pilesToDelete.isEmpty()) {
									for (Long id : pilesToDelete) {
										deletePile(checkedItems[0],
												Repository.getBeetPile(id));
									}
								}

								refreshPileList();
							}
						}).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Uploads the selected beetpiles, or all beetpiles if none are selected.
	 * The organization id stored in the Shared Preferences must be set,
	 * otherwise a Toast message informs the user to check his login data.
	 * Beetpiles that were already transmitted are skipped.
	 */
	private void handleUploadBeetPiles() {
		// get beetpiles to upload, if there are any...

		if (beetPiles.isEmpty()) {
			Toast.makeText(getActivity(), "Keine Mieten zum hochladen vorhanden.", Toast.LENGTH_LONG).show();
			return;
		}

		// 0 is the default when the preference was never stored, and is treated as not logged in.
		Long userOrganizationId = PreferenceManager
				.getDefaultSharedPreferences(getActivity()).getLong(
						"pref_user_stakeholder_org_id_key", 0);
		if(userOrganizationId.compareTo(0L) == 0){
			Toast.makeText(getActivity(), "Bitte erst Login-Daten in den Einstellungen prüfen.", Toast.LENGTH_LONG).show();
			return;
		}

		// clear previous (maybe not successfully uploaded?) beetpiles and their
		// respective string to upload...
		TempDataService.clearBeetPileToUploadList();
		TempDataService.clearBeetPileStringsToUploadList();

		List<BeetPile> selectedBeetPilesInAdapter = new ArrayList<BeetPile>();

		// now select the actual beetpiles to be uploaded. if there are none
		// selected nevertheless, upload all...
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getSelectedIds().get(i)) {
				BeetPile beetPile = (BeetPile) adapter.getItem(i);
				selectedBeetPilesInAdapter.add(beetPile);
			}
		}

		// now select those beetpiles and add them to specific temp array
		int beetPilesAlreadyUploaded = 0;

		List<BeetPile> beetPilesToUpload;
		if (selectedBeetPilesInAdapter.isEmpty()) {
			// With nothing selected, every listed pile is a candidate. This assigns the beetPiles
			// list object itself, not a copy.
			beetPilesToUpload = beetPiles;
		} else {
			beetPilesToUpload = selectedBeetPilesInAdapter;
		}

		for (BeetPile beetPile : beetPilesToUpload) {
			// A non-null transmission date marks a pile as sent. Such piles are only counted,
			// never queued again.
			if (beetPile.getTransmissionDate() != null)
				++beetPilesAlreadyUploaded;
			else
				TempDataService.addBeetPileToUpload(beetPile);
		}

		// check if there are any beetpiles to upload
		// these last check is made on the temp storage...
		if (TempDataService.getBeetPilesToUpload().isEmpty()) {
			Toast.makeText(getActivity(),
					"Alle (gewählten) Mieten wurden bereits auf den Server geladen oder es fehlen noch Daten.",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (beetPilesAlreadyUploaded > 0)
				Toast.makeText(
						getActivity(),
						beetPilesAlreadyUploaded
								+ " Polter wurden bereits auf den Server geladen oder es fehlen noch Daten, der Rest wird nun hochgeladen.",
						Toast.LENGTH_SHORT).show();

			// set up ProgressDialog before going into Async-Task and creating
			// service...
			dialog = new ProgressDialog(getActivity());

			// This dialog stays open until onComposerFinishedWithError or the upload broadcast
			// receiver dismisses it.
			dialog.setMessage("Daten werden aufbereitet...");
			dialog.show();

			// for each beetpile in this temp array, create json string and upload it!
			JSONComposerBeetPile composerBeetPile = new JSONComposerBeetPile(this);
			// Runs asynchronously. The result arrives in onComposerFinishedSuccessfully or
			// onComposerFinishedWithError.
			composerBeetPile.execute();
		}
	}

	/**
	 * True when any listed pile has no farmer, or a bunker count or total weight exactly 0.0. An
	 * empty list gives false.
	 */
	private boolean incompletelyPilesExists() {
		for (BeetPile pile : this.beetPiles) {
			if (pile.getBeetFarmer() == null || pile.getBunkerCount() == 0.0
					|| pile.getTotalWeight() == 0.0)
				return true;
		}

		return false;
	}

	/**
	 * Delete all beetpiles therefore useing deletePile method. Question the
	 * user if images should also be deleted.
	 */
	private void onDeleteAllWoodpiles() {
		final CharSequence[] items = { "Bilder ebenfalls löschen?" };

		final boolean[] checkedItems = new boolean[] { true };
		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.titleDeleteAllPiles)
				.setMultiChoiceItems(items, checkedItems,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								checkedItems[0] = isChecked;
							}
						})
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deletePile(checkedItems[0], null);
								refreshPileList();
							}
						}).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Deletes the given BeetPile, or all listed beetpiles if pile is null.
	 * Associated images are deleted too if deleteImages is set.
	 */
	public void deletePile(boolean deleteImages, BeetPile pile) {
		if (pile != null) {
			// Image files are removed while the pile still carries its image names. The name
			// records are deleted right after.
			if (deleteImages)
				ImageUtil.deleteImages(pile.getImageNames());
			Repository.deleteGeopointsOfWoodpile(pile.getId());
			Repository.deleteImageNamesOfBeetPile(pile.getId());
			Repository.deleteBeetPile(pile);
		} else {
			Repository.deleteAllGeopoints();
			// Only piles in the current list are removed, so the result depends on
			// navigationPosition.
			for (BeetPile p : this.beetPiles) {
				Repository.deleteGeopointsOfWoodpile(p.getId());
				Repository.deleteImageNamesOfBeetPile(p.getId());
				Repository.deleteBeetPile(p);
			}
			if (deleteImages)
				ImageUtil.deleteAllImages();
		}
	}

	/**
	 * Selection state lives in the adapter. It is cleared when the action mode ends, and each call
	 * builds a new listener.
	 */
	public AbsListView.MultiChoiceModeListener getMultiChoiceModeListener() {
		return new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == R.id.cab_action_archive_beetpile) {
					Log.d("WOODPECKER",
							"handleArchivePiles not implemented");
				} else if (itemId == R.id.cab_action_archive_undo_beetpile) {
					Log.d("WOODPECKER",
							"handleUndoArchivePiles not implemented");
				} else if (itemId == R.id.cab_action_copy_beetpile) {
					handleCopyPiles();
				} else if (itemId == R.id.cab_action_delete_beetpile) {
					handleMultiplePileDeletion(mode);
				} else if (itemId == R.id.cab_action_share_on_wasp_platform) {
					handleUploadBeetPiles();
				} else if (itemId == R.id.cab_email_beetpiles_csv) {
					handleCSVExportAndEmail("selected");
				}

				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				getActivity().getMenuInflater().inflate(
						R.menu.cab_beetpilelist, menu);

				MenuItem archive = menu.findItem(R.id.cab_action_archive_beetpile);
				MenuItem copy = menu.findItem(R.id.cab_action_copy_beetpile);
				MenuItem share = menu.findItem(R.id.cab_pilelist_share_beetpile);
				MenuItem archiveUndo = menu.findItem(R.id.cab_action_archive_undo_beetpile);

				// Outside the normal view, copy and share are hidden. Both archive actions are
				// hidden in every view.
				if (navigationPosition != NAV_POS_NORMAL) {
					archive.setVisible(false);
					copy.setVisible(false);
					share.setVisible(false);
					archiveUndo.setVisible(false);
				} else {
					archive.setVisible(false);  //Not implemented
					copy.setVisible(true);
					share.setVisible(true);
					archiveUndo.setVisible(false);  //Not implemented
				}

				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				adapter.unselectAll();
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode,
					int position, long id, boolean checked) {
				adapter.selectView(position, checked);
				mode.setTitle(adapter.getSelectedCount() + " gewählt");
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false leaves the menu as built in onCreateActionMode.
				return false;
			}

		};
	}

	public void markFirstLineItem() {
		mMarkFirstLine = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onComposerFinishedSuccessfully(String json) {
		// inform user about next step in progress dialog and start upload
		// service!
		dialog.setMessage("Daten werden hochgeladen...");
		// The service reports back through the broadcast receiver registered in onResume, which
		// closes the dialog.
		Intent intent = new Intent(getActivity(), UploadBeetPileService.class);
		getActivity().startService(intent);
	}

	@Override
	public void onComposerFinishedWithError(String msg) {
		Toast.makeText(getActivity(),
				"Upload fehlgeschlagen: JSON-String konnte nicht erstellt werden.",
				Toast.LENGTH_LONG).show();
		Log.e("WOODPECKER",
				"BeetPileListFragment.onParsingFinishedWithErrors: " + msg);
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.actionbarbeetscoutlist, menu);

		if (mTwoPaneMode) {
			menu.findItem(R.id.action_map).setVisible(false);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onExportFinishedSuccessfully(Context context, String file) {
		MailUtil.sendBeetPileCSVPerMail(getActivity(), file);
	}

	@Override
	public void onExportFinishedWithError(Context context, String error) {
		Toast.makeText(getActivity(), "Problem beim CSV-Export: " + error,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);

		// Notify the active callbacks interface (the activity, if the fragment
		// is attached to one) that an item has been selected.
		mCallbacks.onItemSelected(String.valueOf(beetPiles.get(position)
				.getId()));

		if (mTwoPaneMode) {
			mMarkFirstLine = false;
			adapter.markView(position);
			mActivatedPosition = position;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.action_add_beetpile) {
			// If any pile is incomplete, adding a new one needs confirmation.
			if (!incompletelyPilesExists()) {
				addPile();
			} else {
				new AlertDialog.Builder(getActivity())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.titleReallyAddBeetPile)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										addPile();
									}
								}).setNegativeButton(R.string.no, null).show();
			}
			return true;
		} else if (itemId == R.id.action_map) {
			gotoMapActivity();
			return true;
		} else if (itemId == R.id.action_upload_beetpiles_to_wasp) {
			handleUploadBeetPiles();
			return true;
		} else if (itemId == R.id.action_email_beetpiles_csv) {
			handleCSVExportAndEmail("all");
			return true;
		} else if (itemId == R.id.action_delete) {
			onDeleteAllWoodpiles();
			return true;
		} else if (itemId == R.id.action_settings) {
			Intent settingsIntent = new Intent(getActivity(),
					SettingsActivity.class);
			startActivity(settingsIntent);
			return true;
		}

		// Items not matched here also return true, so they are not passed on.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistering here pairs with the registration in every onResume.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// beetPiles is filled before the adapter is built around it. refreshPileList keeps that
		// same list object afterwards and only clears and refills it.
		refreshPileList();
		adapter = new BeetPileArrayAdapter(getActivity(), beetPiles);
		setListAdapter(adapter);

		// register the receiver which is updated by the UploadBeetPileService
		getActivity().registerReceiver(
				receiver,
				new IntentFilter(
						"com.peltevio.android.woodpecker.services.UploadBeetPileService"));

		this.getListView().setChoiceMode(
				AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		this.getListView().setMultiChoiceModeListener(
				getMultiChoiceModeListener());

		// In two-pane mode a restored position takes precedence. Otherwise the first row is marked
		// only after markFirstLineItem was called.
		if (mTwoPaneMode) {
			if (mActivatedPosition == ListView.INVALID_POSITION) {
				if (mMarkFirstLine)
					adapter.markView(0);

			} else {
				adapter.markView(mActivatedPosition);

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			// Restored here so onResume, which runs later, can mark the same row again.
			mActivatedPosition = savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION);
		}
	}

	/**
	 * Reloads beetPiles for the current navigationPosition. Once created, the list object is never
	 * replaced. Any navigation value other than the two known ones leaves it empty. Before
	 * onResume builds the adapter, nothing is notified.
	 */
	public void refreshPileList() {
		if (beetPiles != null) {
			this.beetPiles.clear();
		} else {
			this.beetPiles = new ArrayList<BeetPile>();
		}

		switch (navigationPosition) {
			case NAV_POS_NORMAL:
				this.beetPiles.addAll(Repository.getPendingBeetPiles());
				break;
			case NAV_POS_ARCHIVED:
				this.beetPiles.addAll(Repository.getArchivedBeetPiles());
		}

		if (this.adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setTwoPaneMode(boolean mTwoPaneMode) {
		this.mTwoPaneMode = mTwoPaneMode;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String upload_msg = "Unbekannter Fehler.";
			// Activity.RESULT_OK is -1, so a broadcast without extras keeps 0 and is reported as a
			// failure with the default message.
			int upload_result = 0;

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				upload_msg = bundle
						.getString("upload_msg");
				upload_result = bundle
						.getInt("upload_result");
			}

			// close progress dialog after erhaltener Rückmeldung...
			dialog.dismiss();

			if (upload_result != Activity.RESULT_OK) {
				Toast.makeText(context, "Upload fehlgeschlagen: "
						+ upload_msg, Toast.LENGTH_LONG).show();
			} else {
				// write upload_msg into Toast
				if (upload_msg == null || upload_msg.equals("")) {
					Toast.makeText(context, "Upload erfolgreich abgeschlossen.",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Upload erfolgreich abgeschlossen. \n"
										+ upload_msg, Toast.LENGTH_LONG).show();
				}
				
				// modify the beetpile objects locally to indicate the upload for each and refresh GUI afterwards!! 
				for (BeetPile beetPile : TempDataService.getBeetPilesToUpload()) {
					// Every pile left in the temp list is stamped and persisted, so a later upload
					// counts it as already sent and skips it.
					beetPile.setTransmissionDate();
					Repository.update(beetPile);
				}
				adapter.notifyDataSetChanged();

				// clean up temporarily stored WoodPiles and strings...
				TempDataService.clearWoodpileToUploadList();
				TempDataService.clearWoodpileStringsToUploadList();
			}
		}
	};
}
