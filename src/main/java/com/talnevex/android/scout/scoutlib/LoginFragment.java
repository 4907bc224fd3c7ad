/*
 * Login screen fragment: it fills the email and password fields from Settings, saves edited
 * credentials back with the password stored as a SHA digest, and enables the login and sync
 * buttons only while the password field holds text. Button presses go to separate listener classes
 * holding this fragment, and replies come back through onSessionResponse, either as a
 * CloudSynchronization carrying tour sync and device release states or as any other object, in
 * which case the map manager's session status is read. Each reply is shown as a snackbar. It
 * registers with CloudSynchronization in onCreateView and unregisters in onDestroy.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talnevex.android.scout.core.CloudSynchronization;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.map.SessionListener;

/**
 * The Class {@link LoginFragment} is used to handle user inputs on <i>login</i> screen.
 */

public class LoginFragment extends Fragment implements SessionListener {

    /**
     * State 0 in either CloudSynchronization field means that part has nothing to report and no
     * message is shown; 1 selects the success text.
     */
    @Override
    public void onSessionResponse(Object response) {
        if (response instanceof CloudSynchronization) {
            CloudSynchronization cloudSync = (CloudSynchronization)response;
            if (cloudSync.getTourSynchState() != 0) {
                if (cloudSync.getTourSynchState() == 1) {
                    showMessage(getString(StringResources.login_synchronization_sucessfull));
                } else {
                    showMessage(getString(StringResources.login_synchronization_failed));
                }
            }
            if (cloudSync.getReleaseDeviceState() != 0) {
                if (cloudSync.getReleaseDeviceState() == 1) {
                    // Clears the login fields on the UI thread before announcing a successful
                    // release.
                    postUiUpdate();
                    showMessage(getString(StringResources.login_release_device_sucessfull));
                } else {
                    // -2 selects the no-account text; any other nonzero value gets the generic
                    // failure text.
                    if (cloudSync.getReleaseDeviceState() == -2) {
                        showMessage(getString(StringResources.login_release_device_no_account));

                    } else {
                        showMessage(getString(StringResources.login_release_device_failed));

                    }
                }
            }
            // Returns so a CloudSynchronization reply never falls through to the session status
            // checks below.
            return;
        }
        if (MainApplication.getInstance().getMapManager() != null) {
            // The session listener is removed before the status is read, so later session
            // responses no longer reach this fragment.
            MainApplication.getInstance().getMapManager().removeSessionListener(this);
            // Each known status picks its own text; e.g. -6 shows login_not_verified, and any
            // unlisted value shows login_failed.
            if (MainApplication.getInstance().getMapManager().getRequestSessionStatus() == 1) {

                showMessage(getString(StringResources.login_sucessfull));

            } else if (MainApplication.getInstance().getMapManager().getRequestSessionStatus() == -2) {
                showMessage(getString(StringResources.login_no_account));
            } else if (MainApplication.getInstance().getMapManager().getRequestSessionStatus() == -6) {
                showMessage(getString(StringResources.login_not_verified));
            } else if (MainApplication.getInstance().getMapManager().getRequestSessionStatus() == -7) {
                showMessage(getString(StringResources.login_not_attached));
            } else if (MainApplication.getInstance().getMapManager().getRequestSessionStatus() == -9) {
                showMessage(getString(StringResources.login_no_anonymous_account));
            } else {
                showMessage(getString(StringResources.login_failed));
            }
        }

    }

    /**
     * Needs the fragment attached: the snackbar anchors to main_layout found in the host activity.
     */
    private void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(ResourceIds2.main_layout), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Runs ClearLoginFieldsRunnable on the UI thread whichever thread delivered the response.
     */
    private void postUiUpdate() {
        Runnable uiRunnable = new ClearLoginFieldsRunnable(this);
        getActivity().runOnUiThread(uiRunnable);
    }

    /**
     * Eight spaces shown in the password field in place of a stored password; the stored digest
     * itself is never put into the field.
     */
    final String PASSWORD_MASK = "        ";

    /**
     * Inflated in onCreateView; the methods below look up their views through it.
     */
    View rootView;

    /**
     * Writes the email unchanged and derives the password entry from the field: the mask keeps the
     * stored digest, empty clears it, anything else is stored as getSHA of the text, e.g. typing
     * abc saves getSHA(abc).
     */
    final void saveCredentials() {
        EditText emailEdit = (EditText)rootView.findViewById(ResourceIds2.login_email_edittext);
        EditText pwdEdit = (EditText)rootView.findViewById(ResourceIds2.login_password_edittext);
        if ((emailEdit != null) && (pwdEdit != null)) {
            Settings.setParameterString("MMUsername", emailEdit.getText().toString()); //$NON-NLS-1$
            String pwd = pwdEdit.getText().toString();
            if (!PASSWORD_MASK.equals(pwd)) {
                if (!"".equals(pwd)) { //$NON-NLS-1$
                    Settings.setParameterString("MMPassword", CloudSynchronization.getInstance().getSHA(pwd)); //$NON-NLS-1$
                }
            }
            if ("".equals(pwd)) { //$NON-NLS-1$
                Settings.setParameterString("MMPassword", ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * An empty password field disables login and sync and shows the register button; any other
     * text, including the mask, enables both and hides register while keeping its space in the
     * layout.
     */
    final void updateButtons() {
        EditText emailEdit = (EditText)rootView.findViewById(ResourceIds2.login_email_edittext);
        EditText pwdEdit = (EditText)rootView.findViewById(ResourceIds2.login_password_edittext);
        if ((emailEdit != null) && (pwdEdit != null)) {
            String pwd = pwdEdit.getText().toString();
            if ("".equals(pwd)) { //$NON-NLS-1$
                Button loginButton = (Button)rootView.findViewById(ResourceIds2.login_button);
                Button sychButton = (Button)rootView.findViewById(ResourceIds2.synch_button);
                if (loginButton != null) {
                    loginButton.setEnabled(false);
                }
                if (sychButton != null) {
                    sychButton.setEnabled(false);
                }
                Button registerButton = (Button)rootView.findViewById(ResourceIds2.register_button);
                if (registerButton != null) {
                    registerButton.setVisibility(View.VISIBLE);
                }
            } else {
                Button loginButton = (Button)rootView.findViewById(ResourceIds2.login_button);
                Button sychButton = (Button)rootView.findViewById(ResourceIds2.synch_button);
                if (loginButton != null) {
                    loginButton.setEnabled(true);
                }
                if (sychButton != null) {
                    sychButton.setEnabled(true);
                }
                Button registerButton = (Button)rootView.findViewById(ResourceIds2.register_button);
                if (registerButton != null) {
                    registerButton.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutIds.login, container, false);

        // Either value may be null when nothing was saved; the matching field then stays as
        // inflated and gets no watcher.
        String mmUserName = Settings.getParameterString("MMUsername"); //$NON-NLS-1$
        String mmPassword = Settings.getParameterString("MMPassword"); //$NON-NLS-1$

        if ((mmUserName != null)) {
            EditText emailEdit = (EditText)rootView.findViewById(ResourceIds2.login_email_edittext);
            if (emailEdit != null) {
                emailEdit.setText(mmUserName);
                // Watchers are attached after setText, so filling the fields here does not fire
                // them.
                emailEdit.addTextChangedListener(new EmailTextWatcher(this));
            }
        }
        if (mmPassword != null) {
            EditText pwdEdit = (EditText)rootView.findViewById(ResourceIds2.login_password_edittext);
            if (pwdEdit != null) {
                if (!"".equals(mmPassword)) { //$NON-NLS-1$
                    pwdEdit.setText(PASSWORD_MASK);
                } else {
                    pwdEdit.setText(""); //$NON-NLS-1$
                }
                // The password field uses the same EmailTextWatcher as the email field.
                pwdEdit.addTextChangedListener(new EmailTextWatcher(this));
            }
        }

        Button loginButton = (Button)rootView.findViewById(ResourceIds2.login_button);
        if (loginButton != null) {
            loginButton.setOnClickListener(new LoginClickListener(this));
        }
        Button syncButton = (Button)rootView.findViewById(ResourceIds2.synch_button);
        if (syncButton != null) {
            // Without file sharing the sync button is removed from the layout with GONE instead of
            // being wired.
            if (MainApplication.getInstance().isFileSharingEnabled()) {
                syncButton.setOnClickListener(new CloudSyncClickListener(this));
            } else {
                syncButton.setVisibility(View.GONE);
            }
        }
        Button registerButton = (Button)rootView.findViewById(ResourceIds2.register_button);
        if (registerButton != null) {
            registerButton.setOnClickListener(new AccountRegistrationClickListener(this));
        }
        Button releaseButton = (Button)rootView.findViewById(ResourceIds2.release_button);
        if (releaseButton != null) {
            releaseButton.setOnClickListener(new ReleaseDeviceClickListener(this));
        }
        // Paired with removeListener in onDestroy.
        CloudSynchronization.getInstance().addListener(this);
        // Sets the initial button state from the restored password field.
        this.updateButtons();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session listener is removed here too, covering a fragment destroyed before a login
        // reply arrives.
        if (MainApplication.getInstance().getMapManager() != null) {
            MainApplication.getInstance().getMapManager().removeSessionListener(this);
        }
        CloudSynchronization.getInstance().removeListener(this);
    }
}
