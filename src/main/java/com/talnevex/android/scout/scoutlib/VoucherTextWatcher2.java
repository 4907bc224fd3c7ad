/*
 * Copies the second voucher field into the fragment's voucherCode2 after every edit, so the
 * fragment always holds its current text. VoucherConfirmListener empties that copy again on
 * confirm. Only afterTextChanged acts; the other two callbacks do nothing.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps part 2 of the voucher code, so the dialog can be restored.
 */
class VoucherTextWatcher2 implements TextWatcher {
	final SettingsFragment2 fragment;
	final EditText field;

	VoucherTextWatcher2(SettingsFragment2 fragment, EditText field) {
		this.fragment = fragment;
		this.field = field;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.voucherCode2 = field.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
