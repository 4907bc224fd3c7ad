/*
 * Once bound to the billing service, stores its interface on the owning fragment. It then asks for
 * the details of the owner's single productId and writes the returned price onto the owner's price
 * button. The owner's billingService field is set on connect and set back to null on disconnect.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection to the billing service. Used to access the API.
 *
 */
class BillingServiceConnection implements ServiceConnection {
    /** The owner of this instance. */
    final MapStoreRegionInfoFragment owner;

    /**
     * Constructor.
     *
     * @param owner Owner of this instance.
     */
    BillingServiceConnection(final MapStoreRegionInfoFragment owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceConnected(final ComponentName componentName,
            final IBinder iBinder) {
        // asInterface gives null for a null binder, and then nothing is queried.
        owner.billingService = IInAppBillingService.Stub
                .asInterface(iBinder);
        if (owner.billingService == null) {
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        // The query carries exactly one id, the owner's productId.
        items.add(owner.productId);

        Bundle params = new Bundle();
        params.putStringArrayList("ITEM_ID_LIST", items);

        Log.d("MapStore", "billing");
        Bundle skuDetails;
        try {
            int response;
            // A blocking remote call on the calling thread that asks for in-app product details,
            // with API version 3 and this app's package name.
            skuDetails = owner.billingService
                    .getSkuDetails(3, MainApplication
                            .getInstance().getPackageName(), "inapp", params);
            response = skuDetails.getInt("RESPONSE_CODE");
            Log.d("MapStore", "response: " + response);
            // Only a zero response code is read further; any other code is only logged.
            if (response == 0) {
                ArrayList<String> responseList = skuDetails
                        .getStringArrayList("DETAILS_LIST");

                // Each entry is a JSON string whose price text goes onto the button, so if several
                // came back the last one stays. A malformed entry is printed and skipped.
                for (String thisResponse: responseList) {
                    JSONObject object;
                    try {
                        object = new JSONObject(thisResponse);
                        Log.d("MapStore", "Item: " + owner.productId);
                        String sku = object.getString("productId");
                        Log.d("MapStore", "Item2: " + sku);
                        String price = object.getString("price");
                        Log.d("MapStore", "Price: " + price);
                        owner.priceButton.setText(object
                                .getString("price"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Dropped so the owner keeps no interface to a service that has gone away.
        owner.billingService = null;
    }
}
