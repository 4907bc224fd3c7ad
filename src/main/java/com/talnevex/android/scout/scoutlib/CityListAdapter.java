/*
 * Feeds a list view with search results of type Attributes2, one text row per result; setResults
 * swaps in a whole new list and tells the view to redraw, while getView reuses row views through a
 * holder kept in each view's tag.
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

class CityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 before any results are set.
     */
    private List<com.galrodor.android.droyd.search.Attributes2> cities = new ArrayList<com.galrodor.android.droyd.search.Attributes2>();

    public CityListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setResults(List<com.galrodor.android.droyd.search.Attributes2> cities) {
        // The given list is stored as is and must not be null, since getCount calls size on it.
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        // A recycled row already carries its holder in the tag, so the findViewById lookup runs
        // only once per inflated row.
        if (convertView != null) {
            holder = (TextViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.routing_citylistitem, null);
            holder = new TextViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ResourceIds2.routing_citylistitem_city);
            convertView.setTag(holder);
        }

        com.galrodor.android.droyd.search.Attributes2 city = cities.get(position);
        // The district wins when present, else the city; e.g. a result with no district and city
        // "Bonn" shows "Bonn".
        if (city.get("district") == null)
            holder.titleView.setText(city.get("city"));
        else
            holder.titleView.setText(city.get("district"));
        return convertView;
    }
}
