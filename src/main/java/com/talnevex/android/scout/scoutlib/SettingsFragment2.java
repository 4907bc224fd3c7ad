/*
 * Settings screen fragment that builds its preference list from XML resources, removes entries
 * based on MainApplication feature checks, and attaches a listener to each entry that remains. It
 * also binds the Play in-app billing service, pages through owned purchases, hands them to the map
 * manager, and then posts a refresh runnable on the UI thread. A four-box voucher dialog keeps its
 * codes in fields that are rebuilt on configuration change and carried through onSaveInstanceState
 * and onCreate, and it reopens from refreshMapState. onResume and refreshMapState mark settings as
 * open and may stop GPS updates, onPause marks them closed, and onDestroy unregisters the
 * preference listener and unbinds billing.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.a.b_2;
import com.android.vending.billing.IInAppBillingService;
import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.map.MapStoreProduct;
import com.talnevex.android.scout.map.ProductListener;
import com.talnevex.android.scout.wasp.WaspManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SettingsFragment2 extends b_2 implements ProductListener, OnSharedPreferenceChangeListener{

   static int stateFlag = 1;
   /**
    * When true, refreshMapState reports a map display change, but only in builds that use the map
    * activity.
    */
   boolean mapReloadPending = false;
   /**
    * Dismissed, when non-null, on pause, on destroy and before a restore result dialog is shown.
    */
   ProgressDialog progressDialog = null;
   /**
    * True while the voucher dialog should be on screen; it is saved in the instance state and
    * checked on configuration change to rebuild the dialog.
    */
   boolean voucherDialogFlag = false;
   /**
    * Set by onCreate when the restored state had the dialog open, so that refreshMapState reopens
    * it on resume; cleared after use.
    */
   private boolean showVoucherOnResume = false;
   /**
    * The four voucher codes are put back into the input boxes whenever the dialog is built and are
    * saved across recreation; a null code leaves its box empty.
    */
   String voucherCode1 = null;
   String voucherCode2 = null;
   String voucherCode3 = null;
   String voucherCode4 = null;
   /**
    * The current voucher dialog, kept so that a configuration change can dismiss it before a new
    * one is built.
    */
   AlertDialog voucherDialog = null;
   /**
    * Default shared preferences, registered for change callbacks in onCreate and unregistered in
    * onDestroy.
    */
   SharedPreferences sharedPreferences = null;
   /**
    * While this is null, queryPurchases does nothing and onDestroy skips unbinding.
    */
   IInAppBillingService billingService = null;
   View rootView;
   /**
    * Both interval entries are kept as fields because applyRecordingPreference removes and re-adds
    * them, and findPreference cannot find an entry while it is removed.
    */
   private Preference timeIntervalPref;
   private Preference distanceIntervalPref;
   /**
    * Set on every resume after the first; refreshMapState then skips its work once if the fragment
    * is not visible.
    */
   private boolean wasHidden = false;
   /**
    * Tells the first onResume apart from later ones.
    */
   private boolean firstResume = true;
   /**
    * The same connection instance must go to bindService in onCreate and to unbindService in
    * onDestroy.
    */
   ServiceConnection billingConnection = new BillingServiceConnection2(this);

   /**
    * Error id from the last product callback; queryPurchases picks the immediate refresh only when
    * this is 1 and the billing response code is 0.
    */
   int purchaseErrorId;

   /**
    * Opens the four-box voucher entry dialog. If the app requires a live account and the stored
    * username or password is empty, it instead shows a toast and replaces the content area with
    * the login screen.
    */
   final void showVoucherDialog() {
      // Set first so that a rotation while the dialog is open rebuilds it; cleared again on the
      // login path.
      this.voucherDialogFlag = true;
      if (MainApplication.getInstance().isLiveAccountRequired()) {
         String eMessage = Settings.getParameterString("MMUsername");
         String pMessage = Settings.getParameterString("MMPassword");
         // Either credential being empty counts as not logged in.
         if ("".equals(eMessage) || "".equals(pMessage)) {
            Toast toast = Toast.makeText(this.getActivity().getApplicationContext(), this.getString(StringResources.live_account_mandatory), Toast.LENGTH_LONG);
            // Pins the toast near the top of the screen, offset 150 pixels down.
            toast.setGravity(Gravity.TOP, 0, 150);
            toast.show();
            FragmentManager parentActivity = this.getActivity().getSupportFragmentManager();
            FragmentTransaction hasOnline = parentActivity.beginTransaction();
            getActivity().setTitle(StringResources.title_settings_login);
            hasOnline.replace(ResourceIds2.flContent, new LoginFragment());
            // Adding the transaction to the back stack lets Back return from login to settings.
            hasOnline.addToBackStack(null);
            hasOnline.commit();
            // No dialog is shown on this path, so the flag must be cleared, or a rotation would
            // reopen the dialog.
            this.voucherDialogFlag = false;
            return;
         }
      }

      Context parentActivity1 = this.getActivity().getApplicationContext();
      LayoutInflater boolean1 = LayoutInflater.from(this.getActivity());
      View promptsView = boolean1.inflate(LayoutIds.voucher, null);
      Builder alertDialogBuilder = new Builder(this.getActivity());
      alertDialogBuilder.setView(promptsView);
      EditText eMessage1 = (EditText)promptsView.findViewById(ResourceIds2.voucherText1);
      EditText pMessage1 = (EditText)promptsView.findViewById(ResourceIds2.voucherText2);
      EditText hasOnline1 = (EditText)promptsView.findViewById(ResourceIds2.voucherText3);
      EditText hasLive = (EditText)promptsView.findViewById(ResourceIds2.voucherText4);
      // Puts back the codes kept from before a rotation or recreation.
      if (this.voucherCode1 != null) {
         eMessage1.setText(this.voucherCode1);
      }

      if (this.voucherCode2 != null) {
         pMessage1.setText(this.voucherCode2);
      }

      if (this.voucherCode3 != null) {
         hasOnline1.setText(this.voucherCode3);
      }

      if (this.voucherCode4 != null) {
         hasLive.setText(this.voucherCode4);
      }

      alertDialogBuilder.setTitle(this.getString(StringResources.dialog_voucher_header));
      alertDialogBuilder.setMessage(this.getString(StringResources.dialog_voucher_text));
      alertDialogBuilder.setOnCancelListener(new SettingsCancelListener(this));
      eMessage1.addTextChangedListener(new VoucherTextWatcher1(this, eMessage1));
      pMessage1.addTextChangedListener(new VoucherTextWatcher2(this, pMessage1));
      hasOnline1.addTextChangedListener(new VoucherTextWatcher3(this, hasOnline1));
      hasLive.addTextChangedListener(new VoucherTextWatcher4(this, hasLive));
      // The OK handler receives all four boxes so it can work with the entered codes.
      alertDialogBuilder.setPositiveButton(this.getString(android.R.string.ok), new VoucherConfirmListener(this, eMessage1, pMessage1, hasOnline1, hasLive));
      alertDialogBuilder.setNegativeButton(this.getString(android.R.string.cancel), new SettingsResetClickListener(this));
      // Kept in voucherDialog so that onConfigurationChanged can dismiss it.
      this.voucherDialog = alertDialogBuilder.create();
      this.voucherDialog.show();
   }

   /**
    * Stores the mode, and for mode 1 the time interval or for mode 2 the distance interval under
    * the matching key. Mode 0 or any other value writes only the mode and leaves the stored
    * intervals untouched. The timeInterval parameter also carries the distance for mode 2.
    */
   final void saveRecordingMode(int mode, int timeInterval) {
      Settings.setParameterInt("RecordingMode", mode);
      switch(mode) {
      case 1:
         Settings.setParameterInt("RecordingTimeInterval", timeInterval);
         break;
      case 2:
         Settings.setParameterInt("RecordingDistanceInterval", timeInterval);
      }

   }

   /**
    * Maps the record list value to a mode. O hides both interval entries and saves mode 0. T shows
    * only the time entry and D only the distance entry, each saving the interval read from default
    * preferences. Example: T with settings_common_record_value_s = 30 calls saveRecordingMode(1,
    * 30). Any other value changes nothing.
    */
   final void applyRecordingPreference(String currentValue) {
      PreferenceCategory recordingCategory = (PreferenceCategory)this.findPreference("settings_tracking_record");
      SharedPreferences prefs;
      String parseMe;
      int interval;
      // If the recording category is not on screen, nothing is changed or saved.
      if(recordingCategory != null) {
         if("O".equals(currentValue)) {
            // Removing an entry that is not currently in the category is harmless, so both entries
            // are removed without checking which one is shown.
            recordingCategory.removePreference(this.timeIntervalPref);
            recordingCategory.removePreference(this.distanceIntervalPref);
            this.saveRecordingMode(0, 0);
         } else if("T".equals(currentValue)) {
            recordingCategory.removePreference(this.distanceIntervalPref);
            recordingCategory.addPreference(this.timeIntervalPref);
            prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
            parseMe = prefs.getString("settings_common_record_value_s", "");

            try {
               // An empty or non-numeric value throws NumberFormatException; the mode is then not
               // saved, so the previous mode stays stored.
               interval = Integer.valueOf(parseMe).intValue();
               this.saveRecordingMode(1, interval);
            } catch (NumberFormatException ignored) {
               ;
            }
         } else if("D".equals(currentValue)) {
            recordingCategory.removePreference(this.timeIntervalPref);
            recordingCategory.addPreference(this.distanceIntervalPref);
            prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
            parseMe = prefs.getString("settings_common_record_value_m", "");

            try {
               interval = Integer.valueOf(parseMe).intValue();
               this.saveRecordingMode(2, interval);
            } catch (NumberFormatException ignored) {
               ;
            }
         }
      }

   }

   /**
    * Asks billing for owned in-app items and passes each page's purchase data and signatures to
    * the map manager. It follows continuation tokens recursively, and only the last page posts a
    * refresh. A null token requests the first page.
    */
   private void queryPurchases(String continuationToken) {
      if(billingService != null) {
         Bundle ownedItems = null;

         try {
            // The first argument is the billing API version, 3.
            ownedItems = billingService.getPurchases(3, getActivity().getPackageName(), "inapp", continuationToken);
         } catch (RemoteException e) {
            e.printStackTrace();
         }

         if(ownedItems != null) {
            // When the bundle has no response code, -1 is used, which leads to the delayed
            // refresh.
            int response = ownedItems.getInt("RESPONSE_CODE", -1);
            // An empty bundle posts no refresh.
            if(ownedItems.size() > 0) {
               ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
               ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
               ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
               String nextToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
               // The data and signature lists are parallel: entry i of one is signed by entry i of
               // the other. Each page is registered with its own call.
               if(purchaseDataList != null && purchaseDataList.size() > 0 && signatureList != null) {
                  String[] purchaseDataArr = (String[])purchaseDataList.toArray(new String[purchaseDataList.size()]);
                  String[] signatureArr = (String[])signatureList.toArray(new String[signatureList.size()]);
                  MainApplication.getInstance().getMapManager().registerPurchasedTileBundle("", "", this, null, null, null, 0, purchaseDataArr, signatureArr);
               }

               // Page through the remaining purchases before reporting the result
               if(nextToken != null) {
                  // Returning here keeps this call from posting a second refresh; the call that
                  // handles the last page decides which refresh runs.
                  this.queryPurchases(nextToken);
                  return;
               }

               // Example: error id 1 with response 0 posts RefreshRunnable; error id 1 with
               // response 7, or any other error id, posts DelayedRefreshTask.
               if(this.purchaseErrorId == 1 && response == 0) {
                  RefreshRunnable refreshRunnable = new RefreshRunnable(this);
                  // runOnUiThread makes the refresh run on the main thread, which view changes
                  // need.
                  this.getActivity().runOnUiThread(refreshRunnable);
               } else {
                  DelayedRefreshTask delayedTask = new DelayedRefreshTask(this);
                  this.getActivity().runOnUiThread(delayedTask);
               }
            }
         }

      }
   }

   /**
    * Cancelable alert saying the SD card is not mounted; its single yes button runs
    * ClearSettingClickListener.
    */
   final void showSdcardUnmountedDialog() {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
      alertDialogBuilder.setTitle(this.getString(StringResources.dialog_sdcard_not_mounted_on_te_header));
      alertDialogBuilder.setMessage(this.getString(StringResources.dialog_sdcard_not_mounted_on_te_text));
      alertDialogBuilder.setCancelable(true);
      alertDialogBuilder.setPositiveButton(android.R.string.yes, new ClearSettingClickListener(this));
      alertDialogBuilder.show();
   }

   /**
    * Tests writability by creating a temp file in the directory and deleting it. A missing or
    * read-only directory makes createTempFile throw IOException, which gives false. The prefix
    * must be at least three characters, or createTempFile throws IllegalArgumentException, which
    * is not caught.
    */
   final boolean isDirectoryWritable(String directoryPath) {
      try {
         File tempFile = File.createTempFile("AAA", "ddd", new File(directoryPath));
         if(tempFile != null) {
            tempFile.createNewFile();
            tempFile.delete();
            return true;
         }
      } catch (IOException ignored) {
         ;
      }

      return false;
   }

   /**
    * Runs on each resume. If the fragment is not visible and wasHidden is set, the call only
    * clears wasHidden. Otherwise it registers the activity and the open settings state with
    * MainApplication, stops GPS updates when nothing needs them, and reopens a pending voucher
    * dialog.
    */
   public void refreshMapState() {
      if(!this.isVisible() && this.wasHidden) {
         this.wasHidden = false;
      } else {
         MainApplication.getInstance().setCurrentActivity(this.getActivity());
         MainApplication.getInstance().setSettingsOpen(true);
         if(MainApplication.getInstance().getTrackingService() != null) {
            // GPS updates stop only when the tracker is not recording, location is not in use, and
            // no group is active or there is no group service.
            if(MainApplication.getInstance().getTrackingService().getGpsTacho().getTachoStatus() != RecordingState.Recording && !MainApplication.getInstance().isLocationInUse()) {
               if(MainApplication.getInstance().getGroupService() != null) {
                  if(!MainApplication.getInstance().getGroupService().isGroupActive()) {
                     MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
                  }
               } else {
                  MainApplication.getInstance().getTrackingService().getGpsDevice().stopLocationUpdate();
               }
            }
         }

         MainApplication.getInstance().onSettingsShown();
         MainApplication.getInstance().getMapManager().removeMyMapsListener(this);
         // A pending map reload counts as a display change only in builds that use the map
         // activity.
         if(this.mapReloadPending && MainApplication.getInstance().useMapActivity()) {
            MainApplication.getInstance().setMapDisplayChanged(true);
         }

         if(this.showVoucherOnResume) {
            this.showVoucherDialog();
            // Cleared after showing, so later resumes do not reopen the dialog.
            this.showVoucherOnResume = false;
         }
      }

   }

   /**
    * With billing enabled and available, this records the product's error id and, unless the
    * product action is 1, queries purchases, and that query posts the refresh. With action 1,
    * nothing is queried or posted. Without billing, a non-null product posts a delayed refresh
    * directly, and a null product is ignored.
    */
   @Override
   public void onProductReady(MapStoreProduct product) {
      if(MainApplication.getInstance().isInAppBillingEnabled() && MainApplication.getInstance().isBillingAvailable()) {
         this.purchaseErrorId = product.getErrorID();
         if(product.getAction() != 1) {
            this.queryPurchases(null);
         }
      } else if(product != null) {
         this.purchaseErrorId = product.getErrorID();
         DelayedRefreshRunnable runnable = new DelayedRefreshRunnable(this);
         this.getActivity().runOnUiThread(runnable);
      }

   }

   /**
    * Called from onPause. It dismisses any progress dialog and tells MainApplication that settings
    * are closed, which undoes the open calls made by refreshMapState.
    */
   public void hideProgressAndReset() {
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      MainApplication.getInstance().setSettingsOpen(false);
      MainApplication.getInstance().onSettingsHidden();
   }

   /**
    * Shows the restore-purchases result: 1 gets the success text and any other value the error
    * text. The result is logged, and tile downloads are synchronized with the main database
    * whatever the result.
    */
   void showRestoreResult(int result) {
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
      alertDialogBuilder.setTitle(this.getString(StringResources.dialog_restore_map_purchase_header));
      if(result != 1) {
         alertDialogBuilder.setMessage(this.getString(StringResources.dialog_restore_map_purchase_error_text));
      } else {
         alertDialogBuilder.setMessage(this.getString(StringResources.dialog_restore_map_purchase_text));
      }

      alertDialogBuilder.setPositiveButton(this.getString(android.R.string.ok), new EmptyGgCancelListener(this));
      Logger.log("Settings", "Restore Map Purchase " + result);
      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
      MainApplication.getInstance().getMapManager().synchronizeTileDBDownloadsWithMainDB();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The old dialog is dismissed before a new one is built for the new configuration, so it
      // does not stay on screen; showVoucherDialog puts the kept codes back into the new boxes.
      if(this.voucherDialogFlag) {
         if(this.voucherDialog != null) {
            this.voucherDialog.dismiss();
            this.voucherDialog = null;
         }

         this.showVoucherDialog();
      }

   }

   /**
    * Builds the preference hierarchy in a fixed order. Each addPreferencesFromResource appends a
    * group, feature checks remove entries, listeners are attached to the entries that remain, and
    * saved voucher state is restored last. An entry that was removed or never added makes
    * findPreference return null, and its listener block is skipped.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)  {
      super.onCreate(savedInstanceState);
      this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
      // Until onDestroy unregisters it, onSharedPreferenceChanged fires for changes to any key in
      // the default preferences.
      this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
      this.addPreferencesFromResource(R.xml.settings);
      if(MainApplication.getInstance().isInAppBillingEnabled()) {
         Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
         intent.setPackage("com.android.vending");
         // BIND_AUTO_CREATE starts the billing service if it is not running; onDestroy unbinds
         // only when billingService is non-null.
         this.getActivity().bindService(intent, this.billingConnection, Context.BIND_AUTO_CREATE);
      }

      if(MainApplication.getInstance().hasMapStore()) {
         this.addPreferencesFromResource(R.xml.settings_orientation);
      }

      this.addPreferencesFromResource(R.xml.settings_tour_explorer);
      if(MainApplication.getInstance().hasGpsSettings()) {
         this.addPreferencesFromResource(R.xml.settings_gps);
      }

      if(MainApplication.getInstance().isGroupEnabled() && !MainApplication.getInstance().useMapActivity() && MainApplication.getInstance().isGroupAvailable()) {
         this.addPreferencesFromResource(R.xml.settings_group);
      }

      PreferenceCategory category;
      Preference about;
      // Devices without a barometer lose the barometer heights option.
      if(!MainApplication.getInstance().isBarometerAvailable()) {
         category = (PreferenceCategory)this.findPreference("settings_tracking_record");
         if(category != null) {
            about = this.findPreference("settings_use_barometer_heights");
            category.removePreference(about);
         }
      }

      if(MainApplication.getInstance().hasFixedMapTheme()) {
         category = (PreferenceCategory)this.findPreference("settings_display");
         if(category != null) {
            about = this.findPreference("settings_map_theme");
            category.removePreference(about);
         }
      } else {
         category = (PreferenceCategory)this.findPreference("settings_display");
         if(category != null) {
            about = this.findPreference("settings_map_theme");
         }
      }

      if(!MainApplication.getInstance().hasTourExplorer()) {
         category = (PreferenceCategory)this.findPreference("settings_synchronize");
         if(category != null) {
            about = this.findPreference("settings_tour_explorer");
            category.removePreference(about);
         }
      }

      if(!MainApplication.getInstance().hasLogin()) {
         category = (PreferenceCategory)this.findPreference("settings_synchronize");
         if(category != null) {
            about = this.findPreference("settings_login");
            category.removePreference(about);
         }
      }

      if(!MainApplication.getInstance().hasBreadcrumb()) {
         category = (PreferenceCategory)this.findPreference("settings_display");
         if(category != null) {
            about = this.findPreference("settings_map_breadcrumb");
            category.removePreference(about);
         }
      }

      if(MainApplication.getInstance().hidesWaypointSetting()) {
         category = (PreferenceCategory)this.findPreference("settings_display");
         if(category != null) {
            about = this.findPreference("settings_show_waypoints");
            category.removePreference(about);
         }
      }

      if(MainApplication.getInstance().hasHelp()) {
         this.addPreferencesFromResource(R.xml.settings_help);
      }

      String Memory = this.getString(StringResources.copyright_software);
      String SDCardStoragePreference = this.getString(StringResources.copyright_data);
      if(MainApplication.getInstance().hasAbout() && (!"".equals(Memory) || !"".equals(SDCardStoragePreference))) {
         this.addPreferencesFromResource(R.xml.settings_about);
      }

      this.addPreferencesFromResource(R.xml.settings_memory);

      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
      Preference pref = this.findPreference("store_path");
      // The summary shows the stored store path, or the app's default path when none is stored.
      pref.setSummary(sharedPreferences.getString("store_path", MainApplication.getInstance().getDefaultStorePath()));
      if(MainApplication.getInstance().hasExitSetting())
         this.addPreferencesFromResource(R.xml.settings_exit);

      // Without a map store, the store, restore-purchases and topo regions entries are removed
      // from the map header.
      if(!MainApplication.getInstance().hasMapStore()) {
         category = (PreferenceCategory)this.findPreference("settings_map_header");
         if(category != null) {
            about = this.findPreference("settings_map_store");
            if(about != null) {
               category.removePreference(about);
            }

            Preference about1 = this.findPreference("settings_restore_map_purchases");
            if(about1 != null) {
               category.removePreference(about1);
            }

            Preference customMapsPreference = this.findPreference("settings_my_regions_topo");
            if(customMapsPreference != null) {
               category.removePreference(customMapsPreference);
            }
         }
      }

      if(!MainApplication.getInstance().hasMapStore()) {
         category = (PreferenceCategory)this.findPreference("settings_map_header");
         if(category != null) {
            about = this.findPreference("settings_map_store");
            if(about != null) {
               category.removePreference(about);
            }
         }
      }

      // Driver and beet modes remove the whole recording and navigation categories from the
      // screen.
      if(WaspManager.getInstance().isDriverMode() || WaspManager.getInstance().isBeetMode()) {
         PreferenceScreen screen = this.getPreferenceScreen();
         category = (PreferenceCategory)this.findPreference("settings_tracking_record");
         screen.removePreference(category);
         category = (PreferenceCategory)this.findPreference("settings_navigation_header");
         screen.removePreference(category);
      }

      // These must be read before applyRecordingPreference runs, because it works with these
      // fields.
      this.timeIntervalPref = this.findPreference("settings_common_record_value_s");
      this.distanceIntervalPref = this.findPreference("settings_common_record_value_m");
      Preference restorePref = this.findPreference("settings_restore_map_purchases");
      if(restorePref != null) {
         restorePref.setOnPreferenceChangeListener(new PreferenceChangeAcceptor(this));
         restorePref.setOnPreferenceClickListener(new LoginPreferenceClickListener(this));
      }

      ListPreference unitsPref = (ListPreference)this.findPreference("settings_common_units");
      unitsPref.setOnPreferenceChangeListener(new ListPreferenceChangeListener(this));
      unitsPref.setOnPreferenceClickListener(new NoOpPreferenceClickListener(this));
      ListPreference recordPref = (ListPreference)this.findPreference("settings_common_record");
      if(recordPref != null) {
         recordPref.setOnPreferenceChangeListener(new ListPreferenceChangeListener3(this));
         recordPref.setOnPreferenceClickListener(new SettingsClickNoOpListener(this));
         // Applies the stored record mode at startup so that only the matching interval entry is
         // shown.
         this.applyRecordingPreference(recordPref.getValue());
      }

      // Casting null is allowed, so a missing interval entry just skips the block.
      ListPreference timeIntervalList = (ListPreference)this.timeIntervalPref;
      if(timeIntervalList != null) {
         timeIntervalList.setOnPreferenceChangeListener(new IntervalPreferenceChangeListener(this));
         timeIntervalList.setOnPreferenceClickListener(new NoOpPreferenceClickListener(this));
      }

      ListPreference intervalPreference = (ListPreference)this.distanceIntervalPref;
      if(intervalPreference != null) {
         intervalPreference.setOnPreferenceChangeListener(new ListPreferenceChangeListener2(this));
         intervalPreference.setOnPreferenceClickListener(new PreferenceClickNoop(this));
      }

      ListPreference displayPref = (ListPreference)this.findPreference("settings_common_display");
      if(displayPref != null) {
         displayPref.setOnPreferenceChangeListener(new ListPreferenceSummaryListener(this));
         displayPref.setOnPreferenceClickListener(new SettingsClickNoOpListener(this));
      }

      Preference groupPref = this.findPreference("settings_group_display");
      if(groupPref != null) {
         groupPref.setOnPreferenceChangeListener(new PreferenceChangeNoop(this));
         groupPref.setOnPreferenceClickListener(new GroupPreferenceClickListener(this));
      }

      Preference helpPref = this.findPreference("settings_help_display");
      if(helpPref != null) {
         helpPref.setOnPreferenceChangeListener(new AcceptAllChangeListener(this));
         helpPref.setOnPreferenceClickListener(new HelpDisplayClickListener(this));
      }

      Preference loginPref = this.findPreference("settings_login");
      if(loginPref != null) {
         loginPref.setOnPreferenceChangeListener(new SettingsChangeListener(this));
         loginPref.setOnPreferenceClickListener(new OpenLoginSettingsListener(this));
      }

      Preference gpsPref = this.findPreference("settings_gps");
      if(gpsPref != null) {
         gpsPref.setOnPreferenceChangeListener(new NoOpPreferenceChangeListener(this));
         gpsPref.setOnPreferenceClickListener(new BluetoothSettingsClickListener(this));
      }

      Preference exitPref = this.findPreference("settings_exit_display");
      if(exitPref != null) {
         exitPref.setOnPreferenceChangeListener(new SettingsChangeListener2(this));
         exitPref.setOnPreferenceClickListener(new AppFragment(this));
      }

      Preference aboutPref = this.findPreference("settings_about_display");
      if(aboutPref != null) {
         aboutPref.setOnPreferenceChangeListener(new SettingsChangeListenerB(this));
         aboutPref.setOnPreferenceClickListener(new AboutClickListener(this));
      }

      Preference streetRegionsPref = this.findPreference("settings_my_regions_street");
      if(streetRegionsPref != null) {
         streetRegionsPref.setOnPreferenceChangeListener(new PreferenceChangeAcceptor2(this));
         streetRegionsPref.setOnPreferenceClickListener(new MyRegionsStreetClickListener(this));
      }

      Preference topoRegionsPref = this.findPreference("settings_my_regions_topo");
      if(topoRegionsPref != null) {
         topoRegionsPref.setOnPreferenceChangeListener(new AcceptAllPreferenceListener(this));
         topoRegionsPref.setOnPreferenceClickListener(new RegionsPreferenceClickListener(this));
      }

      // Custom maps is removed only when neither the tour explorer nor custom maps is available.
      if(!MainApplication.getInstance().hasTourExplorer() && !MainApplication.getInstance().hasCustomMaps()) {
         category = (PreferenceCategory)this.findPreference("settings_map_header");
         if(category != null) {
            about = this.findPreference("settings_custom_maps");
            category.removePreference(about);
         }
      } else {
         Preference customMapsPref = this.findPreference("settings_custom_maps");
         if(customMapsPref != null) {
            customMapsPref.setOnPreferenceChangeListener(new PreferenceChangeAcceptor3(this));
            customMapsPref.setOnPreferenceClickListener(new CustomMapsClickListener(this));
         }
      }

      Preference mapStorePref = this.findPreference("settings_map_store");
      if(mapStorePref != null) {
         mapStorePref.setOnPreferenceChangeListener(new SettingsChangeNoOpListener(this));
         mapStorePref.setOnPreferenceClickListener(new StorePreferenceClickListener(this));
      }

      Preference voucherPref = this.findPreference("settings_redeem_voucher");
      if(voucherPref != null) {
         voucherPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
         voucherPref.setOnPreferenceClickListener(new LocationPermissionClickListener(this));
      }

      ListPreference distanceWarningPref = (ListPreference)this.findPreference("settings_navigation_distance_warning");
      if(distanceWarningPref != null) {
         distanceWarningPref.setOnPreferenceChangeListener(new ListPreferenceSummaryListener(this));
         distanceWarningPref.setOnPreferenceClickListener(new PreferenceClickListener(this));
      }

      ListPreference orientationPref = (ListPreference)this.findPreference("settings_orientation");
      if(orientationPref != null) {
         orientationPref.setOnPreferenceChangeListener(new ModePreferenceChangeListener(this));
         orientationPref.setOnPreferenceClickListener(new SettingsClickConsumerListener(this));
      }

      Preference memoryResetPref = this.findPreference("settings_memory_reset");
      if(memoryResetPref != null) {
         memoryResetPref.setOnPreferenceChangeListener(new AcceptAllPreferenceChangeListener(this));
         memoryResetPref.setOnPreferenceClickListener(new MemoryResetClickListener(this));
      }

      Preference sdcardPref = this.findPreference("settings_memory_sdcard");
      if(sdcardPref != null) {
         // The SD card entry stays only when an external SD card path is known; otherwise it is
         // removed from the memory category.
         if(MainApplication.getInstance().getExternalSdCardPath() != null) {
            sdcardPref.setOnPreferenceChangeListener(new AcceptAnyPreferenceListener(this));
            sdcardPref.setOnPreferenceClickListener(new ExternalStoragePreferenceListener(this));
         } else {
            PreferenceCategory parent = (PreferenceCategory)this.findPreference("settings_memory_category");
            if(parent != null) {
               parent.removePreference(sdcardPref);
            }
         }
      }

      // The voucher entry is removed when voucher redemption is not offered.
      if(!MainApplication.getInstance().hasVoucherRedemption()) {
         category = (PreferenceCategory)this.findPreference("settings_map_header");
         if(category != null) {
            Preference parent1 = this.findPreference("settings_redeem_voucher");
            category.removePreference(parent1);
         }
      }

      if(!MainApplication.getInstance().isSearchEnabled()) {
         category = (PreferenceCategory)this.findPreference("settings_map_header");
         if(category != null) {
            about = this.findPreference("settings_my_regions_street");
            category.removePreference(about);
         }
      }

      // Reset before restoring, so only a saved state with the dialog open schedules a reopen on
      // resume.
      this.showVoucherOnResume = false;
      if(savedInstanceState != null) {
         // Reads back the flag and codes under the keys onSaveInstanceState wrote.
         this.voucherDialogFlag = savedInstanceState.getBoolean("voucherDialogFlag");
         this.voucherCode1 = savedInstanceState.getString("voucher1");
         this.voucherCode2 = savedInstanceState.getString("voucher2");
         this.voucherCode3 = savedInstanceState.getString("voucher3");
         this.voucherCode4 = savedInstanceState.getString("voucher4");
         if(this.voucherDialogFlag) {
            this.showVoucherOnResume = true;
         }
      }

      if(MainApplication.getInstance().hasTourExplorer()) {
         Preference tourExplorerPref = this.findPreference("settings_tour_explorer_display");
         if(tourExplorerPref != null) {
            tourExplorerPref.setOnPreferenceChangeListener(new AcceptAnyPreferenceListener(this));
            tourExplorerPref.setOnPreferenceClickListener(new TourExplorerDisplayClickListener(this));
         }
      }

      // Attached last, on the store_path entry looked up earlier.
      pref.setOnPreferenceChangeListener(new StorePathPreferenceChangeListener(this));

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // The base class still runs, but its returned view is not used; the inflated default_list
      // layout becomes the fragment's view.
      super.onCreateView(inflater, container, savedInstanceState);
      rootView = inflater.inflate(LayoutIds.default_list, container, false);
      return rootView;
   }

   /**
    * Releases what onCreate acquired; unbinding happens only when billingService is set.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      if(this.sharedPreferences != null) {
         this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
      }

      if(this.billingService != null) {
         this.getActivity().unbindService(this.billingConnection);
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      // Every pause marks settings closed; the next resume opens them again through
      // refreshMapState.
      this.hideProgressAndReset();
   }

   @Override
   public void onResume() {
      super.onResume();
      // The first resume only clears firstResume; every later resume sets wasHidden before
      // refreshMapState reads it.
      if(!this.firstResume) {
         this.wasHidden = true;
      } else {
         this.firstResume = false;
      }

      this.refreshMapState();
   }

   @Override
   public void onSaveInstanceState(Bundle outBundle) {
      // Keys must match the ones onCreate reads when restoring.
      outBundle.putBoolean("voucherDialogFlag", this.voucherDialogFlag);
      outBundle.putString("voucher1", this.voucherCode1);
      outBundle.putString("voucher2", this.voucherCode2);
      outBundle.putString("voucher3", this.voucherCode3);
      outBundle.putString("voucher4", this.voucherCode4);
   }

   /**
    * Informs MainApplication of every change, then handles two cases. When Bluetooth GPS has just
    * been enabled and no device is stored, it looks for a bonded device with the default name and
    * either offers it in a dialog or shows a no-device toast. A map theme change asks for a
    * restart, except for the first one, which only records firstTime.
    */
   @Override
   public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
      MainApplication.getInstance().onSettingsChanged(this.getActivity());
      boolean useNmea = this.sharedPreferences.getBoolean("settings_enable_bluetooth_gps", false);
      String currentDevice = this.sharedPreferences.getString("settings_bluetooth_gps_device", null);
      // Reacts only to the enable key itself, and only while no device is stored.
      if(currentDevice == null && useNmea && "settings_enable_bluetooth_gps".equals(key)) {
         Set deviceArray = MainApplication.getInstance().getTrackingService().getBondedDevices();
         String defaultDevice = this.getString(StringResources.default_bluetooth_gps_device_name);
         boolean showNoDeviceToast = true;
         String item = null;
         // With a null set, no default name or no bonded devices, showNoDeviceToast stays true and
         // the toast is shown.
         if(deviceArray != null && defaultDevice != null) {
            if(deviceArray.size() > 0) {
               showNoDeviceToast = true;
               item = null;
               Iterator deviceIterator = deviceArray.iterator();

               // The whole set is scanned, and any match ends with item equal to defaultDevice.
               while(deviceIterator.hasNext()) {
                  String deviceName = null;
                  BluetoothDevice device = (BluetoothDevice)deviceIterator.next();
                  deviceName = device.getName();
                  if(defaultDevice.equals(deviceName)) {
                     showNoDeviceToast = false;
                     item = deviceName;
                  }
               }

               if(!showNoDeviceToast) {
                  AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this.getActivity());
                  alertDialogBuilder1.setTitle(StringResources.bluetooth_gps);
                  alertDialogBuilder1.setCancelable(true);
                  alertDialogBuilder1.setPositiveButton(StringResources.yes, new BluetoothGpsDefaultListener(this));
                  alertDialogBuilder1.setNegativeButton(StringResources.no, new NoBluetoothDialogListener(this));
                  alertDialogBuilder1.setOnCancelListener(new BluetoothCancelListener(this));
                  // The matched device name fills the format placeholder in the message text.
                  String alertDialog1 = String.format(this.getString(StringResources.default_bluetooth_gps_device_name_text), item);
                  if(alertDialog1 != null) {
                     alertDialogBuilder1.setMessage(alertDialog1);
                  }

                  AlertDialog alertDialog2 = alertDialogBuilder1.create();
                  alertDialog2.show();
                  showNoDeviceToast = false;
               }
            }
         }

         if(showNoDeviceToast) {
            Toast.makeText(this.getActivity(), this.getString(StringResources.toast_no_bluetooth_device), Toast.LENGTH_LONG).show();
         }
      }

      if("settings_map_theme".equals(key)) {
         // firstTime stays false until the first theme change, which only sets it; every later
         // change asks for a restart.
         if(this.sharedPreferences.getBoolean("firstTime", false)) {
            AlertDialog.Builder themeDialogBuilder = new AlertDialog.Builder(this.getActivity());
            themeDialogBuilder.setTitle(StringResources.settings_map_theme_restart);
            themeDialogBuilder.setPositiveButton(StringResources.yes, new RestartAppListener(this));
            themeDialogBuilder.setNegativeButton(StringResources.no, new EmptyGgDialogListener(this));
            AlertDialog ad = themeDialogBuilder.create();
            ad.show();
         } else {
            Editor editor = this.sharedPreferences.edit();
            editor.putBoolean("firstTime", true);
            editor.apply();
         }
      }

   }

}
