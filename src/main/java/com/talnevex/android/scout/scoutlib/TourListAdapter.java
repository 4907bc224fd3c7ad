/*
 * Adapts a list of Tour objects to list rows showing name, formatted length, altitude, a date and
 * a checkbox. Rows reuse their child views through a RegionItemViewHolder kept as the view tag.
 * Each checkbox carries its row position as its own tag for the TourCheckListener built with this
 * adapter. The shared floating action button is made visible when a checked tour is bound to a
 * row, and this adapter never hides it again.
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

import com.talnevex.android.scout.core.Tour;

import java.util.Date;
import java.util.List;

class TourListAdapter extends BaseAdapter {

	List<Tour> tours;
	private LayoutInflater inflater;
	FloatingActionButton fab = null;

    TourListAdapter(Context context, List<Tour> trackList, FloatingActionButton fab) {
		this.tours = trackList;
		this.inflater = LayoutInflater.from(context);
		this.fab = fab;
	}

	@Override
	public int getCount() {
		return tours.size();
	}

	@Override
	public Object getItem(int index) {
		return tours.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Row ids are positions, so they shift whenever the list changes; hasStableIds keeps the
		// BaseAdapter default of false.
		return (long) index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionItemViewHolder viewHolder;
		// A recycled view without a tag is treated like a new one, because the holder lookup in
		// the else branch needs that tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(LayoutIds.tours_list_item, null);
			viewHolder = new RegionItemViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(ResourceIds2.tours_list_item_title);
			viewHolder.textView = (TextView) convertView.findViewById(ResourceIds2.tours_list_item_distance);
			viewHolder.subtitleView = (TextView) convertView.findViewById(ResourceIds2.tours_list_item_height);
			viewHolder.detailView = (TextView) convertView.findViewById(ResourceIds2.tours_list_item_date);

			viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourceIds2.tours_list_item_checkbox);
			viewHolder.checkBox.setOnClickListener(new TourCheckListener(this));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RegionItemViewHolder) convertView.getTag();
		}
		Tour route = tours.get(position);
		// The position is set on every bind, not only on inflation, so a recycled checkbox reports
		// the row it now shows.
		viewHolder.checkBox.setTag(position);

		viewHolder.titleView.setText(route.getName());
		viewHolder.textView.setText(route.getLengthLocalizedFormatted());
		viewHolder.subtitleView.setText(route.getAltitudeLocalizedFormatted());
		boolean checked = route.getTourChecked();
		if(checked){
			if(this.fab!=null){
				if(this.fab.getVisibility()==View.GONE){
					this.fab.setVisibility(View.VISIBLE);
				}
			}
		}
		viewHolder.checkBox.setChecked(checked);
		Date recorded = route.getRecorded();
		Date changed = route.getChanged();
		// A recorded time equal to the epoch (time 0) selects the changed date instead; any other
		// recorded value, even one before 1970, shows the recording date.
		if(recorded.compareTo(new Date(0)) != 0){
			viewHolder.detailView.setText(DateFormat.format("dd.MM.yyyy", recorded));
		}else{
			viewHolder.detailView.setText(DateFormat.format("dd.MM.yyyy", changed));
		}
		return convertView;
	}

}
