/*
 * When the dialog is cancelled, drops TachoFragment's remembered field choice by setting
 * savedFieldIndex to -1.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class StateResetCancelListener implements DialogInterface.OnCancelListener {
    final TachoFragment state;

    StateResetCancelListener(TachoFragment tachoFragment) {
        this.state = tachoFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        state.savedFieldIndex   = -1; // invalid
    }
}
