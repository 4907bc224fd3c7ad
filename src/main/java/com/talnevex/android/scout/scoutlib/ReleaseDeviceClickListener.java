/*
 * Button handler that saves the login fragment's credentials and then asks the cloud
 * synchronization singleton to release the device, in that order.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.core.CloudSynchronization;

class ReleaseDeviceClickListener implements View.OnClickListener 
{
	ReleaseDeviceClickListener(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) 
	{
    	fragment.saveCredentials();		
		CloudSynchronization.getInstance().releaseDevice();
	}
	
	final LoginFragment fragment;
}
