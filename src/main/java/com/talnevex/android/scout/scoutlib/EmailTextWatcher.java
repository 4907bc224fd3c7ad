/*
 * Asks the owner to re-evaluate its login buttons after every edit of the watched field; the other
 * two callbacks do nothing.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the login buttons depending on the entered email and password.
 */
class EmailTextWatcher implements TextWatcher {
	final LoginFragment owner;

	EmailTextWatcher(LoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs once the Editable holds the new text, so updateButtons sees the current input.
		owner.updateButtons();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
