/*
 * Handles the confirm button of the disconnect dialog. It clears the notification with id 3129,
 * which the fragment also clears before its jump dialog. It then calls the fragment's
 * cancelExchange, which sets state 1 and sends the cancel action to the connectivity service.
 */
package com.talnevex.android.scout.tourexplorer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Listener that is called when the user confirms to disconnect the tour data exchange.
 */
class DisconnectConfirmListener implements DialogInterface.OnClickListener {

    final ConnectButtonClickListener connectClickListener;

    DisconnectConfirmListener(ConnectButtonClickListener connectClickListener) {
        this.connectClickListener = connectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Cancel notification
        NotificationManager nm =
                (NotificationManager) connectClickListener.fragment.getActivity().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        nm.cancel(3129);

        connectClickListener.fragment.cancelExchange();
    }
}
