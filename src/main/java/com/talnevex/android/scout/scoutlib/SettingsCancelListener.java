/*
 * On dialog cancel, sets the settings fragment's voucherDialogFlag to false, so the flag does not
 * stay set once the dialog is dismissed this way.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Clears the voucher dialog flag on cancel.
 */
class SettingsCancelListener implements DialogInterface.OnCancelListener {
    
    final SettingsFragment2 fragment;

    SettingsCancelListener(SettingsFragment2 settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.voucherDialogFlag = false;
    }
}
