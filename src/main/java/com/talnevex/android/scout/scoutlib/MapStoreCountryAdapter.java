/*
 * Backs a list of country map entries, showing each entry's name and flag bitmap in one row. Row
 * views are recycled: a new row is inflated only when no old view is offered, and its child views
 * are cached in a holder kept as the view's tag. The list is stored as passed, so later changes to
 * it show up in the counts and rows the adapter reports.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for a ListView, containing entries for Country Maps.
 */
class MapStoreCountryAdapter extends BaseAdapter
{
  private List<MapImageEntry> countries;
  private LayoutInflater inflater;

  public MapStoreCountryAdapter(Context context, List<MapImageEntry> countries)
  {
    this.countries = countries;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount()
  {
    return countries.size();
  }

  @Override
  public Object getItem(int position)
  {
    return countries.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The id is the position itself, so ids are stable only while the list keeps its order.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder viewHolder;
    // A recycled view already carries its holder as the tag from the inflate branch below, so no
    // lookup by id is needed.
    if (convertView != null)
    {
      viewHolder = (ItemViewHolder) convertView.getTag();
    }
    else
    {
      convertView = inflater.inflate(LayoutIds.map_store_list_item, null);
      viewHolder = new ItemViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(ResourceIds2.map_store_country_list_item_title);
      viewHolder.icon = (ImageView) convertView.findViewById(ResourceIds2.map_store_country_list_item_flag);
      convertView.setTag(viewHolder);
    }
    // Both recycled and new rows are filled from the entry at this position, so a reused row never
    // keeps old content.
    MapImageEntry entry = countries.get(position);
    viewHolder.title.setText(entry.name);
    viewHolder.icon.setImageBitmap(entry.bitmap);
    return convertView;
  }
}
