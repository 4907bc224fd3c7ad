package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.ImageView;

import com.talnevex.android.scout.core.GuidanceHint;

class HideNavigationImageTask implements Runnable
{
	HideNavigationImageTask(MapActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		if(activity.guidanceHint == GuidanceHint.OnTrack)
		{
			ImageView image = (ImageView) activity.rootView.findViewById(ResourceIds2.navigation_instruction_image);

			if(image != null)
			{
				image.setVisibility(View.GONE);
			}
		}
	}
	
	final MapActivity activity;
}
