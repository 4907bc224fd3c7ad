package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyCancelListener3 implements DialogInterface.OnCancelListener {
    final CancelOwner host;

    EmptyCancelListener3(CancelOwner host) {
        this.host = host;
    }

    @Override
	public void onCancel(DialogInterface arg0) {
    }

   }
