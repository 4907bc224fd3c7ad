package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Stores the credentials and requests a session; the answer arrives in LoginFragment.onSessionResponse.
 */
class LoginClickListener implements View.OnClickListener {
	final LoginFragment owner;

	LoginClickListener(LoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.saveCredentials();
		if (MainApplication.getInstance().getMapManager() != null) {
			MainApplication.getInstance().getMapManager().addSessionListener(owner);
			MainApplication.getInstance().getMapManager().requestSession();
		}
	}
}
