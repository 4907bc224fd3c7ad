/*
 * Broadcast receiver that writes a tacho field's title, value and unit into one of two
 * title/value/unit view triples on the map screen, picked by the fieldIndex extra. With a unit,
 * the value is right-aligned and the unit view is given weight 2 to fill its share of the row.
 * With an empty unit, the value is centred and the unit view wraps empty text.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * BroadcastReceiver to update the tacho field views
 */

class TachoFieldReceiver extends BroadcastReceiver 
{
    TachoFieldReceiver(MapActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	// A missing index defaults to -1, which matches no case, so the views stay null and
    	// nothing is updated; the same holds for any index other than 0 or 1.
    	int fieldIndex = intent.getIntExtra("fieldIndex", -1);
    	String shortTitle = intent.getStringExtra("shortTitle");
    	String unit = intent.getStringExtra("unit");
    	String value = intent.getStringExtra("value");
    	
    	TextView titleView = null;
    	TextView valueView = null;
    	TextView unitView = null;
    	
    	switch(fieldIndex)
    	{
    	case 0:
    		titleView = (TextView) activity.rootView.findViewById(ResourceIds2.tachoFieldTitleMap01);
    		valueView = (TextView) activity.rootView.findViewById(ResourceIds2.tachoFieldValueMap01);
    		unitView = (TextView) activity.rootView.findViewById(ResourceIds2.tachoFieldUnitMap01);
    		break;
    	    		
    	case 1:
    		titleView = (TextView) activity.rootView.findViewById(ResourceIds2.tachoFieldTitleMap02);
    		valueView = (TextView) activity.rootView.findViewById(ResourceIds2.tachoFieldValueMap02);
    		unitView = (TextView) activity.rootView.findViewById(ResourceIds2.tachoFieldUnitMap02);
    		break;
    	}
    	
    	// All three views must be found; if the layout lacks any of them, the broadcast is
    	// ignored.
    	if(titleView != null && valueView != null && unitView != null)
    	{
    		titleView.setText(shortTitle);
    		// Only a non-empty unit takes this branch; for example, "km/h" shows right-aligned
    		// beside the value, while "" centres the value alone.
    		if(!unit.equalsIgnoreCase(""))
    		{
            	valueView.setText(value);
            	valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            	// These LinearLayout parameters assume the unit view sits in a LinearLayout, where
            	// weight 2.0 gives it a share of the row's spare space.
            	unitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
            	unitView.setText(unit);
    		}
    		else
    		{
            	valueView.setText(value);
            	valueView.setGravity(Gravity.CENTER);
            	// Wrap-content with no weight shrinks the empty unit view, so the centred value
            	// gets the row.
            	unitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	unitView.setText("");
    		}	    		    		
    	}
    }
    
    final MapActivity activity;
}
