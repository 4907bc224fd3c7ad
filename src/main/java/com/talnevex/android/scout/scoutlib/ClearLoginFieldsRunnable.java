/*
 * Empties the login form's email and password fields in the login fragment's root view, skipping
 * either field if it is missing from the layout, and then releases the cloud synchronization
 * session.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.EditText;

import com.talnevex.android.scout.core.CloudSynchronization;

class ClearLoginFieldsRunnable implements Runnable {
    final LoginFragment host;

    ClearLoginFieldsRunnable(LoginFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        EditText editText = (EditText) host.rootView.findViewById(ResourceIds2.login_email_edittext);
        if (editText != null)
            editText.setText("");
        editText = (EditText) host.rootView.findViewById(ResourceIds2.login_password_edittext);
        if (editText != null)
            editText.setText("");
        CloudSynchronization.getInstance().releaseSession();
    }

   }
