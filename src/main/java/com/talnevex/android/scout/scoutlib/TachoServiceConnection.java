/*
 * Binding callbacks for the tacho fragment. On connect it takes the tracking service from the
 * binder, starts GPS location updates, and sets the fragment's fix flag if the application's
 * tracking service already has a fix. It then refreshes the menu button and status view and asks
 * the tacho to update every field. Last, it attaches the fragment's split-menu and tacho-field
 * listeners to their layouts, so those views get no listeners until the service connects. On
 * disconnect it only drops the service reference.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.LinearLayout;

/**
 * Defines callbacks for service binding, passed to bindService()
 */
class TachoServiceConnection implements ServiceConnection
{
	TachoServiceConnection(TachoFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public void onServiceConnected(ComponentName className, IBinder service) 
	{
        // We've bound to TrackingService, cast the IBinder and get TrackingService instance
    	TrackingBinder binder = (TrackingBinder) service;
    	// The cast requires the bound service to return a TrackingBinder; any other binder would
    	// throw ClassCastException.
    	fragment.trackingService = binder.getService();
    	
    	// Location updates start before the fix check and the field refresh that follow.
    	fragment.trackingService.getGpsDevice().startLocationUpdate();

    	// The fix is read from the application's tracking service, not the one just bound. This
    	// only ever sets gpsFixed to true; without a fix the existing value stays as it is.
    	if(MainApplication.getInstance().getTrackingService() != null && MainApplication.getInstance().getTrackingService().hasFix())
    	{
    		fragment.gpsFixed = true;
    	}
    	
    	fragment.updateMenuButton();
		fragment.updateStatusView();
        // Requesting every tacho field at once lets the fields show values right after binding.
        fragment.trackingService.getGpsTacho().fireUpdateAllTachoFields();
    	
        LinearLayout linearLayout1 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.menuSplitTop);
        LinearLayout linearLayout2 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.menuSplitBottom);
        
        // Both split-menu halves share the fragment's one click listener and one touch listener.
        linearLayout1.setOnClickListener(fragment.splitMenuClickListener);
        linearLayout2.setOnClickListener(fragment.splitMenuClickListener);
        linearLayout1.setOnTouchListener(fragment.splitMenuTouchListener);
        linearLayout2.setOnTouchListener(fragment.splitMenuTouchListener);
        
        // The lookups are used without null checks, so rootView must contain all six boxes and
        // both split layouts.
        LinearLayout tachoBox1 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.tachoFieldBox01);
        LinearLayout tachoBox2 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.tachoFieldBox02);
        LinearLayout tachoBox3 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.tachoFieldBox03);
        LinearLayout tachoBox4 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.tachoFieldBox04);
        LinearLayout tachoBox5 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.tachoFieldBox05);
        LinearLayout tachoBox6 = (LinearLayout) fragment.rootView.findViewById(ResourceIds2.tachoFieldBox06);
        
        // All six boxes share a single click listener from the fragment.
        tachoBox1.setOnClickListener(fragment.tachoFieldClickListener);
        tachoBox2.setOnClickListener(fragment.tachoFieldClickListener);
        tachoBox3.setOnClickListener(fragment.tachoFieldClickListener);
        tachoBox4.setOnClickListener(fragment.tachoFieldClickListener);
        tachoBox5.setOnClickListener(fragment.tachoFieldClickListener);
        tachoBox6.setOnClickListener(fragment.tachoFieldClickListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
    	// Only the service reference is cleared; the listeners and gpsFixed keep their values.
    	fragment.trackingService = null;
    }

	final TachoFragment fragment;
}
