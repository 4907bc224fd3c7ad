package com.talnevex.android.scout.scoutlib;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrodor.android.droyd.search.Attributes2;

/**
 * First step of the address search: the city (or district) as typed; the street search follows.
 * The chosen address goes back to the caller (extras latitude, longitude, address; the caller's extras kept).
 */
public class RoutingSearchCityActivity extends ListActivity {
	EditText searchInput;
	CityListAdapter resultAdapter;
	CitySearchTask searchTask;
	boolean searchPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.routing_searchcity);
		resultAdapter = new CityListAdapter(this);
		setListAdapter(resultAdapter);
		searchInput = (EditText) findViewById(ResourceIds2.txtCity);
		searchInput.addTextChangedListener(new CitySearchTextWatcher(this));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Attributes2 city = (Attributes2) resultAdapter.getItem(position);
		RoutingSearchStreetActivity.cityName = city.get("city");
		RoutingSearchStreetActivity.districtName = city.get("district");
		Intent intent = new Intent(getIntent());
		intent.setClass(this, RoutingSearchStreetActivity.class);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
