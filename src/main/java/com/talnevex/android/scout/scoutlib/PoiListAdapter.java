/*
 * Binds a list of Poi objects to list rows and recycles row views through a RegionItemViewHolder
 * kept in each view's tag. Each bind sets the check state, title and recording date. When a last
 * position is known, it also sets the distance to the waypoint, formatted in a small or a large
 * unit.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnevex.android.scout.core.CoordsHelper;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Waypoint list rows: title, distance from the own position, date and a check box for deleting
 * (cf. TourListAdapter). actionView is the delete button, shown while a waypoint is checked.
 */
class PoiListAdapter extends BaseAdapter {

	ArrayList<Poi> pois;
	FloatingActionButton actionView;
	private LayoutInflater inflater;

	PoiListAdapter(Context context, ArrayList<Poi> pois, FloatingActionButton actionView) {
		this.pois = pois;
		this.actionView = actionView;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int index) {
		return pois.get(index);
	}

	@Override
	public long getItemId(int index) {
		return pois.get(index).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionItemViewHolder viewHolder;
		// A recycled view without a tag is inflated afresh too, because the holder can only be
		// read back from the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(LayoutIds.waypoints_list_item, null);
			viewHolder = new RegionItemViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(ResourceIds2.waypoints_list_item_title);
			viewHolder.textView = (TextView) convertView.findViewById(ResourceIds2.waypoints_list_item_distance);
			viewHolder.detailView = (TextView) convertView.findViewById(ResourceIds2.waypoints_list_item_date);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourceIds2.waypoints_list_item_checkbox);
			viewHolder.checkBox.setOnClickListener(new PoiCheckBoxClickListener(this));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RegionItemViewHolder) convertView.getTag();
		}
		Poi poi = pois.get(position);
		// Recycled rows change position, so the check box tag is rewritten on every bind rather
		// than only at inflation.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setChecked(poi.getPoiChecked());
		// The button is only ever made visible here, never hidden. Any bound row with a checked
		// waypoint shows it.
		if (poi.getPoiChecked() && actionView != null) {
			actionView.setVisibility(View.VISIBLE);
		}
		viewHolder.titleView.setText(poi.getTitle());
		// The recorded value is scaled by 1000 to milliseconds. The long factor keeps the product
		// from overflowing int.
		viewHolder.detailView.setText(DateFormat.format("dd.MM.yyyy", new Date(poi.getRecorded() * 1000L)));
		String distanceText = "";
		TrackingService trackingService = MainApplication.getInstance().getTrackingService();
		// A latitude or longitude of exactly 0 counts as no known position, and the distance stays
		// blank.
		if (trackingService != null && trackingService.getLastLatitude() != 0 && trackingService.getLastLongitude() != 0) {
			double distance = CoordsHelper.getDistance(trackingService.getLastLongitude(), trackingService.getLastLatitude(), poi.getLng(), poi.getLat());
			double meters = Settings.convertToUnit(distance, 0);
			// Up to 1000 in unit 0 the value is shown whole, so 850.4 becomes "850" plus that
			// unit's label. Anything larger is converted to unit 1 and shown with two decimals.
			if (meters <= 1000) {
				distanceText = new DecimalFormat("0").format(meters) + " " + Settings.getUnitLabel(0);
			} else {
				distanceText = new DecimalFormat("0.00").format(Settings.convertToUnit(distance, 1)) + " " + Settings.getUnitLabel(1);
			}
		}
		viewHolder.textView.setText(distanceText);
		return convertView;
	}
}
