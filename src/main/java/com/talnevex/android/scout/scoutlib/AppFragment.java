/*
 * Handles the settings Exit entry. When no track is recording, no group is active and no download
 * is running, it finishes the current activity and starts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra set to true. Otherwise it shows a warning dialog that
 * names each active task. The dialog's OK button goes to ExitDialogListener, which is also told
 * whether a download is active, and its Cancel button goes to ExitCancelListener.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;

/**
 * Implementation of the "Exit" button in SettingsFragment2.
 */
class AppFragment implements Preference.OnPreferenceClickListener {
    /**
     * Settings fragment whose activity is either finished or used as the dialog context.
     */
    final SettingsFragment2 fragment;

    AppFragment(SettingsFragment2 settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Tracking counts as active only when the tracking service exists, it has a tacho, and the
        // tacho status is Recording; a missing service or tacho leaves this false.
        boolean trackActive = false;
        if (MainApplication.getInstance().getTrackingService() != null) {
            GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
            if (tacho != null && tacho.getTachoStatus() == RecordingState.Recording)
                trackActive = true;
        }
        boolean groupActive = MainApplication.getInstance().isGroupActive();
        boolean downloadActive = MainApplication.getInstance().isDownloadActive();
        // All three checks must be false for the app to exit without asking.
        if (!trackActive && !groupActive && !downloadActive) {
            fragment.getActivity().finish();
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
            // task, and the EXIT extra is left for MainActivity to read.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            fragment.startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getString(StringResources.dialog_exit_warning_header));
            // The message is built as HTML. Each active task adds its warning text and a <br/>
            // break, in the order tracking, group, download, and the general warning text always
            // comes last. With only a download active, for example, the message is the download
            // text, a break, then the general text.
            String s = "";
            if (trackActive)
                s = s
                        + ((new StringBuilder()).append(fragment.getString(StringResources.dialog_exit_warning_tracking_text))
                                .append(" <br/>").toString());
            if (groupActive)
                s = s
                        + ((new StringBuilder()).append(fragment.getString(StringResources.dialog_exit_warning_group_text))
                                .append(" <br/>").toString());
            if (downloadActive)
                s = s
                        + ((new StringBuilder()).append(fragment.getString(StringResources.dialog_exit_warning_download_text))
                                .append(" <br/>").toString());
            s = s + fragment.getString(StringResources.dialog_exit_warning_text);
            builder.setMessage(Html.fromHtml(s));
            builder.setPositiveButton(fragment.getString(android.R.string.ok), new ExitDialogListener(this, downloadActive));
            builder.setNegativeButton(fragment.getString(android.R.string.cancel), new ExitCancelListener(this));
            builder.create().show();
        }
        // Returns true in both branches, so the preference click counts as handled.
        return true;
    }
}
