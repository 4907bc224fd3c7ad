/*
 * List adapter that shows each TileBundleRequest as a row of three text views: its label, the
 * bundle's city list, and a short map name. getView recycles rows through a ThreeTextViewHolder
 * kept in the view's tag. The list passed to the constructor is held by reference rather than
 * copied.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class MapRegionAdapter extends BaseAdapter {

    
    
    private List<TileBundleRequest> items = null;
    
    private LayoutInflater inflater;
    
    
    public MapRegionAdapter(Context _context, List<TileBundleRequest> _items) {
        items = _items;
        inflater = LayoutInflater.from(_context);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int _i) {
        return items.get(_i);
    }
    
    @Override
    public long getItemId(int _i) {
        // The position doubles as the id, so ids follow list order rather than identity.
        return _i;
    }
    
    @Override
    public View getView(int _position, View _view, ViewGroup _parent) {
        ThreeTextViewHolder holder = null;
        
        // A recycled row already carries its holder in the tag; a new row is inflated and its
        // holder stored so later calls avoid findViewById.
        if (_view != null) {
            holder = (ThreeTextViewHolder) _view.getTag();
        }
        else {
            _view = inflater.inflate(LayoutIds.map_store_region_list_item, null);
            
            holder = new ThreeTextViewHolder();
            holder.title = (TextView) _view.findViewById(ResourceIds2.map_store_region_list_item_name);
            holder.subtitle = (TextView) _view.findViewById(ResourceIds2.map_store_region_list_item_content);
            holder.distance = (TextView) _view.findViewById(ResourceIds2.map_store_region_list_item_maptype);
            
            _view.setTag(holder);
        }
        
        // Rows read straight from the list at the given position, which must be below getCount.
        final TileBundleRequest item = items.get(_position);
        
        holder.title.setText(item.label);
        holder.subtitle.setText(item.bundle.citylist);
        
        String maptype = item.bundle.maptype;
        
        // The short name is derived from the bundle's maptype only when a map manager exists;
        // otherwise the third view's text is not set here.
        if (MainApplication.getInstance().getMapManager() != null) {
			  String shortName  =  MainApplication.getInstance().getMapManager().getMapShortnameFromMaptype( item.bundle.maptype );
			 
			  holder.distance.setText(shortName);
        }
        
        return _view;
    }
}
