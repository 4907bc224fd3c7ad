/*
 * Turns incoming broadcast intents into calls on registered objects, choosing the target by exact
 * match on the intent action. Group actions are fanned out to every GroupEventListener in the
 * injected vector, with extras read from the intent and given defaults when missing. Update, alive
 * and screen on/off actions go to the injected GroupService, and MM_TEST runs a blocking product
 * preload. Callers must inject the listeners with setListeners and the service with setService
 * before broadcasts arrive, because onReceive drops every intent, service actions included, while
 * the listener vector is null or empty.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnevex.android.scout.map.AlphabeticProductLoader;
import com.talnevex.android.scout.map.MMTileBundle;

import java.util.Iterator;
import java.util.Vector;

public class GroupBroadcastReceiver extends BroadcastReceiver
{

	// ---------------------------------------------------------
	// MEMBER VARIABLES
	private Vector<GroupEventListener>	listeners;
	/**
	 * Target for update and screen actions; while it is null those actions are skipped silently.
	 */
	private GroupService				service	= null;

	// ---------------------------------------------------------
	// METHODS
	/**
	 * Test helper: loads the product list and blocks until it is loaded.
	 */
	private void preloadProducts()
	{

		new MMTileBundle();
		AlphabeticProductLoader apl = new AlphabeticProductLoader();
		apl.loadProducts("tk50", "de", 0, -1, null);
		// Polls every 100 ms until the loader reports completion, so the calling thread stays
		// blocked for the whole load; an interrupt only ends the current sleep and polling goes
		// on.
		while (!apl.isLoaded())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{

			}
		}
	}

	// ---------------------------------------------------------

	public void setListeners(Vector<GroupEventListener> listeners)
	{
		if (this.listeners == null)
		{
			this.listeners = new Vector<GroupEventListener>();
		}
		this.listeners = listeners;
	}

	public void setService(GroupService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		// The intent must carry an action, since a null action makes the first equals call throw
		// NullPointerException.
		String action = intent.getAction();

		// These checks run before any action is examined, so with no listeners even service
		// actions such as SCREEN_OFF are dropped.
		if (listeners == null)
		{
			return;
		}

		if (listeners.isEmpty())
		{
			return;
		}

		// One fail-fast Vector iterator serves whichever branch matches; a listener that adds or
		// removes listeners inside its callback makes the next next() call throw
		// ConcurrentModificationException.
		Iterator<GroupEventListener> ri = listeners.iterator();

		if (action.equals("com.fgmicrotec.mobile.android.groupapp.FormGroupRes"))
		{
			// A missing ErrorID reads as 0 and is autoboxed into the Integer parameter.
			int ErrorID = intent.getIntExtra("ErrorID", 0);
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onFormGroupResult(ErrorID);
			}
		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.GroupEndInd"))
		{
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onGroupEnd();
			}
		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.NavigateToMemberReq"))
		{
			// MemberID is null when the extra is absent and is passed on unchanged, unlike the
			// UpdateAvatar branch.
			final String memberID = intent.getStringExtra("MemberID");

			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();

				er.onNavigateToMember(memberID);
			}
		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.NavigateToLocationReq"))
		{
			// Missing coordinates default to 0.0f, so listeners cannot tell an absent extra from a
			// real zero.
			float latitude = intent.getFloatExtra("Latitude", 0.0f);
			float longitude = intent.getFloatExtra("Longitude", 0.0f);

			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onNavigateToLocation(latitude, longitude);
			}
		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.StopNavigationReq"))
		{
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onStopNavigation();
			}

		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.UpdateMember"))
		{
			final String memberID = intent.getStringExtra("MemberID");

			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();

				er.onUpdateMember(memberID);
			}

		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.UpdateAvatar"))
		{
			final String memberID = intent.getStringExtra("MemberID");

			// Without a member id, no listener hears of the avatar update.
			if (memberID == null)
			{
				return;
			}

			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();

				er.onUpdateAvatar(memberID);
			}

		}

		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.GetTrackReq"))
		{
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onGetTrack();
			}

		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.GetPoiReq"))
		{
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onGetPoi();
			}

		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.GetLocationReq"))
		{
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onGetLocation(context);
			}

		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.GetLocationCancelReq"))
		{
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onGetLocationCancel();
			}

		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.ObjectReceivedInd"))
		{
			// FileURL may be null, and ObjectType defaults to 0 when absent.
			String fileneURL = intent.getStringExtra("FileURL");
			int mType = intent.getIntExtra("ObjectType", 0);

			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onObjectReceived(fileneURL, mType);
			}
		}
		else if (action.equals("com.talnevex.android.scout.takwak.StartUpdate"))
		{
			if (service != null)
			{
				service.startLocationUpdates();
			}

		}
		else if (action.equals("com.talnevex.android.scout.takwak.StopUpdate"))
		{
			if (service != null)
			{
				service.stopLocationUpdates();
			}

		}
		else if (action.equals("com.talnevex.android.scout.takwak.DNWIsAlive"))
		{
			if (service != null)
			{
				service.requestNavigationUpdate();
			}

		}
		else if (action.equals("android.intent.action.SCREEN_OFF"))
		{
			if (service != null)
			{
				service.onScreenOff();
			}
		}
		else if (action.equals("android.intent.action.SCREEN_ON"))
		{
			if (service != null)
			{
				service.onScreenOn();
			}
		}
		else if (action.equals("MM_TEST"))
		{
			preloadProducts();
		}
		else if (action.equals("com.fgmicrotec.mobile.android.groupapp.CleanupDatabaseRes"))
		{
			int ErrorID = intent.getIntExtra("ErrorID", 0);
			while (ri.hasNext())
			{
				final GroupEventListener er = (GroupEventListener) ri.next();
				er.onCleanupDatabase(ErrorID);
			}
		}
	}
}
