/*
 * Joins the four voucher fields, removes dashes and lets Voucher decode the key. The fragment's
 * saved code parts and dialog flag are reset before the check, so they are cleared even when the
 * key is rejected. A key is rejected with an error toast if it is invalid, is not type 1, or has
 * no positive region id or usage count. Otherwise VoucherFragment replaces the main content, with
 * the region id and key as its arguments.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;
import android.widget.Toast;

import com.talnevex.android.scout.map.Voucher;

/**
 * Checks the entered voucher code and shows the regions it can be redeemed for.
 */
class VoucherConfirmListener implements DialogInterface.OnClickListener {
	final SettingsFragment2 fragment;
	final EditText part1;
	final EditText part2;
	final EditText part3;
	final EditText part4;

	VoucherConfirmListener(SettingsFragment2 fragment, EditText part1, EditText part2, EditText part3, EditText part4) {
		this.fragment = fragment;
		this.part1 = part1;
		this.part2 = part2;
		this.part3 = part3;
		this.part4 = part4;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For example, parts "AB-C", "DE", "F" and "GH" give the key "ABCDEFGH".
		String key = (part1.getText().toString() + part2.getText() + part3.getText() + part4.getText()).replace("-", "");
		fragment.voucherDialogFlag = false;
		fragment.voucherCode1 = "";
		fragment.voucherCode2 = "";
		fragment.voucherCode3 = "";
		fragment.voucherCode4 = "";
		Voucher voucher = new Voucher();
		voucher.setKey(key);
		if (!voucher.isValid() || voucher.getType() != 1 || voucher.getRegionId() <= 0 || voucher.getUsages() <= 0) {
			Toast.makeText(fragment.getActivity(), fragment.getString(StringResources.voucher_error), Toast.LENGTH_LONG).show();
			return;
		}
		VoucherFragment voucherFragment = new VoucherFragment();
		Bundle args = new Bundle();
		args.putInt("com.talnevex.android.scout.VoucherSubtype", voucher.getRegionId());
		args.putString("com.talnevex.android.scout.VoucherKey", key);
		voucherFragment.setArguments(args);
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(ResourceIds2.flContent, voucherFragment, "VOUCHER_FRAGMENT");
		// Pressing back undoes this replace.
		ft.addToBackStack(null);
		ft.commit();
	}
}
