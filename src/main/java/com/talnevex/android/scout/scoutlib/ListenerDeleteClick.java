package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;

/**
 * Graph button of the tour info: opens the height profile screen of the tour.
 */
class ListenerDeleteClick implements View.OnClickListener {
	final TourInfoFragment owner;

	ListenerDeleteClick(TourInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(owner.getActivity(), ContainerActivity.class);
		intent.setAction("GRAPH_FRAGMENT");
		intent.putExtra("tourId", owner.tour.getId());
		owner.startActivity(intent);
	}
}
