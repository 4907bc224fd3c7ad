package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.CheckBox;

import com.talnevex.android.scout.core.Tour;

/**
 * Checks or unchecks a tour; the delete button is shown while any tour is checked.
 */
class TourCheckListener implements View.OnClickListener {
	final TourListAdapter adapter;

	TourCheckListener(TourListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.tours.get((Integer) v.getTag()).setTourChecked(((CheckBox) v).isChecked());
		boolean anyChecked = false;
		for (Tour tour : adapter.tours) {
			anyChecked = anyChecked || tour.getTourChecked();
		}
		if (adapter.fab != null) {
			adapter.fab.setVisibility(anyChecked ? View.VISIBLE : View.GONE);
		}
	}
}
