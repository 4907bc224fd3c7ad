/*
 * Handles the buy button of a map region screen. Without a voucher code it requests a purchase
 * intent from the fragment's billing service and launches it for a result; cancel, already-owned
 * and other response codes show a toast instead. With a voucher code it registers the voucher for
 * the fragment's productId. Every click first replaces the fragment's dialogArgs.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

class PurchaseClickListener implements View.OnClickListener {
    final MapStoreRegionInfoFragment fragment;
    final String title;
    final String voucherCode;

    PurchaseClickListener(MapStoreRegionInfoFragment mapStoreRegionInfoFragment, String title, String voucherCode) {
        this.fragment = mapStoreRegionInfoFragment;
        this.title = title;
        this.voucherCode = voucherCode;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A fresh Bundle replaces any earlier dialogArgs on each click, holding an empty key and
        // this listener's title.
        this.fragment.dialogArgs = new Bundle();
        this.fragment.dialogArgs.putString("key", "");
        this.fragment.dialogArgs.putString("title", this.title);
        // A null or empty voucher code takes the billing path; any non-empty code skips billing
        // entirely.
        if (!(this.voucherCode != null) || !(this.voucherCode.length() > 0)) {
            // Without a billing service, the click has no effect beyond resetting dialogArgs.
            if (this.fragment.billingService != null) {
                this.fragment.getActivity().setProgressBarIndeterminateVisibility(true);
                Bundle bundle = new Bundle();
                try {
                    // The arguments are in-app billing API version 3, this app's package name, the
                    // fragment's productId, the item type "inapp" and a developer payload.
                    bundle = this.fragment.billingService.getBuyIntent(3, this.fragment.getActivity().getPackageName(), this.fragment.productId, "inapp", "j");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // These are Play Billing response codes: 0 means OK, 1 means the user cancelled
                // and 7 means the item is already owned.
                switch (bundle.getInt("RESPONSE_CODE")) {
                    case 0:
                        PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
                        try {
                            // Request code 1001 identifies this purchase in the activity's result.
                            // The progress indicator is left on in this branch.
                            this.fragment.getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.toast_map_region_purchase_canceled), 1).show();
                        this.fragment.getActivity().setProgressBarIndeterminateVisibility(false);
                        break;
                    case 7:
                        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.toast_map_region_already_purchased), 1).show();
                        this.fragment.getActivity().setProgressBarIndeterminateVisibility(false);
                        break;
                    default:
                        Toast toast = Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.toast_map_region_purchase_error), 1);
                        this.fragment.getActivity().setProgressBarIndeterminateVisibility(false);
                        toast.show();
                        break;
                }
                return;
            }
            return;
        }
        // Both branches make the same registerVoucher call, so voucherPurchase does not change
        // what happens here.
        if (!this.fragment.voucherPurchase) {
            this.fragment.registerVoucher(this.fragment.productId, this.voucherCode);
        } else {
            this.fragment.registerVoucher(this.fragment.productId, this.voucherCode);
        }
    }
}
