/*
 * Preference for one tile bundle that, when the map list widget is enabled, writes the map
 * manager's short name for the bundle's map type into the row's type text view.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.talnevex.android.scout.map.MMTileBundle;

class MapTypePreference extends Preference {
    final ConfirmDialog host;
    final MMTileBundle tileBundle;

    MapTypePreference(ConfirmDialog host, Context context, MMTileBundle tileBundle) {
        super(context);
        this.host = host;
        this.tileBundle = tileBundle;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The row keeps its inflated text when the widget is off, when the view is absent from the
        // layout or when the map manager is null.
        if (MainApplication.getInstance().showMapListWidget()) {
            View v = view.findViewById(ResourceIds2.map_list_item_type);
            if (v != null) {
                if (MainApplication.getInstance().getMapManager() != null) {
                    TextView tv = (TextView) v;
                    tv.setText(MainApplication.getInstance().getMapManager().getMapShortnameFromMaptype(tileBundle.maptype));
                }
            }
        }
        
    }

   }
