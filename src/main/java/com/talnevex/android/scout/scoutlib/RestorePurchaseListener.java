/*
 * Receives product callbacks while map purchases are restored and reports the outcome. During a
 * restore with billing available, onProductReady stores the product's error id, and unless the
 * action is 1 it pulls owned in-app purchases from the billing service page by page and hands them
 * to the tile manager for registration. The last page posts either a success task or an error task
 * to the UI thread. Outside a restore, a refresh task is posted instead. showRestoreResult closes
 * the progress dialog, shows the outcome and synchronises tile downloads with the main database.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;

import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.map.MapStoreProduct;
import com.talnevex.android.scout.map.ProductListener;

import java.util.ArrayList;

class RestorePurchaseListener implements ProductListener {

    final MainActivity activity;
    final ProgressDialog progressDialog;
    final MainActivity dialogContext;
    /**
     * Error id of the last product passed to onProductReady; starts at 0, and
     * consumeInAppPurchases treats only the value 1 together with a zero response code as a
     * successful restore.
     */
    int lastErrorId;

    RestorePurchaseListener(MainActivity ma, ProgressDialog pd, MainActivity fr) {
        this.activity = ma;
        this.progressDialog = pd;
        this.dialogContext = fr;
        this.lastErrorId = 0;
    }

    /**
     * Fetches one page of owned in-app items starting at the given continuation token, null for
     * the first page, registers any purchase data with its signatures, and recurses with the next
     * token until none is returned.
     */
    private void consumeInAppPurchases(String continuation) {

        // Without a billing service nothing is fetched and no result task is posted.
        if(this.activity.billingService != null) {
            Bundle ownedItems = null;
            try {
                ownedItems =
                    this.activity.billingService.getPurchases(3, activity.getPackageName(),
                        "inapp", continuation);
            } catch (RemoteException e) {
                // On a remote failure ownedItems stays null and the method returns without posting
                // a result.
                e.printStackTrace();
            }
            if(ownedItems != null) {
                // -1 is the fallback when the bundle carries no response code, which then counts
                // as a failure below.
                int response = ownedItems.getInt("RESPONSE_CODE", -1);
                // An empty bundle also ends here with no result posted.
                if(ownedItems.size() > 0) {
                    ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // Purchases are registered only when there is at least one data entry and a
                    // signature list exists; both lists are passed on as arrays in their received
                    // order.
                    if(purchaseDataList != null && purchaseDataList.size() > 0 &&
                        signatureList != null) {

                        String[] purchaseData =
                            purchaseDataList.toArray(new String[purchaseDataList.size()]);
                        String[] dataSignature =
                            signatureList.toArray(new String[signatureList.size()]);

                        // register the purchases in the normal purchase procedure
                        MainApplication.getInstance().getTileManager().registerPurchasedTileBundle("", "", this, null,
                            null, null, 0, purchaseData, dataSignature);

                    }
                    // Recursion does the paging: each further page repeats the fetch, so only the
                    // last page decides which result task runs.
                    if(continuationToken != null) {
                        consumeInAppPurchases(continuationToken);
                    } else {
                        // Example: the last product reported error id 1 and the final page
                        // answered code 0, so the success task runs; error id 0 or any nonzero
                        // code selects the error task.
                        if(this.lastErrorId == 1 && response == 0) {
                            // Purchases restored successfully
                            ViewRunnable UPUIRunnable =
                                new ViewRunnable(this);
                            this.activity.runOnUiThread(UPUIRunnable);

                        } else {
                            // Purchases have errors or no purchase has been done at all
                            ShowPurchaseErrorTask UPUIRunnable =
                                new ShowPurchaseErrorTask(this);
                            this.activity.runOnUiThread(UPUIRunnable);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onProductReady(MapStoreProduct product) {
        // Outside a restore, or when billing is unavailable, only the error id is kept and a
        // refresh is posted to the UI thread; a null product is ignored.
        if(!MainApplication.getInstance().isRestoringPurchases() || !MainApplication.getInstance().isBillingAvailable()) {
            if(product == null)
                return;
            lastErrorId = product.getErrorID();
            RefreshRunnable2 UPUIRunnable =
                new RefreshRunnable2(this);
            this.activity.runOnUiThread(UPUIRunnable);
        } else {
            lastErrorId = product.getErrorID();
            // Action 1 skips fetching owned purchases; any other action starts the paged fetch
            // from the first page.
            if(product.getAction() != 1) {
                consumeInAppPurchases(null);
            }
            // The installed-region list is refreshed only if a fragment tagged REG_FRAGMENT is
            // found.
            ConfirmDialog reg =
                (ConfirmDialog)this.activity.getSupportFragmentManager()
                    .findFragmentByTag("REG_FRAGMENT");
            if(reg != null) {
                //refresh install region fragment
                reg.refreshInstalledRegions();
            }
        }
    }

    /**
     * Shows the restore outcome: i equal to 1 selects the success text and any other value the
     * error text. It builds and shows a dialog, so it belongs on the UI thread.
     */
    void showRestoreResult(int i) {
        //close Progress Dialog
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        AlertDialog.Builder reportBuilder = new AlertDialog.Builder(dialogContext);
        reportBuilder.setTitle(this.activity.getString(StringResources.dialog_restore_map_purchase_header));
        if(i != 1) {
            reportBuilder.setMessage(this.activity.getString(StringResources.dialog_restore_map_purchase_error_text));
        } else {
            reportBuilder.setMessage(this.activity.getString(StringResources.dialog_restore_map_purchase_text));
        }
        reportBuilder.setPositiveButton(this.activity.getString(android.R.string.ok),
            new EmptyFvDialogListener(this));
        Logger.log("MainActivity", "Restore Map Purchase " + i);
        AlertDialog alert = reportBuilder.create();
        alert.show();
        // Runs right after show(), without waiting for the user to press OK.
        MainApplication.getInstance().getTileManager().synchronizeTileDBDownloadsWithMainDB();
    }
}
