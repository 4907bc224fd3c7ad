// Stand-in for the Scout native engine: the voucher key check of map.Voucher.
// The maker's key check cannot be had, so no key is accepted: the voucher stays invalid.
package com.talnevex.android.scout.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.map.Voucher")
public class ShadowVoucher {

	@Implementation
	protected void nativeSetKey(String key) {
	}
}
