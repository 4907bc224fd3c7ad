/*
 * A list fragment showing the map store's countries, each with a flag bitmap, a name and a key
 * read from three parallel string arrays. Without the web shop, clicking a country opens
 * RegionListFragment inside MainActivity. With the web shop, it records a tracker event and opens
 * the country's shop URL with a VIEW intent. onCreate also switches to VoucherFragment when the
 * activity's intent has the application/mmvoucher MIME type.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the countries of the map store with their flags.
 */
public class ImageCache extends ListFragment {

    /**
     * Index i of the keys, names and flags arrays describes one country. Flags are drawable names,
     * resolved with getIdentifier against the app package. The loop runs over keys, so a shorter
     * names or flags array throws ArrayIndexOutOfBoundsException, and all three arrays must match
     * in length and order.
     */
    private ArrayList<MapImageEntry> loadCountries() {
        ArrayList<MapImageEntry> entries = new ArrayList<MapImageEntry>();
        Resources resources = MainApplication.getInstance().getResources();
        String keys[] = resources.getStringArray(ArrayResourceIds.country_list_keys);
        String names[] = resources.getStringArray(ArrayResourceIds.country_list_names);
        String flags[] = resources.getStringArray(ArrayResourceIds.country_list_flags);
        for (int i = 0; i < keys.length; i++) {
            int identifier = resources.getIdentifier(flags[i], "drawable", getActivity().getPackageName());
            entries.add(new MapImageEntry(this, BitmapFactory.decodeResource(getResources(), identifier), names[i], keys[i]));
        }

        return entries;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setListAdapter(new MapStoreCountryAdapter(getActivity(), loadCountries()));
        getActivity().getIntent();
        // Voucher intents switch to VoucherFragment only when the host is MainActivity.
        if ("application/mmvoucher".equals(getActivity().getIntent().getType()))
            if (getActivity() instanceof MainActivity) {
                MainActivity mainactivity = (MainActivity) getActivity();
                mainactivity.showFragment(new VoucherFragment(), "VOUCHER_FRAGMENT", StringResources.btnSettings, false, true, false);
            }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        return layoutinflater.inflate(LayoutIds.default_list, viewgroup, false);
    }

    @Override
    public void onListItemClick(ListView listview, View view, int i, long l) {
        MapImageEntry mapimageentry = (MapImageEntry) listview.getItemAtPosition(i);
        // Without the web shop, an existing fragment tagged STORE_REGION is shown again as it is.
        // Only a newly created fragment gets title and RegionId arguments, taken from the entry's
        // name and path.
        if (!MainApplication.getInstance().useWebShop()) {
            RegionListFragment regionlistfragment = null;
            Bundle bundle = new Bundle();
            if (getActivity() instanceof MainActivity) {
                regionlistfragment = (RegionListFragment) getActivity().getSupportFragmentManager().findFragmentByTag("STORE_REGION");
                MainActivity mainactivity = (MainActivity) getActivity();
                if (regionlistfragment == null) {
                    regionlistfragment = new RegionListFragment();
                    bundle.putString("title", mapimageentry.name);
                    bundle.putString("com.talnevex.android.scout.RegionId", mapimageentry.path);
                    regionlistfragment.setArguments(bundle);
                    mainactivity.showFragment(regionlistfragment, "STORE_REGION", StringResources.title_map_store, true, false, false);
                } else {
                    mainactivity.showFragment(regionlistfragment, "STORE_REGION", StringResources.title_map_store, true, false, false);
                }
            }
        } else {
            // The map type stays null when there is no map manager, and it is passed to the
            // tracker as it is.
            String s = null;
            if (MainApplication.getInstance().getMapManager() != null)
                s = MainApplication.getInstance().getMapManager().getMapTypeFromCountryId(mapimageentry.path);
            if (mapimageentry.path != null) {
                Intent intent = new Intent("android.intent.action.VIEW");
                MainApplication.getInstance().getTracker().trackShopCountry(mapimageentry.path, s);
                Resources resources = MainApplication.getInstance().getResources();
                String keys[] = resources.getStringArray(ArrayResourceIds.country_list_keys);
                String urls[] = resources.getStringArray(ArrayResourceIds.mm_shop_url_country);
                // The entry's path is matched against country_list_keys, and the URL at the same
                // index of mm_shop_url_country is opened. For example, a path at keys index 3
                // opens urls[3]. Keys beyond the end of the URL array are skipped.
                for (int j = 0; j < keys.length; j++)
                    if (mapimageentry.path.equals(keys[j]) && j < urls.length) {
                        Uri uri = Uri.parse(urls[j]);
                        intent.setData(Uri.parse(uri.buildUpon().build().toString()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }

            }
        }
    }

    /**
     * Pause and resume keep the application's foreground flag and current activity in step with
     * this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainApplication.getInstance().setInForeground(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication.getInstance().setCurrentActivity(getActivity());
        MainApplication.getInstance().setInForeground(true);
        MainApplication.getInstance().updateDownloadState();
    }
}
