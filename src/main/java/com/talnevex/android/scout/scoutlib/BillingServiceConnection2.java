/*
 * Bridges the Android service binding for in-app billing to a settings fragment: the bound billing
 * interface is stored on the owner while connected, and set back to null when the connection
 * drops.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection2 implements ServiceConnection {
    final SettingsFragment2 owner;

    BillingServiceConnection2(SettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //InApp Billing Service
        owner.billingService = IInAppBillingService.Stub.asInterface(service);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.billingService = null;

    }
}
