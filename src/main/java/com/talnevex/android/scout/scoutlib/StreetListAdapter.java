/*
 * Adapter that shows search results as street and city rows in a list, recycling row views through
 * a TrackListItemHolder stored in each view's tag. setResults swaps in a new result list and
 * notifies the list view to redraw.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class StreetListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before the first setResults.
     */
    private List<com.galrodor.android.droyd.search.Attributes2> items = new ArrayList<com.galrodor.android.droyd.search.Attributes2>();

    public StreetListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setResults(List<com.galrodor.android.droyd.search.Attributes2> items) {
        // The caller's list is kept by reference, not copied.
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
        // Row ids are just positions, so ids change when the results are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TrackListItemHolder trackListItemHolder;

        // A recycled view already carries its holder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView != null) {
            trackListItemHolder = (TrackListItemHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.routing_streetlistitem, null);
            trackListItemHolder = new TrackListItemHolder();
            trackListItemHolder.streetView = (TextView) convertView.findViewById(ResourceIds2.routing_streetlistitem_street);
            trackListItemHolder.cityView = (TextView) convertView.findViewById(ResourceIds2.routing_streetlistitem_city);
            convertView.setTag(trackListItemHolder);
        }
        com.galrodor.android.droyd.search.Attributes2 attributes = items.get(position);

        trackListItemHolder.streetView.setText(attributes.get("street"));
        // Any ~ characters are stripped from the city value before display.
        trackListItemHolder.cityView.setText(attributes.get("city").replace("~", ""));

        return convertView;
    }

}
