/*
 * Click handler that starts a tour synchronization from the login screen. It persists the entered
 * credentials first, clears any previous sync result, and then triggers the synchronization.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.core.CloudSynchronization;

class CloudSyncClickListener implements View.OnClickListener {
    final LoginFragment owner;

    CloudSyncClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.saveCredentials();
        MainApplication app = MainApplication.getInstance();
        app.setSyncResult(null);
        CloudSynchronization.getInstance().doTourSynchronization(1);
    }
}
