/*
 * Parses a JSON voucher document into VoucherItem entries and gives index-based access to them.
 */
package com.talnevex.android.scout.map;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherList {
	private String version;
	private String type;
	private Vector<VoucherItem> vouchers;

	public VoucherList() {
		version = null;
		type = null;
		vouchers = null;
	}

	public boolean parse(String data) {
		if (data != null) {

			// The list is kept across calls, so each successful parse appends to the vouchers
			// already held.
			if (vouchers == null)
				vouchers = new Vector<VoucherItem>();

			try {
				JSONObject jso = new JSONObject(data);

				type = jso.getString("Type");
				// A missing Type, Version or VoucherList, or a non-array VoucherList, throws
				// JSONException and the method returns false. A Type other than MMVoucher also
				// returns false.
				if (!"MMVoucher".equals(type))
					return false;

				version = jso.getString("Version");
				if (version != null) {
					JSONArray list = jso.getJSONArray("VoucherList");
					if (list != null) {
						for (int i = 0; i < list.length(); ++i) {
							VoucherItem item = new VoucherItem(this);
							JSONObject iso = list.getJSONObject(i);
							// If an entry lacks Voucher, the entries added before it stay in the
							// list although parse returns false.
							item.setData(iso.getString("Voucher"));
							vouchers.add(item);
						}
					}
					return true;
				}

				return false;
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	public VoucherItem getVoucher(int index) {
		if (vouchers != null) {
			if (index >= 0 && index < vouchers.size())
				return vouchers.get(index);
		}

		return null;
	}
}
