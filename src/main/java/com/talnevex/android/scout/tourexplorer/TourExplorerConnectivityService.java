/*
 * Android service that runs one data exchange in the background and mirrors its progress in a
 * single notification. onStartCommand either handles the cancel action or creates the
 * TourExplorerConnectivity, registers itself as a listener and starts the exchange with the code
 * from the intent. The connectivity calls back into the listener methods, which set the exchange
 * state in MainApplication and post notification 3129, each post replacing the previous one. The
 * service stops itself after map info arrives, or after a disconnect that interrupts an unfinished
 * exchange. Bound clients add their own listeners through addListener.
 */
package com.talnevex.android.scout.tourexplorer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.scoutlib.StringResources;

import java.net.DatagramSocket;
import java.net.Socket;
import java.text.DecimalFormat;

public class TourExplorerConnectivityService extends Service implements TourExplorerListener
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	private DatagramSocket			datagramSocket	= null;
	private Socket					socket			= null;
	private String					connectedAddress = null;
	private TourExplorerConnectivity		connectivity		= null;
	/**
	 * showProgressIndicator, showReceivedMapInfo and disconnect build a new builder;
	 * updateProgressIndicator reuses the last one, so it must follow one of those calls or it
	 * throws NullPointerException.
	 */
	private NotificationCompat.Builder	notificationBuilder;
	private final IBinder			binder			= new TourExplorerBinder(this);
	/**
	 * Reset on every start and set when map info arrives, so a later disconnect counts as a normal
	 * end.
	 */
	private boolean					mapInfoReceived = false;
	/**
	 * Set when progress starts, and cleared by a disconnect that does not count as an
	 * interruption.
	 */
	private boolean					exchanging 		= false;
	/**
	 * Set by the cancel action and cleared when new progress starts; while it is true, progress
	 * and map info callbacks post nothing.
	 */
	private boolean					cancelled		= false;

	// ---------------------------------------------------------
	// METHODS
	/**
	 * Registers the listener at the connectivity, creating the connectivity if needed.
	 */
	public void addListener(TourExplorerListener exchangeListener)
	{
		if (connectivity == null)
		{
			connectivity = new TourExplorerConnectivity();
		}
		if (connectivity != null)
		{
			connectivity.addListener(exchangeListener);
		}
	}

	/**
	 * Errors post no notification here; the connectivity still notifies MainApplication of them.
	 */
	@Override
	public void connectionError()
	{
	}

	@Override
	public void disconnect()
	{
		Logger.log("TECService", "disconnect ");
		// TourExplorerConnectivity calls listeners before clearing its own flag, so isConnected
		// still reflects the session. After a cancel, disConnect has already cleared it and
		// cancelled is true, so that path only resets exchanging.
		if (exchanging && !mapInfoReceived && isConnected() && !cancelled)
		{
			MainApplication.getInstance().setExchangeState(0);
			long when = System.currentTimeMillis();
			notificationBuilder = new NotificationCompat.Builder(this)
				.setWhen(when)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(StringResources.te_exchange_notification_title));
			String title = this.getString(StringResources.te_exchange_notification_title);
			String text = getString(StringResources.te_exchange_notification_disconnect);
			Intent notificationIntent;
			// Tapping the notification opens MainActivity or MapActivity, depending on the
			// application setting; CLEAR_TOP closes activities above an existing instance.
			if (!MainApplication.getInstance().useMapActivity())
			{
				notificationIntent = new Intent(this, MainActivity.class);
			}
			else
			{
				notificationIntent = new Intent(this, MapActivity.class);
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With request code 0 and no flags, getActivity returns any existing PendingIntent
			// whose intent matches ignoring extras, and keeps that PendingIntent's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notificationBuilder.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent); 
			((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(3129, notificationBuilder.build());
			// stopSelf leads to onDestroy, which unregisters this service from the connectivity.
			stopSelf();
		}
		else
		{
			exchanging = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the connectivity without disconnecting it, so a later start creates a fresh one.
		if (connectivity != null)
		{
			connectivity.removeListener(this);
			connectivity = null;
		}
	}

	public void removeListener(TourExplorerListener exchangeListener)
	{
		if (connectivity != null)
		{
			connectivity.removeListener(exchangeListener);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent arrives when the system restarts a sticky service; returning
		// START_NOT_STICKY here means it will not be restarted again if killed.
		if (intent == null)
		{
			return Service.START_NOT_STICKY;
		}
		String action = intent.getAction();
		if ("com.talnevex.android.scout.TourExplorerDataExchangeCancel".equals(action))
		{
			// Set before disConnect so that the disconnect callback it triggers, and any later
			// progress or map info, posts nothing.
			cancelled = true;
			if (connectivity != null)
			{
				connectivity.disConnect();
			}
		}
		else
		{
			Logger.log("TECService", "start connection");
			if (connectivity == null)
			{
				connectivity = new TourExplorerConnectivity();
			}
			// A missing extra gives -1, which is passed on unchanged.
			int tecode = intent.getIntExtra("com.talnevex.android.scout.TourExplorerCode", -1);
			// addListener ignores duplicates, so repeated starts register this service only once.
			connectivity.addListener(this);
			mapInfoReceived = false;
			connectivity.doExchange(tecode);
		}
		return Service.START_STICKY;
	}

	@Override
	public void showProgressIndicator(boolean start)
	{
		// Only start=true has an effect; false is ignored.
		if (start)
		{
			exchanging = true;
			cancelled = false;
			MainApplication.getInstance().setExchangeState(2);
			Logger.log("TECService", "showProgressIndicator ");
			long when = System.currentTimeMillis();
			notificationBuilder = new NotificationCompat.Builder(this)
				.setWhen(when)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(StringResources.te_exchange_notification_title));
			String title = this.getString(StringResources.te_exchange_notification_title);
			String percenttext = "0%";
			String text = getString(StringResources.te_exchange_notification_ongoing) + " " + percenttext;
			Intent notificationIntent;
			if (!MainApplication.getInstance().useMapActivity())
			{
				notificationIntent = new Intent(this, MainActivity.class);
			}
			else
			{
				notificationIntent = new Intent(this, MapActivity.class);
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// These extras mark the opened activity as launched from the exchange notification.
			notificationIntent.putExtra("com.talnevex.android.scout.TourExplorerDataExchange", true);
			notificationIntent.putExtra("com.talnevex.android.scout.Notification", true);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notificationBuilder.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent); 
			((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(3129, notificationBuilder.build());
		}
	}

	@Override
	public void showReceivedMapInfo(String name, double longitude, double latitude, long tileBundleID)
	{
		if (!cancelled)
		{
			Logger.log("TECService", "showReceivedMapInfo " + name);
			MainApplication.getInstance().setExchangeState(0);
			mapInfoReceived = true;
			long when = System.currentTimeMillis();
			notificationBuilder = new NotificationCompat.Builder(this)
				.setWhen(when)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(StringResources.te_exchange_notification_title));
			String title = this.getString(StringResources.te_exchange_notification_title);
			String text = getString(StringResources.te_exchange_notification_finished);
			Intent notificationIntent;
			if (!MainApplication.getInstance().useMapActivity())
			{
				notificationIntent = new Intent(this, MainActivity.class);
			}
			else
			{
				notificationIntent = new Intent(this, MapActivity.class);
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The action makes this intent differ from the progress intent, and the extras carry
			// the map position and tile bundle id.
			notificationIntent.setAction("com.talnevex.android.scout.takwak.CenterMapToPosition");
			notificationIntent.putExtra("com.talnevex.android.scout.Longitude", longitude);
			notificationIntent.putExtra("com.talnevex.android.scout.Latitude", latitude);
			notificationIntent.putExtra("com.talnevex.android.scout.TileBundleID", tileBundleID);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notificationBuilder.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent); 
			((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(3129, notificationBuilder.build());
			stopSelf();
		}
	}

	@Override
	public void updateProgressIndicator(float progress)
	{
		if (!cancelled)
		{
			String title = this.getString(StringResources.te_exchange_notification_title);
			// The pattern ### keeps no fraction digits. For example, progress 0.456 becomes 45.6,
			// which rounds to 46 under the default HALF_EVEN mode and is shown as 46%.
			DecimalFormat df = new DecimalFormat("###");
			String percenttext = df.format(progress * 100.f) + "%";
			// The percentage is appended with no space, unlike the 0% text that
			// showProgressIndicator adds with a space.
			String text = getString(StringResources.te_exchange_notification_ongoing) + percenttext;
			Intent notificationIntent;
			if (!MainApplication.getInstance().useMapActivity())
			{
				notificationIntent = new Intent(this, MainActivity.class);
			}
			else
			{
				notificationIntent = new Intent(this, MapActivity.class);
			}
			notificationIntent.putExtra("com.talnevex.android.scout.TourExplorerDataExchange", true);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notificationBuilder.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent); 
			((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(3129, notificationBuilder.build());
		}
	}
	
	public boolean isConnected()
	{
		if (connectivity == null)
		{
			return false;				
		}
		return connectivity.getConnected();
	}
}
