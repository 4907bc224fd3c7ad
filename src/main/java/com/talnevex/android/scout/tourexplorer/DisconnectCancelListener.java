package com.talnevex.android.scout.tourexplorer;

import android.content.DialogInterface;

/**
 * Listener that is called when the user cancels the confirmation to disconnect the tour data exchange.
 */
class DisconnectCancelListener implements DialogInterface.OnClickListener {

    final ConnectButtonClickListener connectClickListener;

    DisconnectCancelListener(ConnectButtonClickListener connectClickListener) {
        this.connectClickListener = connectClickListener;
    }

    /**
     * Choosing cancel only closes the dialog. The exchange state, the service and the notification
     * are untouched.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nop
    }
}
