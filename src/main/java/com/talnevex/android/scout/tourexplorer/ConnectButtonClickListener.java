/*
 * Handles taps on the Tour Explorer connect button by branching on the exchange state kept in
 * MainApplication, which TourExplorerFragment also reads and writes. In state 0 with wifi, it
 * shows the waiting text, moves to state 1 and starts TourExplorerConnectivityService. In state 0
 * without wifi, it shows an alert instead. In state 2 it asks whether to disconnect, and the
 * confirm listener reaches the fragment through this object to cancel the exchange. A tap in any
 * other state, such as 1, does nothing.
 */
package com.talnevex.android.scout.tourexplorer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.StringResources;

class ConnectButtonClickListener implements View.OnClickListener {

    /**
     * Read by the dialog listeners, which reach the fragment through this object.
     */
    final TourExplorerFragment fragment;
    final Button connectButton;

    ConnectButtonClickListener(TourExplorerFragment fragment, Button btn) {
        this.fragment = fragment;
        this.connectButton = btn;
    }

    @Override
    public void onClick(View v) {

        // Establish connection to the connectivity service
        if (MainApplication.getInstance().getExchangeState() == 0) {

            // Only create connection if wifi is active
            if (MainApplication.getInstance().isWifiConnected()) {
                connectButton.setText(fragment.getString(StringResources.te_exchange_button_waiting));
                // The state goes to 1 before the service starts, so a second tap while waiting
                // matches neither branch and is ignored.
                MainApplication.getInstance().setExchangeState(1);

                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), TourExplorerConnectivityService.class);

                // The code is held as a string but sent as an int, so a code like "0427" arrives
                // as 427.
                if (MainApplication.getInstance().getExchangeCode() != null) {
                    intent.putExtra("com.talnevex.android.scout.TourExplorerCode",
                            Integer.parseInt(MainApplication.getInstance().getExchangeCode()));
                }
                fragment.getActivity().startService(intent);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
                alert.setTitle(fragment.getString(StringResources.te_dialog_no_wifi_title));
                alert.setMessage(StringResources.te_dialog_no_wifi_text);

                alert.setOnCancelListener(new ProgressCancelListener(this));
                alert.setPositiveButton(fragment.getString(android.R.string.ok), new DialogClickListener(this));

                alert.show();
            }
            // Ask user if he wants to cancel the connection
        } else if (MainApplication.getInstance().getExchangeState() == 2) {
            AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
            alert.setTitle(fragment.getString(StringResources.te_dialog_disconnect_title));
            alert.setMessage(StringResources.te_dialog_disconnect_text);

            alert.setOnCancelListener(new DialogCancelListener(this));
            alert.setPositiveButton(fragment.getString(android.R.string.ok), new DisconnectConfirmListener(this));

            alert.setNegativeButton(fragment.getString(android.R.string.cancel), new DisconnectCancelListener(this));

            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }
}
