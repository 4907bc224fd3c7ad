/*
 * Keeps a POI row's check box in step with its Poi, found by the list position stored in the view
 * tag. The adapter's action view is shown while any POI is checked.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.CheckBox;

import com.talnevex.android.scout.core.Poi;

class PoiCheckBoxClickListener implements View.OnClickListener
{
	final PoiListAdapter adapter;

	PoiCheckBoxClickListener(PoiListAdapter poiListAdapter)
	{
		this.adapter = poiListAdapter;
	}

	@Override
	public void onClick(View v)
	{
		CheckBox cb = (CheckBox) v;
		// isChecked already holds the state after the click.
		if (!cb.isChecked())
		{
			boolean originallyChecked = false;

			int clickPosition = (Integer) v.getTag();
			Poi c = (Poi) adapter.pois.get(clickPosition);
			c.setPoiChecked(false);

			// The action view is hidden only when no POI in the list is still checked, e.g. when
			// the one checked entry out of three is cleared.
			for (Object entry : adapter.pois)
			{
				Poi poi = (Poi) entry;
				originallyChecked = originallyChecked || poi.getPoiChecked();
			}

			if (!originallyChecked)
			{
				if (adapter.actionView != null)
				{
					adapter.actionView.setVisibility(View.GONE);
				}
			}

		}
		else
		{
			if (adapter.actionView != null)
			{
				adapter.actionView.setVisibility(View.VISIBLE);
			}

			int clickPosition = (Integer) v.getTag();
			Poi c = (Poi) adapter.pois.get(clickPosition);
			c.setPoiChecked(true);
		}
	}
}
