/*
 * Closes the map through the application, then runs the host activity's back action to leave the
 * map screen.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapExitClickListener implements DialogInterface.OnClickListener
{

	final MapActivity mapActivity;

	MapExitClickListener(MapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		MainApplication.getInstance().closeMap();

		mapActivity.getActivity().onBackPressed();
	}
}
