/*
 * Lists the installed micro maps held by the application's micro map manager and opens a per-map
 * dialog to view, delete or update one. onCreate sets an adapter with no entries when offline or
 * when data is missing, and starts BackgroundStatusTask when data still has to load. It also
 * handles download and notification intents and restores the selected id. onResume refreshes the
 * list and reopens the dialog for an id saved across recreation.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.talnevex.android.scout.map.MapCatalogItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Displays the list of installed micromaps.
 */
public class DownloadFragment extends ListFragment {
    
    /**
     * Id of the map whose dialog was opened last, or -1 for none. It is saved in
     * onSaveInstanceState under microMapId.
     */
    private long selectedMicroMapId;
    /**
     * Id whose dialog onResume must reopen. It is copied from the restored selection in onCreate
     * and reset to -1 once shown, so the dialog comes back only once per recreation.
     */
    private long pendingMicroMapId;

    final void setSelectedId(long l) {
        selectedMicroMapId = l;
    }

    /**
     * Records the id, inflates micro_map_dialog, and wires the view, delete and update buttons.
     * Every button handler gets this fragment and the catalog item.
     */
    private void showMicroMapDialog(long id) {
        setSelectedId(id);
        MapCatalogItem item = MainApplication.getInstance().getMicroMapManager().getEntry(id);
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(LayoutIds.micro_map_dialog, (ViewGroup)getView().findViewById(ResourceIds2.micromap_dialog_layout));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setTitle(getString(StringResources.dialog_micromap_header));
        builder.setNegativeButton(getString(android.R.string.cancel), new ConfirmClickListener(this));
        builder.setOnCancelListener(new CancelListener2(this));
        // The dialog is created before the buttons are wired because the delete and update
        // handlers receive it.
        final AlertDialog dialog = builder.create();
        Button button = (Button)layout.findViewById(ResourceIds2.micromap_view_map_button);
        if (button != null)
            button.setOnClickListener(new MapCenterClickListener(this, item));
        Button button1 = (Button)layout.findViewById(ResourceIds2.micromap_delete_map_button);
        if (button1 != null)
            button1.setOnClickListener(new DeleteConfirmClickListener(this, item, dialog));
        // The update button is hidden when the item has no update or map updates are not allowed.
        // Otherwise it is enabled with UpdateMapClickListener, but still hidden while a download
        // is running.
        if (!item.isUpdateAvailable() || !MainApplication.getInstance().canUpdateMaps()) {
            Button button2 = (Button)layout.findViewById(ResourceIds2.micromap_update_map_button);
            button2.setVisibility(View.GONE);
        } else {
            Button button3 = (Button)layout.findViewById(ResourceIds2.micromap_update_map_button);
            if (!MainApplication.getInstance().canUpdateMaps())
                button3.setEnabled(false);
            else {
                button3.setEnabled(true);
                if (button3 != null)
                    button3.setOnClickListener(new UpdateMapClickListener(this, item, dialog));
            }
            if (MainApplication.getInstance().isDownloadActive())
                button3.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Reloads entries only when the manager reports its data as loaded; otherwise the current
     * adapter stays. Entries are sorted in MapCatalogItem's natural order before being wrapped in
     * a new MicromapListAdapter.
     */
    final void refreshList() {
        if (MainApplication.getInstance().getMicroMapManager().isDataLoaded()) {
            MainApplication.getInstance().getMicroMapManager().loadEntries();
            ArrayList list = MainApplication.getInstance().getMicroMapManager().getEntries();
            if (list != null)
                Collections.sort(list);
            setListAdapter(new MicromapListAdapter(getActivity(), list));
        }
    }

    /**
     * Asks whether to cancel the running download. Yes goes to CancelDownloadClickListener and No
     * goes to NoOpDialogClickListener4.
     */
    private void showCancelDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringResources.dialog_cancel_download_header));
        builder.setMessage(getString(StringResources.dialog_cancel_download_text));
        builder.setCancelable(true);
        builder.setPositiveButton(StringResources.yes, new CancelDownloadClickListener(this));
        builder.setNegativeButton(StringResources.no, new NoOpDialogClickListener4(this));
        builder.show();
    }

    /**
     * Loads micromap name translations from resources.
     */
    final void loadTranslations() {
        Resources resources = getResources();
        MapCatalogItem.setTranslations(resources.getStringArray(ArrayResourceIds.micromap_s_keys), resources.getStringArray(ArrayResourceIds.micromap_s_names));
    }

    /**
     * Both ids start at -1, meaning no map is selected and no dialog is pending.
     */
    public DownloadFragment() {
        selectedMicroMapId = -1L;
        pendingMicroMapId = -1L;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When offline or when the data directory is missing, the list gets an adapter built from
        // a null list.
        if (!MainApplication.getInstance().isOnline() || !MainApplication.getInstance().getMicroMapManager().isDataDirPresent())
            setListAdapter(new MicromapListAdapter(getActivity(), null));
        String filesDir = getActivity().getApplicationContext().getFilesDir().getAbsolutePath();
        String resourcePath = (new StringBuilder()).append(filesDir).append("/nres").toString();
        // When online with a data directory but the data not yet loaded, BackgroundStatusTask is
        // started and a null-list adapter is set in the meantime.
        if (!MainApplication.getInstance().getMicroMapManager().isDataLoaded() && MainApplication.getInstance().isOnline() && MainApplication.getInstance().getMicroMapManager().isDataDirPresent()) {
            (new BackgroundStatusTask(this)).execute(new String[0]);
            setListAdapter(new MicromapListAdapter(getActivity(), null));
        }
        Intent intent = getActivity().getIntent();
        // The cancel-download dialog needs both the DownloadActive extra and a download that is
        // still running. In every other case, a Notification extra cancels the notification with
        // id 0xc38.
        if (intent.getBooleanExtra("com.talnevex.android.scout.DownloadActive", false) && MainApplication.getInstance().isDownloadActive())
            showCancelDownloadDialog();
        else
            if (intent.getBooleanExtra("com.talnevex.android.scout.Notification", false)) {
                android.app.NotificationManager notificationmanager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                getActivity();
                notificationmanager.cancel(0xc38);
            }
        // A restored bundle supplies the previously selected id; a fresh start uses -1.
        if (bundle == null)
            selectedMicroMapId = -1L;
        else
            selectedMicroMapId = bundle.getLong("microMapId");
        // Copying the selection here is what makes onResume reopen the map dialog after
        // recreation.
        pendingMicroMapId = selectedMicroMapId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(LayoutIds.default_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView listview, View view, int i, long l) {
        MapCatalogItem mapcatalogitem = (MapCatalogItem) listview.getItemAtPosition(i);
        // A map item opens its dialog. A null item opens MicroMapTreeActivity at the world entry,
        // but only when online, the data directory exists and a world entry is present. Nothing
        // happens while the data is not loaded.
        if (MainApplication.getInstance().getMicroMapManager().isDataLoaded())
            if (mapcatalogitem != null) {
                long l1 = mapcatalogitem.getUniqueId();
                showMicroMapDialog(l1);
            } else {
                if (!MainApplication.getInstance().isOnline())
                    return;
                if (!MainApplication.getInstance().getMicroMapManager().isDataDirPresent())
                    return;
                Intent intent = new Intent();
                intent.setClass(getActivity(), MicroMapTreeActivity.class);
                MapCatalogItem mapcatalogitem1 = MainApplication.getInstance().getMicroMapManager().getWorld();
                if (mapcatalogitem1 != null) {
                    intent.putExtra("com.talnevex.android.scout.MicroMapID", mapcatalogitem1.getUniqueId());
                    startActivity(intent);
                }
            }
    }

    /**
     * The application's foreground flag follows this fragment: onPause clears it and onResume sets
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainApplication.getInstance().setInForeground(false);
    }

    /**
     * Registers the activity as current and updates the download state. It cancels notification
     * 0xc38 when the map manager has a download notification and no download is running. It then
     * refreshes the list before showing any pending dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainApplication.getInstance().setCurrentActivity(getActivity());
        MainApplication.getInstance().setInForeground(true);
        MainApplication.getInstance().updateDownloadState();
        if (MainApplication.getInstance().getMapManager().hasDownloadNotification() && !MainApplication.getInstance().isDownloadActive()) {
            android.app.NotificationManager notificationmanager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            getActivity();
            notificationmanager.cancel(0xc38);
        }
        refreshList();
        if (pendingMicroMapId != -1L) {
            showMicroMapDialog(pendingMicroMapId);
            pendingMicroMapId = -1L;
        }
    }

    /**
     * Stores the selected id so that onCreate can restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putLong("microMapId", selectedMicroMapId);
    }
}
