/*
 * Each instance looks up one catalog entry by the id in the intent extra and lists that entry
 * followed by its sorted children. A row click either finishes, opens a nested instance for that
 * child, deletes the child's map file, or asks about a download. The adapter is refreshed on
 * resume and after a deletion, so row state follows the micro map manager.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talnevex.android.scout.map.MapCatalogItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Browses the MicroMap catalog as a tree, one region per activity: row 0 is the region
 * itself (back), the other rows are its sub-regions (open) and maps (install or remove).
 */
public class MicroMapTreeActivity extends ListActivity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		MapCatalogItem region = MainApplication.getInstance().getMicroMapManager()
				.getEntry(getIntent().getLongExtra("com.talnevex.android.scout.MicroMapID", -1L));
		// An unknown id, or a missing extra that falls back to -1, leaves nothing to show, so the
		// activity closes before any list is set up.
		if (region == null) {
			finish();
			return;
		}
		setTitle(region.getDisplayName());
		ArrayList<MapCatalogItem> items = new ArrayList<MapCatalogItem>();
		if (region.hasChildren())
			items.addAll(region.getChildren());
		// The children are sorted before the region is inserted, so the region itself always sits
		// at row 0, which onListItemClick treats as back.
		Collections.sort(items);
		items.add(0, region);
		setListAdapter(new RegionListAdapter(this, items));
	}

	@Override
	public void onResume() {
		super.onResume();
		// a download may have finished meanwhile
		if (getListAdapter() != null)
			((RegionListAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		MapCatalogItem item = (MapCatalogItem) listView.getItemAtPosition(position);
		// Row 0 is the region inserted at index 0 in onCreate, not a child.
		if (position == 0)
			finish();
		else if (item.hasChildren()) {
			Intent intent = new Intent(this, MicroMapTreeActivity.class);
			intent.putExtra("com.talnevex.android.scout.MicroMapID", item.getUniqueId());
			startActivity(intent);
		} else if (item.isSelected()) {
			MainApplication.getInstance().getMicroMapManager().deleteMapFile(item);
			((RegionListAdapter) getListAdapter()).notifyDataSetChanged();
		} else
			showDownloadDialog(item);
	}

	private void showDownloadDialog(MapCatalogItem item) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(StringResources.dialog_region_download_map_title));
		// While a download is active, the dialog carries only an OK button and no download or
		// cancel choice.
		if (MainApplication.getInstance().isDownloadActive()) {
			alert.setMessage(getString(StringResources.dialog_region_download_map_bundle_downloading));
			alert.setPositiveButton(getString(android.R.string.ok), new MicroMapTreeDialogListener(this));
		} else {
			String text = getString(StringResources.dialog_region_download_map) + "\n" + item.getDisplayName() + "\n"
					+ getString(StringResources.dialog_region_file_size) + " "
					+ MainApplication.getInstance().getMicroMapManager().formatSize(item);
			String yes = getString(StringResources.dialog_region_download);
			boolean connected = MainApplication.getInstance().isWifiConnected();
			// Without Wi-Fi, the name and size text is replaced by a prompt to enable Wi-Fi. The
			// listener receives the connected flag either way.
			if (!connected) {
				text = getString(StringResources.dialog_map_download_no_wifi_text) + " "
						+ getString(StringResources.dialog_map_download_enable_wifi_text);
				yes = getString(android.R.string.ok);
			}
			alert.setMessage(text);
			alert.setPositiveButton(yes, new MicroMapDownloadDialogListener(this, connected, item));
			alert.setNegativeButton(getString(android.R.string.cancel), new EmptyMicroMapDialogListener(this));
		}
		alert.show();
	}
}
