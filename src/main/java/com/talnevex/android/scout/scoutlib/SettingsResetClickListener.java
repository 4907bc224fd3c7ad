/*
 * Dialog button handler that resets the settings fragment's voucher entry state: it clears the
 * voucher dialog flag and blanks all four voucher code parts.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class SettingsResetClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment2 settings;

    SettingsResetClickListener(SettingsFragment2 pf) {
        this.settings = pf;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        settings.voucherDialogFlag = false;
        settings.voucherCode1 = "";
        settings.voucherCode2 = "";
        settings.voucherCode3 = "";
        settings.voucherCode4 = "";
    }
}
