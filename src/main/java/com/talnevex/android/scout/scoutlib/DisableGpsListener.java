/*
 * Dialog button handler that turns GPS off through the application singleton whenever its button
 * is pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DisableGpsListener implements DialogInterface.OnClickListener {
    final BsfvAccountClickListener owner;

    DisableGpsListener(BsfvAccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApplication.getInstance().setGpsEnabled(false);
    }
}
