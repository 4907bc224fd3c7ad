/*
 * Reads the fieldIndex extra of a broadcast, which picks one of six boxes. It finds that box's
 * title, value and unit TextViews in the fragment's root view. It then copies the shortTitle,
 * value and unit extras into them.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Shows a changed tacho field value in one of the six tacho boxes.
 */
class GpsStatusReceiver extends BroadcastReceiver {
	final TachoFragment fragment;

	GpsStatusReceiver(TachoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int[] titles = { ResourceIds2.tachoFieldTitle01, ResourceIds2.tachoFieldTitle02, ResourceIds2.tachoFieldTitle03,
				ResourceIds2.tachoFieldTitle04, ResourceIds2.tachoFieldTitle05, ResourceIds2.tachoFieldTitle06 };
		int[] values = { ResourceIds2.tachoFieldValue01, ResourceIds2.tachoFieldValue02, ResourceIds2.tachoFieldValue03,
				ResourceIds2.tachoFieldValue04, ResourceIds2.tachoFieldValue05, ResourceIds2.tachoFieldValue06 };
		int[] units = { ResourceIds2.tachoFieldUnit01, ResourceIds2.tachoFieldUnit02, ResourceIds2.tachoFieldUnit03,
				ResourceIds2.tachoFieldUnit04, ResourceIds2.tachoFieldUnit05, ResourceIds2.tachoFieldUnit06 };
		// A missing extra gives -1 and is dropped by the range check. The same happens to any
		// index above 5, and to any broadcast that arrives before the fragment's view exists.
		int fieldIndex = intent.getIntExtra("fieldIndex", -1);
		if (fieldIndex < 0 || fieldIndex >= titles.length || fragment.rootView == null) {
			return;
		}
		TextView titleView = (TextView) fragment.rootView.findViewById(titles[fieldIndex]);
		TextView valueView = (TextView) fragment.rootView.findViewById(values[fieldIndex]);
		TextView unitView = (TextView) fragment.rootView.findViewById(units[fieldIndex]);
		String unit = intent.getStringExtra("unit");
		// Each view is null-checked on its own, since findViewById returns null for an id the root
		// view lacks.
		if (titleView != null) {
			titleView.setText(intent.getStringExtra("shortTitle"));
		}
		if (valueView != null) {
			valueView.setText(intent.getStringExtra("value"));
		}
		if (unitView != null) {
			// A missing unit clears the box's unit text instead of leaving the previous unit
			// shown.
			unitView.setText(unit != null ? unit : "");
		}
	}
}
