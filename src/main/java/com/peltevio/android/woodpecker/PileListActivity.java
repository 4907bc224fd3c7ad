/*
 * Shows the woodpiles stored through Repository, switching between normal and archived piles with
 * the action bar dropdown, and lets the user add, edit, copy, archive, delete, upload, mail or
 * CSV-export them. onResume reloads availablePiles, builds a new adapter and ListView around that
 * list, and then imports a ZIP from the launching intent at most once, with consumedIntent kept
 * across recreation in the saved state. Bulk actions read the adapter's per-position selection
 * flags, which the contextual action mode sets and clears. Upload runs in stages: piles are queued
 * in TempDataService, JSONComposer reports back, UploadWoodpileService is started, and its
 * broadcast is handled by the receiver while the activity is started. Download runs
 * DownloadService, then JSONParser, then refreshes the list.
 */
package com.peltevio.android.woodpecker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.interfaces.DownloadFinishedListener;
import com.peltevio.android.woodpecker.interfaces.ExportFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONComposerFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONParserFinishedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.preferences.SettingsActivity;
import com.peltevio.android.woodpecker.services.CSVExportService;
import com.peltevio.android.woodpecker.services.DownloadService;
import com.peltevio.android.woodpecker.services.JSONComposer;
import com.peltevio.android.woodpecker.services.JSONParser;
import com.peltevio.android.woodpecker.services.TempDataService;
import com.peltevio.android.woodpecker.services.UploadWoodpileService;
import com.peltevio.android.woodpecker.ui.WoodpileArrayAdapter;
import com.peltevio.android.woodpecker.util.ImageUtil;
import com.peltevio.android.woodpecker.util.MailUtil;
import com.peltevio.android.woodpecker.util.StorageUtil;
import com.peltevio.android.woodpecker.util.ZIPUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the finish callbacks of the composer, parser, download and export tasks, so each
 * asynchronous step reports back here, and serves as the action bar's list navigation listener.
 */
public class PileListActivity extends Activity implements JSONComposerFinishedListener, JSONParserFinishedListener, DownloadFinishedListener, ExportFinishedListener, ActionBar.OnNavigationListener {

	/**
	 * onNavigationItemSelected stores the dropdown position directly, so these values must match
	 * the order of the entries in the dropdown_pilelist array.
	 */
	private static final int NAV_POS_NORMAL = 0;
	private static final int NAV_POS_ARCHIVED = 1;
	private int navigationPosition = NAV_POS_NORMAL;

	/**
	 * Shared by the upload, download and CSV export flows; only the most recently created dialog
	 * is reachable here, and the receiver or the composer error callback dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * Becomes true only after a ZIP from the launching intent has been loaded, so later onResume
	 * calls do not import the same data again.
	 */
	private boolean consumedIntent;

	/**
	 * Assigned in onCreateOptionsMenu; updateActionBar depends on it having been set.
	 */
	private MenuItem shareItem;

	// Download interface pointer
	private DownloadFinishedListener downloadFinishedListener = null;

	private final String SAVED_INSTANCE_STATE_CONSUMED_INTENT = "SAVED_INSTANCE_STATE_CONSUMED_INTENT";

	private WoodpileArrayAdapter adapter;

	private ListView pileLV;

	/**
	 * The adapter wraps this exact list instance, so refreshPileList changes it in place, while
	 * initPileList replaces it and therefore requires a new adapter to be built afterwards.
	 */
	private List<Woodpile> availablePiles;

	//==================================================================================================================
	//	UI
	//==================================================================================================================

	/**
	 * Checks, if the application was called by an intent with the intent data not null.
	 * In this case, ZIPUtil tries to load the ZIP file from the intent data.
	 */
	private void checkIntentForData() {
		// Content URIs are read fully into memory, and any other scheme is treated as a file path;
		// consumedIntent is set only after one of the two load calls returns, so a null stream, a
		// null path or a caught exception leaves it false and the next onResume tries again.
		Intent intent = getIntent();
		try {
			if (intent != null) {
				Uri intentData = intent.getData();
				if (intentData != null) {
					if (!consumedIntent) {
						String scheme = intentData.getScheme();
						ZIPUtil zipUtil = ZIPUtil.getInstance(this);
						if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
							ContentResolver resolver = getContentResolver();
							// The descriptor is used only to size the buffer below; the bytes
							// themselves come from a separate input stream.
							AssetFileDescriptor afd = resolver.openAssetFileDescriptor(intentData, "r");

							long fileSize = afd.getLength();
							// A known length presizes the buffer, and a non-positive length (for
							// example when the provider reports the size as unknown) falls back to
							// 8192; either way the buffer grows as needed.
							ByteArrayOutputStream buffer = new ByteArrayOutputStream(fileSize > 0 ? (int) fileSize : 8192);

							InputStream in = resolver.openInputStream(intentData);

							if (in != null) {
								byte[] chunk = new byte[8192];
								int n;
								// Copies in 8192-byte chunks; a 20000-byte file is read as 8192,
								// 8192 and 3616 bytes before read returns -1.
								while ((n = in.read(chunk)) != -1) {
									buffer.write(chunk, 0, n);
								}
								zipUtil.loadZIPFileFromByteArray(buffer.toByteArray());
							} else {
								return;
							}
						} 
						else {
							// For file and other non-content schemes, the URI path is passed to
							// ZIPUtil as the location of the ZIP file.
							String fileName = intentData.getPath();
							if (fileName != null) {
								zipUtil.loadZIPFileFromPath(fileName);		
							} else {
								return;
							}
						}
						consumedIntent = true;
					}
				}
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException io) {
			// TODO Do something if the intent couldn't be imported correctly.
		}
	}

	/**
	 * A pile qualifies for upload only if it has a uuid, neither its list number nor its lot
	 * number equals the literal "<Neu>", and each of its woods has a brand, diameter class,
	 * quality and species; a pile with no woods passes the wood check.
	 */
	private boolean checkPileForUpload(Woodpile wp) {

		if(wp.getUuid() == null
				|| wp.getListNumber().equals("<Neu>")
				|| wp.getLotNumber().equals("<Neu>")) {
			// TODO: Here could also be a hint for the user to fill out the necessary fields for a successful upload
			return false;
		}

		// Loops over a copy of the woods collection rather than the pile's own collection.
		for (Wood w : new ArrayList<Wood>(wp.getWoods())) {
			if(w.getBrand() == null
					|| w.getDiameterClass() == null
					|| w.getQuality() == null
					|| w.getSpecies() == null) {
				// TODO: Here could also be a hint for the user to fill out the necessary fields for a successful upload
				return false;
			}
		}
		return true;
	}


	private void fillConnectionData()  {
		// Do nothing here.
	}

	/**
	 * Creates and starts a intent for the magic maps map activity.
	 */
	private void gotoMapActivity() {
		Intent intent = new Intent();
		intent.setClassName(this, "com.talnevex.android.scout.scoutlib.MapActivity");
		startActivity(intent);
	}

	/**
	 * Archives all selected piles.
	 */
	private void handleArchivePiles() {
		// Selection flags are indexed by adapter position, so position i's flag refers to
		// adapter.getItem(i); each archived pile is saved on its own before the list is reloaded,
		// which removes it from the normal view.
		int count = 0;
		for (int i=0; i<adapter.getCount(); i++) {
			if (adapter.getSelectedIds().get(i)) {
				Woodpile pile = adapter.getItem(i);
				pile.setInArchive(true);
				Repository.update(pile);
				count++;
			}
		}
		refreshPileList();
		Toast.makeText(
				getApplication(), String.valueOf(count) + " Polter archiviert.", Toast.LENGTH_LONG).show();
	}

	/**
	 * This method exports the chosen woodpiles to CSV with a service and sends the result by email.
	 * @param type (String) - "all" = all available piles; anything else = selected piles;
	 */
	private void handleCSVExportAndEmail(String type) {
		// With type "all" the ids come from availablePiles; any other value takes only the
		// selected adapter positions, so nothing selected yields an empty id list that is still
		// handed to the export service.
		if (availablePiles==null || availablePiles.isEmpty()) {
			Toast.makeText(this, "Keine Polter vorhanden.", Toast.LENGTH_LONG).show();
			return;
		}

		List<Long> woodpileIds = new ArrayList<Long>();
		// "selected" = selected piles;
		if (!type.equals("all")) {
			for (int i=0; i<adapter.getCount(); i++) {
				if (adapter.getSelectedIds().get(i)) {
					woodpileIds.add(adapter.getItem(i).getId());
				}
			}
		}
		// "all" = all available piles;
		else {
			for (Woodpile wp : availablePiles) {
				woodpileIds.add(wp.getId());
			}
		}

		dialog = new ProgressDialog(this);
		// The activity is passed as the export listener, so the result comes back through
		// onExportFinishedSuccessfully or onExportFinishedWithError.
		CSVExportService exportService = new CSVExportService(woodpileIds, this, dialog, this);
		exportService.execute(new String[] { "woodpile" });

	}

	/**
	 * Copies all selected piles.
	 */
	private void handleCopyPiles() {
		// Copies each selected pile through Repository by id and counts successes and failures to
		// pick one of three toasts; for example, 3 selected with 1 failed copy shows "2 Polter
		// kopiert. 1 Polter konnte(n) nicht kopiert werden.", and with nothing selected no toast
		// is shown.
		int countError = 0;
		int countSuccess = 0;
		for (int i=0; i<adapter.getCount(); i++) {
			if (adapter.getSelectedIds().get(i)) {
				boolean copyOK = Repository.copyPile(adapter.getItem(i).getId());
				if (!copyOK) {
					countError++;
				} else {
					countSuccess++;
				}
			}
		}
		refreshPileList();
		if (countSuccess > 0 && countError == 0) {
			Toast.makeText(
					getApplication(), String.valueOf(countSuccess) + " Polter kopiert.", Toast.LENGTH_LONG).show();
		}
		else if (countSuccess > 0 && countError > 0) {
			Toast.makeText(
					getApplication(), String.valueOf(countSuccess) + " Polter kopiert. " + countError + " Polter konnte(n) nicht kopiert werden.", Toast.LENGTH_LONG).show();
		}
		else if (countSuccess == 0 && countError > 0) {
			Toast.makeText(
					getApplication(), String.valueOf(countError) + " Polter konnte(n) nicht kopiert werden.", Toast.LENGTH_LONG).show();
		}
	}

	private void handleMultiplePileDeletion(final ActionMode mode) {
		// A one-element array lets the anonymous dialog listener change the checkbox state from
		// inside a final local; it starts as true, so images are deleted unless the user unchecks
		// the box.
		final boolean[] checkedItems = {true};
		CharSequence[] multichoicelist = new CharSequence[1];
		multichoicelist[0]="Bild ebenfalls löschen?";
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.titleDeletePile)
		.setMultiChoiceItems(multichoicelist, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checkedItems[0] = isChecked;	
			}
		})
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ids of the selected positions are collected before anything is deleted, and each
				// pile is then reloaded from Repository by id, so the deletions do not depend on
				// the adapter's items while they run.
				List<Long> onDeleteIds = new ArrayList<Long>();

				for (int i=0; i<adapter.getCount(); i++) {
					if (adapter.getSelectedIds().get(i)) {
						onDeleteIds.add(adapter.getItem(i).getId());
					}
				}

				if (!onDeleteIds.isEmpty()) {
					for (Long id : onDeleteIds) {
						Woodpile pileToDelete = Repository.getWoodpile(id);
						deletePile(checkedItems[0], pileToDelete);
					}
				}
				// The action mode is finished only when the user confirms; choosing no leaves the
				// mode and its selection active. Finishing triggers onDestroyActionMode, which
				// clears the adapter's selection before the list is reloaded.
				mode.finish();
				refreshPileList();
			}
		})
		.setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Unarchives all selected piles.
	 */
	private void handleUndoArchivePiles() {
		int count = 0;
		for (int i=0; i<adapter.getCount(); i++) {
			if (adapter.getSelectedIds().get(i)) {
				Woodpile pile = adapter.getItem(i);
				pile.setInArchive(false);
				Repository.update(pile);
				count++;
			}
		}
		refreshPileList();
		Toast.makeText(
				getApplication(), String.valueOf(count) + " Polter reaktiviert.", Toast.LENGTH_LONG).show();
	}

	/**
	 * This method initializes and starts the upload of data with a service.
	 */
	private void handleUploadWoodpiles() {
		// Uploads only with a non-zero organisation id stored in the default preferences. Selected
		// piles are used, or all shown piles if none are selected, and any pile that already has a
		// transmission date or fails checkPileForUpload is skipped and counted. For example, 5
		// piles where 2 were already sent and 1 lacks a species queues 2 piles and reports 3 not
		// sent.
		if(!availablePiles.isEmpty()) {
			SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
			Long userOrgId = Long.valueOf(SP.getLong("pref_user_stakeholder_org_id_key", 0L));
			if(Long.valueOf(userOrgId).compareTo(0L)!=0) {
				// Both temporary lists are emptied first so that only this run's piles are queued
				// and later stamped by the receiver.
				TempDataService.clearWoodpileToUploadList();
				TempDataService.clearWoodpileStringsToUploadList();

				List<Woodpile> selectedPiles = new ArrayList<Woodpile>();
				int countNotSend = 0;
				for (int i=0; i<adapter.getCount(); i++) {
					if (adapter.getSelectedIds().get(i)) {
						selectedPiles.add(adapter.getItem(i));
					}
				}
				List<Woodpile> woodpiles2send = selectedPiles.isEmpty() ? availablePiles : selectedPiles;
				for (Woodpile wp : woodpiles2send) {
					if (wp.getTransmissionDate() != null || !checkPileForUpload(wp)) {
						countNotSend++;
					} else {
						TempDataService.addWoodpileToUpload(wp);
					}
				}

				if (!TempDataService.getWoodpilesToUpload().isEmpty()) {
					if (countNotSend > 0) {
						// TODO Add string
						Toast.makeText(this, countNotSend+" Polter wurden bereits auf den Server geladen"
								+ " oder es fehlen noch Daten, der Rest wird nun hochgeladen.", Toast.LENGTH_SHORT).show();
					}
					// This dialog stays open through the composing and uploading stages until the
					// receiver or onComposerFinishedWithError dismisses it.
					dialog = new ProgressDialog(this);
					dialog.setMessage("Daten werden aufbereitet...");
					dialog.show();
					// The activity is the composer's listener, and its success callback starts
					// UploadWoodpileService.
					JSONComposer composer = new JSONComposer(this);
					composer.execute(new String[] {} ); // No args needed.
				}
				else {
					// TODO Add string
					Toast.makeText(this, "Alle (gewählten) Polter wurden bereits auf den Server geladen"
							+ " oder es fehlen noch Daten.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						this, "Bitte erst Login-Daten in den Einstellungen prüfen.", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this, "Keine Aufträge zum hochladen vorhanden.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Load all piles from DB into 'availablePiles'.
	 */
	private void initPileList() {
		// Any position other than NAV_POS_NORMAL loads archived piles, and a null result from
		// Repository is replaced by an empty list so later isEmpty checks and the adapter have a
		// list to work with.
		if (navigationPosition != NAV_POS_NORMAL) {
			availablePiles = Repository.getAllArchivedWoodpiles();
		} else {
			availablePiles = Repository.getAllNormalWoodpiles();
		}
		if (availablePiles==null) {
			availablePiles = new ArrayList<Woodpile>();
		}

		// Check list and show/hide the TextView showing a hint.
		TextView emptyMessage = (TextView) findViewById(R.id.pileListEmptyMessage);
		if(!availablePiles.isEmpty()) {
			emptyMessage.setText("");
			emptyMessage.setVisibility(View.GONE);
		} else {
			emptyMessage.setText(R.string.msgPileListEmpty);
			emptyMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the adapter on the current availablePiles; this must run after initPileList, which
	 * may have replaced that list.
	 */
	private void initPileListClickListener() {
		// Initialize ArrayAdapter
		adapter = new WoodpileArrayAdapter(getApplicationContext(), availablePiles);

		// Get the ListView information
		pileLV = (ListView) findViewById(R.id.pileListView);
		pileLV.setAdapter(adapter);

		pileLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent intent = new Intent(PileListActivity.this, PileEditActivity.class);
				// The pile's id is passed to PileEditActivity as a String extra, while addPile
				// passes "0" in the same extra.
				intent.putExtra("woodpileId", new StringBuilder().append(pileLV.getAdapter().getItemId(position)).toString());
				startActivity(intent);
			}
		});

		// Set CAB on ListView
		pileLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		pileLV.setMultiChoiceModeListener(getMultiChoiceModeListener());
	}

	/**
	 * Passing null to deletePile deletes every pile currently in availablePiles, so in the
	 * archived view only archived piles are removed.
	 */
	private void onDeleteAllWoodpiles() {
		final boolean[] checkedItems = {true};
		CharSequence[] multichoicelist = new CharSequence[1];
		multichoicelist[0]="Bilder ebenfalls löschen?";
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.titleDeleteAllPiles)
		.setMultiChoiceItems(multichoicelist, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checkedItems[0] = isChecked;	
			}
		})
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deletePile(checkedItems[0], null);
				refreshPileList();
			}
		})
		.setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Clears and refills the same list instance the adapter holds, so notifyDataSetChanged is
	 * enough to redraw it; a navigation position matching neither case leaves the list empty.
	 */
	private void refreshPileList() {
		// update piles
		availablePiles.clear();
		switch (navigationPosition) {
		case NAV_POS_NORMAL:
			availablePiles.addAll(Repository.getAllNormalWoodpiles());
			break;
		case NAV_POS_ARCHIVED:
			availablePiles.addAll(Repository.getAllArchivedWoodpiles());
			break;

		default:
			break;
		}

		// Check list and show/hide the TextView showing a hint.
		TextView emptyMessage = (TextView) findViewById(R.id.pileListEmptyMessage);
		if(!availablePiles.isEmpty()) {
			emptyMessage.setText("");
			emptyMessage.setVisibility(View.GONE);
		} else {
			emptyMessage.setText(R.string.msgPileListEmpty);
			emptyMessage.setVisibility(View.VISIBLE);
		}

		// notify adapter about change...
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the share menu item in the archived view and shows it in the normal view; it needs
	 * shareItem to have been set by onCreateOptionsMenu.
	 */
	private void updateActionBar() {
		if (navigationPosition != NAV_POS_NORMAL) {
			shareItem.setVisible(false);
		} else {
			shareItem.setVisible(true);
		}
	}

	/**
	 * Zip folders are cleared before any check, and the temporary upload lists are emptied too;
	 * MailUtil gets the selected piles, or all shown piles if none are selected.
	 */
	private void zipAndSendWoodpiles() {
		StorageUtil.clearZipFolders();
		if (!availablePiles.isEmpty()) {
			TempDataService.clearWoodpileToUploadList();
			TempDataService.clearWoodpileStringsToUploadList();

			List<Woodpile> selectedPiles = new ArrayList<Woodpile>();
			for (int i=0; i<adapter.getCount(); i++) {
				if (adapter.getSelectedIds().get(i)) {
					selectedPiles.add(adapter.getItem(i));
				}
			}

			MailUtil.sendZIPFilePerMail(selectedPiles.isEmpty() ? availablePiles : selectedPiles, this);
		} else {
			Toast.makeText(
					this, "Keine Aufträge zum verschicken vorhanden.", Toast.LENGTH_LONG).show();
		}
	}

	//==================================================================================================================
	//	Interface implementation
	//==================================================================================================================

	public void addPile(View v) {
		// The id "0" is the same extra key that item clicks fill with a real pile id.
		Intent intent = new Intent(this, PileEditActivity.class);
		intent.putExtra("woodpileId", "0");
		startActivity(intent);
	}

	/**
	 * Dependent rows (geopoints, image names, woods) are deleted before the pile row itself, and
	 * image files are removed from storage only when delPicts is true. A null pile means every
	 * pile in availablePiles. The list itself is not changed here, so callers reload it with
	 * refreshPileList afterwards.
	 */
	public void deletePile(boolean delPicts, Woodpile pileToDelete) {
		// Delete the given pile.
		if (pileToDelete != null) {
			// Delete the pile's images from storage.
			if(delPicts) {
				ImageUtil.deleteImages(pileToDelete.getImageNames());
			}
			// Delete all objects from DB.
			Repository.deleteGeopointsOfWoodpile(pileToDelete.getId());
			Repository.deleteImageNamesOfWoodPile(pileToDelete.getId());
			Repository.deleteWoods(pileToDelete);
			Repository.deleteWoodpile(pileToDelete);

		}
		// Delete all shown piles in the DB.
		else {
			// Delete all objects from DB.
			for (Woodpile wp : availablePiles) {
				// Delete the pile's images from storage.
				if(delPicts) {
					ImageUtil.deleteImages(wp.getImageNames());
				}
				Repository.deleteGeopointsOfWoodpile(wp.getId());
				Repository.deleteImageNamesOfWoodPile(wp.getId());
				Repository.deleteWoods(wp);
				Repository.deleteWoodpile(wp);
			}

		}
		// Show the hint if the list is empty.
		if(availablePiles.isEmpty()) {
			TextView emptyMessage = (TextView) findViewById(R.id.pileListEmptyMessage);
			emptyMessage.setText(R.string.msgPileListEmpty);
		}
	}

	/**
	 * The listener returns false from onActionItemClicked for every item. Most actions end the
	 * mode right away, but delete leaves that to the confirmation dialog. The XML mail action
	 * sends only the selected piles, with no fallback to all piles.
	 */
	public AbsListView.MultiChoiceModeListener getMultiChoiceModeListener() {
		return new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == R.id.cab_action_delete) {
					handleMultiplePileDeletion(mode);
				} else if (itemId == R.id.cab_action_copy) {
					handleCopyPiles();
					mode.finish();
				} else if (itemId == R.id.cab_action_archive) {
					handleArchivePiles();
					mode.finish();
				} else if (itemId == R.id.cab_action_archive_undo) {
					handleUndoArchivePiles();
					mode.finish();
				} else if (itemId == R.id.cab_action_share_on_wasp_platform) {
					handleUploadWoodpiles();
					mode.finish();
				} else if (itemId == R.id.cab_action_share_data_with_email) {
					zipAndSendWoodpiles();
					mode.finish();
				} else if (itemId == R.id.cab_action_share_xml_with_email) {
					List<Woodpile> selectedPiles = new ArrayList<Woodpile>();
					for (int i=0; i<adapter.getCount(); i++) {
						if (adapter.getSelectedIds().get(i)) {
							selectedPiles.add(adapter.getItem(i));
						}
					}
					MailUtil.sendXMLEldateFilePerMail(selectedPiles, PileListActivity.this);
					mode.finish();
				}
				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.cab_pilelist, menu);

				MenuItem item_archive = menu.findItem(R.id.cab_action_archive);
				MenuItem item_copy = menu.findItem(R.id.cab_action_copy);
				MenuItem item_share = menu.findItem(R.id.cab_pilelist_share);
				MenuItem item_archive_undo = menu.findItem(R.id.cab_action_archive_undo);

				// In the archived view only the undo-archive action is offered among these four
				// items, and in the normal view undo is hidden and archive, copy and share are
				// shown.
				if (navigationPosition != NAV_POS_NORMAL) {
					item_archive.setVisible(false);
					item_copy.setVisible(false);
					item_share.setVisible(false);
					item_archive_undo.setVisible(true);
				} else {
					item_archive.setVisible(true);
					item_copy.setVisible(true);
					item_share.setVisible(true);
					item_archive_undo.setVisible(false);
				}

				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clearing the adapter's flags here means that finishing the mode after any action
				// also resets the selection.
				adapter.unselectAll();
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
					long id, boolean checked) {
				adapter.selectView(position, checked);
				// The title shows the running count, for example "3 gewählt" after three items are
				// checked.
				mode.setTitle(String.valueOf(adapter.getSelectedCount()+" gewählt"));
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu was not changed, since visibility
				// is set once in onCreateActionMode.
				return false;
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pilelistview);
		getActionBar().setDisplayShowTitleEnabled(false);

		// Fill all needed variables with saved data on screen orientation change.
		if (savedInstanceState != null) {
			// Only consumedIntent is restored, so a ZIP that was already imported is not loaded
			// again after recreation.
			consumedIntent = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbarlistview, menu);

		final ActionBar actionBar = getActionBar();
		// List navigation replaces the title with the dropdown, whose position changes are
		// reported to onNavigationItemSelected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayShowTitleEnabled(false);

		String[] pilelist_actions = getResources().getStringArray(R.array.dropdown_pilelist);

		// Specify the context in which to use the available actions
		Context context = actionBar.getThemedContext();

		final ArrayAdapter<String> pilelistSelectionAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, android.R.id.text1, pilelist_actions);
		pilelistSelectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Assigning the adapter to ActionBar
		actionBar.setListNavigationCallbacks(pilelistSelectionAdapter, this);

		// Kept so that updateActionBar can toggle the share item when the view switches between
		// normal and archived piles.
		this.shareItem = menu.findItem(R.id.action_share);

		return true;
	}

	@Override
	public void onDownloadFinishedSuccessfully(Context context) {
		// A finished download is handed to JSONParser, whose success callback reloads the list.
		JSONParser jsonParser = new JSONParser(context, this);
		jsonParser.execute(new String[] { "woodpiles" });
	}

	@Override
	public void onDownloadFinishedWithError(Context context, String error) {
		Toast.makeText(this, "Es konnten keine Polter geladen werden.\n"
				+ " Folgendes Problem ist aufgetreten: \n\n"
				+ error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onExportFinishedSuccessfully(Context context, String jsonString) {
		// Mails the string produced by the CSV export service.
		MailUtil.sendBeetPileCSVPerMail(this, jsonString);
	}

	@Override
	public void onExportFinishedWithError(Context context, String errormsg) {
		Toast.makeText(this, "Problem beim CSV-Export: "+errormsg, Toast.LENGTH_LONG).show();		
	}

	/**
	 * Switch archive view
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// The dropdown position is stored as is, then the list is reloaded for that view and the
		// share item is updated.
		navigationPosition = position;
		refreshPileList();
		updateActionBar();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_map) {
			gotoMapActivity();
		} else if (itemId == R.id.action_download) {
			// Create DownloadFinishedListener
			downloadFinishedListener = this;

			// Create ProgressDialog
			dialog = new ProgressDialog(this);
			dialog.setMessage("Server wird kontaktiert...");
			dialog.show();

			// Start the DownloadService
			DownloadService dlService = new DownloadService(this, dialog, downloadFinishedListener);
			// The progress dialog and this activity as listener are handed to the service, so its
			// result comes back through onDownloadFinishedSuccessfully or
			// onDownloadFinishedWithError.
			dlService.execute(new String[] { "woodpiles", "" });
		} else if (itemId == R.id.action_add) {
			addPile(null);
		} else if (itemId == R.id.action_delete) {
			onDeleteAllWoodpiles();
		} else if (itemId == R.id.action_settings) {
			Intent intentSP = new Intent(this, SettingsActivity.class);
			startActivity(intentSP);
		} else if (itemId == R.id.action_share) {
			// Dialog to select what to do
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.title_share_dialog)
			       .setItems(R.array.share_items_array, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			               // The index of the chosen share option is forwarded, so the order of
			               // share_items_array must match the cases in onShareAllPiles.
			               onShareAllPiles(which);
			           }
			    });
			alertDialog.show();
		}
		return true;
	}

	@Override
	public void onParsingFinishedSuccessfully(Context context, String jsonString) {
		refreshPileList();
	}

	@Override
	public void onParsingFinishedWithError(Context context, String error) {
		Toast.makeText(this, "Es konnten keine Polter geladen werden.\n"
				+ " Folgendes Problem ist beim Übersetzen aufgetreten: \n\n"
				+ error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		// The order matters: the list is loaded before the adapter is built on it, and the intent
		// import runs last.
		super.onResume();
		fillConnectionData();
		initPileList();
		initPileListClickListener();
		checkIntentForData();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT, consumedIntent);
	}

	/**
	 * Cases 0 and 1 use the selected piles or fall back to all shown piles, while cases 2 and 3
	 * always use every pile in availablePiles.
	 */
	public void onShareAllPiles(int position) {
		switch (position) {
		// Upload to the server
		case 0: 
			handleUploadWoodpiles();
			break;

			//Zip all images and xml and send by email
		case 1:
			zipAndSendWoodpiles();
			break;

			// Send all woodpiles by email
		case 2:
			MailUtil.sendXMLEldateFilePerMail(availablePiles, this);
			break;
			
			// Export every beet pile of every woodpile to csv and send it by email
		case 3:
			handleCSVExportAndEmail("all");
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is active only between onStart and onStop, so this activity gets no upload
		// result while it is stopped.
		registerReceiver(receiver, new IntentFilter(UploadWoodpileService.class.getCanonicalName()));
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(receiver);		
	}

	/* This receiver listens for Intents broadcasted by the UploadWoodpileService class. */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			// With no extras, uploadResult stays 0, which differs from RESULT_OK (-1), so the
			// upload is reported as failed with "Unbekannter Fehler.".
			int uploadResult = 0;
			// Default error message
			String uploadMsg = "Unbekannter Fehler.";
			if (b != null) {
				uploadMsg = b.getString("upload_msg");
				uploadResult = b.getInt("upload_result");
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// If an error occurred
			if (uploadResult != RESULT_OK) {
				Toast.makeText(context, "Upload fehlgeschlagen: "+uploadMsg, Toast.LENGTH_LONG).show();
			}
			// If no error occurred
			else {
				if(uploadMsg==null || uploadMsg.equals("")){
					Toast.makeText(context, "Upload erfolgreich abgeschlossen.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Upload erfolgreich abgeschlossen. \n"+uploadMsg, Toast.LENGTH_LONG).show();
				}
				//update local date
				for (Woodpile wp : TempDataService.getWoodpilesToUpload()) {
					wp.setTransmissionDate();
					Repository.update(wp);
				}
				adapter.notifyDataSetChanged();	

				//clear list to upload
				TempDataService.clearWoodpileToUploadList();
				TempDataService.clearWoodpileStringsToUploadList();
			}
		}
	};

	@Override
	public void onComposerFinishedSuccessfully(String result) {
		// Keeps the open dialog and updates its text; the upload outcome arrives later through the
		// receiver registered in onStart.
		dialog.setMessage("Daten werden hochgeladen...");
		Intent i = new Intent(this, UploadWoodpileService.class);
		startService(i);
	}

	@Override
	public void onComposerFinishedWithError(String result) {
		Toast.makeText(this, "Upload fehlgeschlagen: " + 
				"JSON-String konnte nicht erstellt werden.", Toast.LENGTH_LONG).show();
		// The log message names onParsingFinishedWithErrors although it is written from the
		// composer error callback.
		Log.e("WOODPECKER", "PileListActivity.onParsingFinishedWithErrors: " + result);
		dialog.dismiss();		
	}
}
