/*
 * Feeds map catalog regions into a list view, one row per item showing the region's display name
 * and an action label chosen from its state. Rows are recycled, with their two text views cached
 * in the row's tag, so the view lookup happens only when a row is first inflated.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.android.scout.map.MapCatalogItem;

import java.util.ArrayList;

/**
 * Adapter of Maps in List for Regions
 * 
 */
class RegionListAdapter extends BaseAdapter {
   private ArrayList<MapCatalogItem> regions = null;
   private Context context = null;
   private LayoutInflater inflater;

   public RegionListAdapter(Context context, ArrayList<MapCatalogItem> aRegions) {
      this.inflater = LayoutInflater.from(context);
      this.regions = aRegions;
      this.context = context;
   }

   public int getCount() {
      return regions.size();
   }

   public Object getItem(int position) {
      return this.regions.get(position);
   }

   public long getItemId(int position) {
      // The id is simply the position, so it follows the item only while the list order is
      // unchanged.
      return position;
   }

   public View getView(int position, View convertView,
                       ViewGroup parent) {
      TextViewPair2 textViewPair;
      // A recycled row already carries its cached text views in its tag, set when it was first
      // inflated.
      if (convertView != null) {
         textViewPair = (TextViewPair2) convertView.getTag();
      } else {
         convertView = inflater.inflate(LayoutIds.micro_map_list_item, null);
         textViewPair = new TextViewPair2();

         textViewPair.first = (TextView) convertView
               .findViewById(ResourceIds2.micromap_list_item_title);
         textViewPair.second = (TextView) convertView
               .findViewById(ResourceIds2.micromap_list_item_text);
         convertView.setTag(textViewPair);
      }


      MapCatalogItem item = this.regions.get(position);
      // A null item leaves the row's texts as they were, which on a recycled row are the previous
      // item's.
      if (item != null) {
         textViewPair.first.setText(item.getDisplayName());
         // Position 0 always shows the back-to-region label, whatever item sits there.
         if (position != 0) { // 0 = Back To Region

            // A region with children offers selection; a leaf offers installation with its
            // formatted size when unselected and removal when selected.
            if (!item.hasChildren()) {
               if (!item.isSelected()) {
                  // not selected
                  String sizeString = MainApplication.getInstance().getMicroMapManager().formatSize(item);

                  // The size text is appended directly after the install label string.
                  textViewPair.second.setText(context.getString(StringResources.micromap_menu_install_region)
                                              + sizeString);
               } else {
                  // selected
                  textViewPair.second.setText(context.getString(StringResources.micromap_menu_remove_region));
               }
            } else {
               textViewPair.second.setText(context.getString(StringResources.micromap_menu_select_region));
            }
         } else {
            textViewPair.second.setText(context.getString(StringResources.micromap_menu_back_to_region));
         }
      }

      return convertView;
   }
}
