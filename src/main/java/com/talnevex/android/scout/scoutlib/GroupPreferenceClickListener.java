/*
 * Handles a click on the group preference in settings. When no group is active it launches an
 * external component to request forming a group, marks that request pending in MainApplication and
 * flags the settings fragment for a map reload. When a group is active it asks the group service
 * to show its group actions. The click is reported as handled in both cases.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;

import com.talnevex.android.scout.core.Logger;

class GroupPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment2 settings;

    GroupPreferenceClickListener(SettingsFragment2 settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(!MainApplication.getInstance().isGroupActive()){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.fgmicrotec.mobile.android.groupapp", "com.fgmicrotec.mobile.android.groupapp.GroupIntentReceiver"));
            intent.setAction("com.fgmicrotec.mobile.android.groupapp.FormGroupReq");
            try {
                // The pending flag is set before the launch, and the catch below only prints the
                // trace without clearing it.
                MainApplication.getInstance().setGroupRequestPending(true);
                settings.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            Logger.log("Settings", "Group button pressed. FormGroupRequest.");
            settings.mapReloadPending = true;
        } else {
            // The group service may not be available; when it is null the click only logs.
            if( MainApplication.getInstance().getGroupService() != null) {
                MainApplication.getInstance().getGroupService().sendShowGroupActions();
            }
            Logger.log("Settings", "Group button pressed. GroupActions.");
        }
        return true;
    }
}
