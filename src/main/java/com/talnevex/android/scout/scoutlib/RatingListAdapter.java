/*
 * List adapter that shows each RatingItem as a title and a rating bar, using a row layout and view
 * ids given by the caller. Each bar stores its row position in its tag, refreshed on every
 * getView, and reports changes to this adapter, which logs the position and the new rating.
 * setEnabled switches all bars between editable and read-only when the rows are next drawn.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnevex.android.scout.logging.ErrorLogger;

import java.util.List;

public class RatingListAdapter extends BaseAdapter implements RatingBar.OnRatingBarChangeListener {
    // data
    private LayoutInflater inflater;
    private List<RatingItem> items; // List of RatingItem objects

    /**
     * Resource ids from the constructor, so one adapter can serve different row layouts.
     */
    private int layoutId = 0;
    private int textViewId = 0;
    private int ratingBarId = 0;
    private boolean enabled = true;


    public RatingListAdapter(Context context, List<RatingItem> items, int layoutId, int textViewId, int ratingBarId) {
        this.items = items;
        inflater = LayoutInflater.from(context);

        this.layoutId = layoutId;
        this.textViewId = textViewId;
        this.ratingBarId = ratingBarId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RatingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        RatingViewHolder holder;

        if (v != null) {
            holder = (RatingViewHolder) v.getTag();
            // A recycled bar may now show another row, so its position tag is reset here.
            holder.rating.setTag(new Integer(position));

        } else {
            v = inflater.inflate(layoutId, null);

            holder = new RatingViewHolder();

            holder.title = (TextView) v.findViewById(textViewId);
            holder.rating = (RatingBar) v.findViewById(ratingBarId);
            // The listener is attached once per created view; recycled views keep it.
            holder.rating.setOnRatingBarChangeListener(this);

            holder.rating.setTag(new Integer(position));
            v.setTag(holder);

        }

        RatingItem item = items.get(position);
        holder.title.setText(item.name);
        // item.value must be an integer string; Integer.parseInt throws NumberFormatException
        // otherwise, for example on "3.5".
        holder.rating.setRating(Integer.parseInt(item.value));

        // Applied on every bind so recycled rows pick up the current enabled flag.
        holder.rating.setEnabled(enabled);

        return v;
    }



    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A bar without a position tag is logged with xx in place of the position.
        Integer position = (Integer) ratingBar.getTag();
        if (position == null) ErrorLogger.log("position: xx rating: " +  rating);
        else ErrorLogger.log("position: " + position + " rating: " + rating);
    }
}
