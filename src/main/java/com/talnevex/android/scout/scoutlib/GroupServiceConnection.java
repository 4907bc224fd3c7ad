/*
 * Keeps the MainApplication's group service reference and its registered Refreshable views in step
 * with the binding. On connect it stores the service, sets the bound flag, refreshes each view and
 * then starts the service. On disconnect it clears each view before nulling the service and
 * dropping the flag.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talnevex.android.scout.scoutlib.group.GroupServiceBinder;
import com.talnevex.android.scout.scoutlib.group.Refreshable;

import java.util.Iterator;

class GroupServiceConnection implements ServiceConnection {
    final MainApplication application;

    GroupServiceConnection(MainApplication application) {
        this.application = application;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a GroupServiceBinder, or this cast throws.
        this.application.groupService = ((GroupServiceBinder) service).getService();
        this.application.groupServiceBound = true;

        // tell every registered view that the service is connected
        Iterator iterator = this.application.groupViews.iterator();

        while (iterator.hasNext()) {
            Refreshable refreshable = (Refreshable) iterator.next();
            refreshable.refreshView();
        }

        // start() is called only after all views have been refreshed.
        this.application.groupService.start();
    }

    public void onServiceDisconnected(ComponentName className) {
        Iterator iterator = this.application.groupViews.iterator();

        while (iterator.hasNext()) {
            Refreshable tab = (Refreshable) iterator.next();
            tab.clearView();
        }

        // Views are cleared while groupService is still set; it is nulled only afterwards.
        this.application.groupService = null;
        this.application.groupServiceBound = false;
    }
}
