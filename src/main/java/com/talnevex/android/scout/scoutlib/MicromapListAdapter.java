/*
 * List adapter for installed micromap regions that always places a fixed manage-regions row at
 * position 0, with catalog items at positions 1 and up. With a null item list only that row
 * exists, and its subtitle reports the storage and data state instead: storage not mounted, base
 * data incomplete, data still loading, or ready to install from the server. Rows reuse their views
 * through a LabelHolder kept in the view tag, and rows can be clicked only once the micromap
 * manager reports its data loaded.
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
 * Listadapter for micromaps
 */
class MicromapListAdapter extends BaseAdapter {
    // data
    private LayoutInflater inflater = null;
    /**
     * Used in getView to resolve string resources.
     */
    private Context context = null;
    /**
     * May be null, in which case only the header row is shown.
     */
    private ArrayList<MapCatalogItem> items = null;

    /**
     * constructor
     *
     * @param context   activity context
     */
    public MicromapListAdapter(Context context, ArrayList<MapCatalogItem> muts) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The caller's list is held by reference, so its changes show on the next redraw.
        this.items = muts;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // One extra row for the header, so 3 regions give a count of 4.
        if (items != null)
            return items.size() + 1;
        return 1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        if (items != null)
            return position > 0 ? items.get(position - 1) : null;
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * get a view for the passed position
     *
     * @param position      the list position
     * @param convertView   the current view for this position
     * @param parent   the parent view group of the view
     * @return              a view object for the given position
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder = null;

        // A recycled view already carries its holder in the tag; a new one is inflated and given a
        // fresh holder, so the view lookups run once per row view.
        if (convertView != null) {
            holder = (LabelHolder) convertView.getTag();
        }
        else {
            convertView = inflater.inflate(R.layout.micro_map_list_item, null);
            holder = new LabelHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.micromap_list_item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.micromap_list_item_text);
            convertView.setTag(holder);
        }

        if (items != null) {
            if (position != 0) {
                MapCatalogItem item = items.get(position - 1);

                if (item != null) {
                    // Download size in bytes shown as megabytes with two decimals in the default
                    // locale, e.g. 3145728 bytes gives 3.00 MB.
                    String updateHint = item.isUpdateAvailable() ? context
                            .getString(R.string.micromap_update_available) : "";
                    holder.titleView.setText(item.getDisplayName());
                    holder.subtitleView
                            .setText(context
                                    .getString(R.string.micromap_installed) +
                                            String.format("%.2f", item.getDownloadSize() / (1024 * 1024f)) + " MB. " + updateHint);
                }
            }
            else {
                holder.titleView.setText(
                        context.getString(R.string.micromap_manage_regions));
                holder.subtitleView.setText(
                        context.getString(R.string.micromap_install_regions_from_server));
            }
        }
        else {
            // Checks run from storage to data: unmounted storage outranks missing data, and only
            // complete, loaded data gives the plain install hint.
            if (MainApplication.getInstance().isStorageMounted()) {
                if (MainApplication.getInstance().getMicroMapManager().isDataComplete()) {
                    if (MainApplication.getInstance().getMicroMapManager().isDataLoaded()) {
                        holder.titleView.setText(
                                context.getString(R.string.micromap_manage_regions));
                        holder.subtitleView.setText(
                                context.getString(R.string.micromap_install_regions_from_server));
                    }
                    else {
                        holder.titleView.setText(
                                context.getString(R.string.micromap_wait_data));
                        holder.subtitleView.setText(
                                context.getString(R.string.micromap_wait_data_loading));
                    }
                }
                else {
                    holder.titleView.setText(
                            context.getString(R.string.micromap_manage_regions));
                    holder.subtitleView.setText(
                            context.getString(R.string.dialog_no_micromap_basemap_on_sdcard_text));
                }
            }
            else {
                holder.titleView.setText(
                        context.getString(R.string.micromap_manage_regions));
                holder.subtitleView.setText(
                        context.getString(R.string.dialog_region_download_no_sdcard_mounted));
            }
        }

        return convertView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    public boolean isEnabled(int position) {
        // Every position, header included, shares one enabled state read from the manager at call
        // time.
        return MainApplication.getInstance().getMicroMapManager().isDataLoaded();
    }
}
