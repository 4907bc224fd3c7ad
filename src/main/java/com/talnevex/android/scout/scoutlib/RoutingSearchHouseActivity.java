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
 * Last step of the address search: the house number in the chosen street (all numbers while the field is empty).
 * "Done" takes the street itself.
 */
public class RoutingSearchHouseActivity extends ListActivity {
	static String city;
	static String district;
	static String street;
	static String searchIndex;
	EditText searchField;
	HouseListAdapter resultAdapter;
	HouseNumberSearchTask searchTask;
	boolean searchPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.routing_searchhouse);
		resultAdapter = new HouseListAdapter(this);
		setListAdapter(resultAdapter);
		((TextView) findViewById(ResourceIds2.txtCity)).setText(getIntent().getStringExtra("address"));
		searchField = (EditText) findViewById(ResourceIds2.txtHouse);
		findViewById(R.id.btnSearch).setOnClickListener(new SearchHouseClickListener(this));
		findViewById(ResourceIds2.btnDone).setOnClickListener(v -> {
			setResult(RESULT_OK, getIntent());
			finish();
		});
		startSearch();
	}

	void startSearch() {
		if (searchTask != null) {
			searchPending = true;
		} else {
			searchTask = new HouseNumberSearchTask(this);
			searchTask.execute(searchField.getText().toString());
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Attributes2 house = (Attributes2) resultAdapter.getItem(position);
		Intent data = new Intent(getIntent());
		if (putPosition(data, house, street + " " + house.get("housenumber") + ", " + (district != null ? district : city))) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Puts the position and the address text of a search result into the intent; false if it has no position.
	 */
	static boolean putPosition(Intent intent, Attributes2 item, String address) {
		if (item.get("latitude") == null || item.get("longitude") == null) {
			return false;
		}
		intent.putExtra("latitude", Double.parseDouble(item.get("latitude")));
		intent.putExtra("longitude", Double.parseDouble(item.get("longitude")));
		intent.putExtra("address", address);
		return true;
	}
}
