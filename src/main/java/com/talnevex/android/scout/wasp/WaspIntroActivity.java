/*
 * Shows the wasp intro screen and connects its replay and record buttons to listeners that hold
 * this activity so they can close it. Opening the screen also records in the application singleton
 * that the intro was displayed.
 */
package com.talnevex.android.scout.wasp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.talnevex.android.scout.scoutlib.LayoutIds;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.ResourceIds2;

public class WaspIntroActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(LayoutIds.activity_wasp_intro);
				
		Button buttonRepay = (Button)this.findViewById(ResourceIds2.buttonWaspIntroReplay);
		buttonRepay.setOnClickListener(new WaspReplayClickListener(this));
		Button buttonRecord = (Button)this.findViewById(ResourceIds2.buttonWaspIntroRecord);
		buttonRecord.setOnClickListener(new WaspRecordClickListener(this));
		
		// Set on every creation, even if the user leaves without pressing either button.
		MainApplication.getInstance().setWaspIntroShown(true);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();		
	}
}
