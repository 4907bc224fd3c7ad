/*
 * Centers the map on a catalog item. It takes the center of the item's bounds and switches the map
 * display setting. It then opens a new map fragment that carries the position as arguments, or
 * flies an existing one there. Finally it clears the download list selection and checks the map
 * menu entry.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.talnevex.android.scout.map.MapCatalogItem;

class MapCenterClickListener implements View.OnClickListener
{
	final DownloadFragment owner;
	final MapCatalogItem mapView;

	MapCenterClickListener(DownloadFragment owner, MapCatalogItem mapView)
	{
		this.owner = owner;
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v)
	{
		RectF rect = mapView.getBounds();

		// Items without bounds do nothing, not even the preference write.
		if (rect != null)
		{
			SharedPreferences configuration = PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
			SharedPreferences.Editor work = configuration.edit();

			work.putString("settings_map_display", "O");
			work.apply();

			// The x axis of the bounds holds longitude and the y axis latitude.
			double longitude = rect.centerX();
			double latitude = rect.centerY();

			Bundle params = new Bundle();

			// Only a MainActivity host opens the map; any other host gets just the preference
			// change.
			if (owner.getActivity() instanceof MainActivity)
			{
				MapActivity fragment = (MapActivity) owner.getActivity().getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
				MainActivity mainActivity = (MainActivity) owner.getActivity();

				// A new fragment reads the position from its arguments; an existing one is moved
				// with flyTo and then shown again.
				if (fragment == null)
				{
					MapActivity newFragment = new MapActivity();

					params.putString("Action", "com.talnevex.android.scout.takwak.CenterMapToPosition");
					params.putDouble("com.talnevex.android.scout.Longitude", longitude);
					params.putDouble("com.talnevex.android.scout.Latitude", latitude);

					newFragment.setArguments(params);

					mainActivity.showFragment(newFragment, "MAP_FRAGMENT", StringResources.title_map, false, true, true);
				}
				else
				{
					fragment.flyTo(longitude, latitude);

					mainActivity.showFragment(fragment, "MAP_FRAGMENT", StringResources.title_map, false, true, false);
				}

				owner.setSelectedId(-1L);

				mainActivity.getNavigationView().setCheckedItem(ResourceIds2.karte);
			}
		}

	}
}
