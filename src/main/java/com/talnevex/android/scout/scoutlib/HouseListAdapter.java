/*
 * Adapter for house number search results. setResults swaps in a result list and redraws. Each row
 * shows the house number above its street, followed by the city when one is given.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrodor.android.droyd.search.Attributes2;

import java.util.ArrayList;
import java.util.List;

/**
 * House numbers found in the house number search, each with its street and city.
 */
class HouseListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Attributes2> items = new ArrayList<Attributes2>();

	HouseListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setResults(List<Attributes2> items) {
		// The list is kept as passed, not copied, and must not be null, since getCount calls size
		// on it.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids change whenever the results are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.routing_houselistitem, null);
		}
		Attributes2 house = items.get(position);
		((TextView) convertView.findViewById(ResourceIds2.routing_houselistitem_house)).setText(house.get("housenumber"));
		String city = house.get("city");
		((TextView) convertView.findViewById(ResourceIds2.routing_houselistitem_adress)).setText(house.get("street") + (city != null ? ", " + city.replace("~", "") : ""));
		return convertView;
	}
}
