/*
 * Shows the four-digit exchange code and drives the connect button for the Tour Explorer data
 * exchange. The fragment binds to TourExplorerConnectivityService in onCreateView and starts or
 * cancels that service with intents. It shares the code and the exchange state with the connect
 * button listener through MainApplication; by the button texts onResume maps them to, the states
 * are 0 idle, 1 waiting and 2 established. The TourExplorerListener callbacks post Runnables to
 * the UI thread, and those update the button. The resumed and cancelling flags decide which
 * callbacks may still touch the UI.
 */
package com.talnevex.android.scout.tourexplorer;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnevex.android.scout.scoutlib.LayoutIds;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.ResourceIds2;
import com.talnevex.android.scout.scoutlib.StringResources;

import java.security.SecureRandom;
import java.text.DecimalFormat;

/**
 * Fragment that shows the Tour Explorer exchange code and the connect button.
 */
public class TourExplorerFragment extends Fragment implements TourExplorerListener {

    private View rootView;
    private ServiceConnection serviceConnection;
    TourExplorerConnectivityService connectivityService;
    /**
     * True only from the end of onResume until the start of onPause; it gates reattaching to the
     * service and showing the jump dialog.
     */
    private boolean resumed;
    // Flag for cancellation of the exchange process
    private boolean cancelling;

    public TourExplorerFragment() {
        // Initialize fields
        connectivityService = null;
        resumed = false;
        cancelling = false;

        // Created once per fragment instance, so bindService in onCreateView and unbindService in
        // onDestroy use the same connection object.
        serviceConnection = new ConnectivityServiceConnection(this);
    }

    /**
     * Cancel the current tour data exchange. Used in onPause() to cancel the exchange when the
     * activity goes to background.
     */
    final void cancelExchange() {

        // Set first, so progress updates and location callbacks that arrive while the cancel
        // travels to the service are ignored; showProgressIndicator clears it again.
        cancelling = true;

        // Cancelling returns to state 1, not 0, so the button shows the waiting text and taps on
        // it do nothing until the state changes.
        MainApplication.getInstance().setExchangeState(1);

        Button exchangeButton = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);
        exchangeButton.setText(getString(StringResources.te_exchange_button_waiting));

        Intent intent = new Intent();
        intent.setClass(getActivity(), TourExplorerConnectivityService.class);
        // The cancel goes through startService rather than the bound reference, so it is sent even
        // while connectivityService is null.
        intent.setAction("com.talnevex.android.scout.TourExplorerDataExchangeCancel");
        getActivity().startService(intent);
    }

    /**
     * Unlike the connect button, this does not refuse without wifi; it only warns with a Snackbar
     * and goes on. It does nothing if the layout has no connect button.
     */
    private void startExchangeService() {
        Button connectBtn = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);
        if (connectBtn != null) {
            // Check for wifi and show message to user if there is no active wifi connection.
            // It is possible to continue without being connected to wifi though.
            if (!MainApplication.getInstance().isWifiConnected()) {
                Snackbar.make(getActivity().findViewById(ResourceIds2.main_layout), getString(StringResources.te_dialog_no_wifi_text), Snackbar.LENGTH_LONG).show();
            }

            connectBtn.setText(getString(StringResources.te_exchange_button_waiting));
            MainApplication.getInstance().setExchangeState(1);

            Intent intent = new Intent();
            intent.setClass(getActivity(), TourExplorerConnectivityService.class);
            if (MainApplication.getInstance().getExchangeCode() != null) {
                intent.putExtra("com.talnevex.android.scout.TourExplorerCode", Integer.parseInt(MainApplication.getInstance().getExchangeCode()));
            }
            getActivity().startService(intent);
        }
    }

    /**
     * OK replaces the screen with the map at the given position, and cancel does nothing. The
     * notification with id 3129 is cleared before the dialog shows.
     */
    private void showJumpToMapDialog(double tourLon, double tourLat, long tileBundleId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(StringResources.te_dialog_jump_to_map_title));
        alert.setMessage(StringResources.te_dialog_jump_to_map_text);
        alert.setOnCancelListener(new ExchangeCancelListener(this));
        alert.setPositiveButton(getString(android.R.string.ok), new JumpToMapListener(this, tourLon, tourLat, tileBundleId));
        alert.setNegativeButton(getString(android.R.string.cancel), new JumpCancelListener(this));

        // Cancel notification
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(3129);

        alert.show();
    }

    /**
     * Draws four independent digits from SecureRandom and joins them as text. The result always
     * has four characters and may start with zero, for example "0831", giving 10,000 possible
     * codes.
     */
    private String generateCode() {

        SecureRandom random = new SecureRandom();
        int i0 = random.nextInt(10);
        int i1 = random.nextInt(10);
        int i2 = random.nextInt(10);
        int i3 = random.nextInt(10);

        return Integer.toString(i3) + Integer.toString(i2) + Integer.toString(i1) + Integer.toString(i0);

    }

    final void resetExchangeState() {
        MainApplication.getInstance().setExchangeState(0);
    }

    @Override
    public void connectionError() {
        // Posts a reset to state 0 on the UI thread, so the next button tap starts a new
        // connection.
        ResetExchangeRunnable runnable = new ResetExchangeRunnable(this);
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void disconnect() {
        WaitForExchangeRunnable runnable = new WaitForExchangeRunnable(this);
        getActivity().runOnUiThread(runnable);
    }

    public void onTourLocationReceived(String name, final double longitude, final double latitude,
                                       final long tileBundleId) {
        // We maybe got disconnected and detached from the service, so reattach
        if (connectivityService != null && !connectivityService.isConnected() && resumed) {
            startExchangeService();
        }

        // Show dialog and jump to position directly, but only while the fragment is resumed and
        // the exchange is not being cancelled.
        if (resumed) {
            // A pending cancel suppresses the dialog even while resumed; when the fragment is not
            // resumed, the location is dropped without a dialog.
            if (cancelling) {
                return;
            }
            showJumpToMapDialog(longitude, latitude, tileBundleId);
        }
    }

    /**
     * Must run on the UI thread because it sets the button text. The fraction is scaled to a
     * percent and formatted without decimals: 0.456 becomes 45.6, shown as "...: 46%".
     */
    public void updateProgress(float progress) {
        if (!cancelling) {
            Button exchangeButton = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);
            DecimalFormat percentFormat = new DecimalFormat("###");
            String currentPercent = percentFormat.format(progress * 100);
            exchangeButton.setText(getString(StringResources.te_exchange_button_exchange) + ": " + currentPercent + "%");
        }
    }

    public void showExchangeButton(boolean showExchangeButton) {
        if (showExchangeButton) {
            Button exchangeButton = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);
            exchangeButton.setText(getString(StringResources.te_exchange_button_exchange));
        }
    }

    @Override
    public void showReceivedMapInfo(String name, double longitude, double latitude, long tileBundleId) {
        MapInfoReceivedTask task = new MapInfoReceivedTask(this, name, longitude, latitude, tileBundleId);
        getActivity().runOnUiThread(task);
    }

    @Override
    public void updateProgressIndicator(float progress) {
        ProgressUpdateTask runnable = new ProgressUpdateTask(this, progress);
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void showProgressIndicator(boolean connected) {
        // Cleared on the calling thread before anything is posted, so progress after a new
        // connection shows again following a cancel.
        cancelling = false;
        ExchangeButtonRunnable runnable = new ExchangeButtonRunnable(this, connected);
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Wait for other phone
     */
    public void waitForExchange() {
        // Goes back to state 1 with the waiting text, then restarts the service only when the
        // fragment is visible and the service is not connected.
        MainApplication.getInstance().setExchangeState(1);

        Button exchangeButton = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);
        exchangeButton.setText(getString(StringResources.te_exchange_button_waiting));
        if (connectivityService != null && !connectivityService.isConnected() && resumed) {
            // attach to service
            startExchangeService();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutIds.tour_explorer_connect, container, false);

        // we need to generate a code, maybe we were destroyed and re-created, so this is cheap.
        if (MainApplication.getInstance().getExchangeCode() == null) {
            MainApplication.getInstance().setExchangeCode(generateCode());
        }

        Intent intent = new Intent(getActivity(), TourExplorerConnectivityService.class);
        // Binds through the application context, so the binding is not tied to the activity;
        // BIND_AUTO_CREATE creates the service if it is not running.
        getActivity().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        Button connectBtn = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);
        connectBtn.setOnClickListener(new ConnectButtonClickListener(this, connectBtn));

        // Registration here happens only when this instance already holds a service reference,
        // such as when its view is re-created.
        if (connectivityService != null) {
            connectivityService.addListener(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectivityService != null) {
            connectivityService.removeListener(this);
        }
        // unbindService throws IllegalArgumentException for a connection that is not bound; any
        // exception is swallowed so teardown finishes.
        try {
            getActivity().getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
            // failures while unbinding are ignored
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first, so later callbacks neither reattach nor show the jump dialog. An exchange
        // that is not yet connected is cancelled; a connected one keeps running.
        resumed = false;
        if (connectivityService != null && !connectivityService.isConnected()) {
            cancelExchange();
        }

        // Indicate that Tour Explorer is paused
        MainApplication.getInstance().setTourExplorerActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the current activity with the application
        MainApplication.getInstance().setCurrentActivity(getActivity());

        MainApplication.getInstance().setTourExplorerActive(true);

        // we need to generate a code, maybe we were destroyed and re-created, so this is cheap.
        if (MainApplication.getInstance().getExchangeCode() == null) {
            MainApplication.getInstance().setExchangeCode(generateCode());
        }

        // Filled on every resume from MainApplication, the same source startExchangeService sends
        // to the service.
        TextView codeTV = (TextView) rootView.findViewById(ResourceIds2.text_view_code);
        String code = MainApplication.getInstance().getExchangeCode();
        if (codeTV != null && code != null) {
            codeTV.setText(code);
        }

        Button exchangeButton = (Button) rootView.findViewById(ResourceIds2.tour_explorer_connect);

        // A state other than 0, 1 or 2 leaves the button text unchanged.
        if (exchangeButton != null) {

            // Exchange state indicates next step
            switch (MainApplication.getInstance().getExchangeState()) {
                // No exchange
                case 0:
                    exchangeButton.setText(getString(StringResources.te_exchange_button_establish));
                    break;
                // Exchange establishing but no confirmation received yet
                case 1:
                    exchangeButton.setText(getString(StringResources.te_exchange_button_waiting));
                    break;
                // Exchange established
                case 2:
                    exchangeButton.setText(getString(StringResources.te_exchange_button_exchange));
                    break;
            }
        }
        // Every resume outside state 2 calls startExchangeService, which moves state 0 to 1 as
        // well, so the "establish" text set above is replaced by the waiting text at once.
        resumed = true;

        if (MainApplication.getInstance().getExchangeState() != 2) {
            // attach to service
            startExchangeService();
        }
    }
}
