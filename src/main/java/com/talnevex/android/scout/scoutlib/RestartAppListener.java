/*
 * Restarts the app: schedules the package's launch intent through AlarmManager about 100 ms ahead,
 * then finishes the activity, calls prepareForExit and ends the process.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

class RestartAppListener implements DialogInterface.OnClickListener {
    final SettingsFragment2 fragment;
    RestartAppListener(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        PackageManager pckMgr = fragment.getActivity().getPackageManager();
        // If the package manager or the launch intent is missing, nothing happens.
        if (pckMgr != null) {
            Intent intent = pckMgr.getLaunchIntentForPackage(fragment.getActivity().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
                // 223344.
                PendingIntent mPendingIntent = PendingIntent.getActivity(fragment.getActivity(), 223344, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
                // The alarm must be set before System.exit, since it is what relaunches the app
                // once the process has ended.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                fragment.getActivity().finish();
                MainApplication.getInstance().prepareForExit();
                System.exit(0);
            }
        }
    }

}
