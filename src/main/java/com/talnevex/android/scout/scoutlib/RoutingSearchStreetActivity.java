/*
 * Searches streets within the city or district that the city step put into static fields, and
 * passes a chosen street on to the house-number step. A search click starts a StreetSearchTask
 * unless one is already running, in which case only searchPending is set. On an item click the
 * city, district, street and index are copied into static fields of RoutingSearchHouseActivity and
 * the street's own position goes into the forwarded intent. An OK result from the house step is
 * passed straight back to the caller.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrodor.android.droyd.search.Attributes2;

/**
 * Second step of the address search: the street within the chosen city or district; the house number follows.
 */
public class RoutingSearchStreetActivity extends ListActivity {
	/**
	 * Written by the city step before this activity starts and read in onCreate, so they must be
	 * set first.
	 */
	static String cityName;
	static String districtName;
	EditText searchInput;
	StreetListAdapter resultAdapter;
	StreetSearchTask searchTask;
	boolean searchPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.routing_searchstreet);
		resultAdapter = new StreetListAdapter(this);
		setListAdapter(resultAdapter);
		((TextView) findViewById(ResourceIds2.txtCity)).setText(districtName != null ? districtName : cityName);
		searchInput = (EditText) findViewById(ResourceIds2.txtStreet);
		findViewById(R.id.btnSearch).setOnClickListener(new StreetSearchClickListener(this));
	}

	void onSearchClicked() {
		// A running task is not restarted; the flag records the click instead.
		if (searchTask != null) {
			searchPending = true;
		} else {
			searchTask = new StreetSearchTask(this);
			searchTask.execute(searchInput.getText().toString());
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Attributes2 street = (Attributes2) resultAdapter.getItem(position);
		RoutingSearchHouseActivity.city = cityName;
		RoutingSearchHouseActivity.district = districtName;
		RoutingSearchHouseActivity.street = street.get("street");
		RoutingSearchHouseActivity.searchIndex = street.get("index");
		// Copying the incoming intent carries the caller's extras along the chain of screens.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, RoutingSearchHouseActivity.class);
		// the street itself is the result if no house number is chosen
		if (RoutingSearchHouseActivity.putPosition(intent, street, street.get("street") + ", " + (districtName != null ? districtName : cityName))) {
			// A street without latitude or longitude is not opened, so that click does nothing.
			startActivityForResult(intent, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// The house step's data, holding position and address, becomes this activity's result.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
