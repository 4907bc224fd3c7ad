/*
 * List adapter that shows each RatingItem as a row of two text views, name and value, using a
 * layout and view ids supplied by the caller. A new row is inflated only when no recycled view is
 * passed in. Its two looked-up views are cached in a RowHolder tag, so reused rows skip
 * findViewById. Every row is disabled, so the list shows values but does not accept clicks on
 * them.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TwoFieldListAdapter extends BaseAdapter
{
    private LayoutInflater inflater; 
    private List<RatingItem> items;
    
    private int layoutId = 0;
    private int titleId = 0;
    private int valueId = 0;
            
	public TwoFieldListAdapter(Context context, List<RatingItem> items, int layoutId, int titleId, int valueId)
	{
		this.items = items;
		this.inflater = LayoutInflater.from(context); 
	    this.layoutId = layoutId;
	    this.titleId = titleId;
	    this.valueId = valueId;	    
	}
	
	public int getCount() 
	{
		return items.size(); 
	}
	
	public Object getItem(int position) 
	{
		return items.get(position); 
	}

	public long getItemId(int position) 
	{
	    // The position doubles as the id, so ids shift when items are inserted or removed.
	    return position;
	 }

	public View getView(int position, View view, ViewGroup parent) 
	{
		View row = view;
        RowHolder holder = null;
         
        if(row == null)
        {
            // Inflating with a null root drops the root layout parameters the parent would
            // otherwise supply.
            row = this.inflater.inflate(layoutId, null);
            holder = new RowHolder(this);
            holder.titleView = (TextView)row.findViewById(titleId);
            holder.subtitleView = (TextView)row.findViewById(valueId);
            row.setTag(holder);
        } 
        else
        {
            // A recycled row must carry a RowHolder tag, which every row built above does.
            holder = (RowHolder)row.getTag();
        }
                          
        // The list is read directly, so changes to it appear on the next getView; position must be
        // within its size.
        RatingItem ratingItem = this.items.get(position); 
        holder.titleView.setText(ratingItem.name);
        holder.subtitleView.setText(ratingItem.value);
         
		return row;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
	    // Returning false for every position makes all rows non-clickable and non-selectable.
	    return false;
	}
}
