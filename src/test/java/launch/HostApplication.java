package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.TrackingService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Robolectric host's part of service binding: a bound service of the app gets its real binder, as Android would
 * hand it out (Robolectric alone connects every binding to a null binder), and the media system plays the app's sounds
 * (Robolectric alone knows no media file). Set as the application in robolectric.properties.
 */
public class HostApplication extends MainApplication {

	@Override
	public void onCreate() {
		// Every media source is reported 2000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// a fresh process: the location provider singleton starts anew, without the listeners of another test's service
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(), "com.talnevex.android.scout.scoutlib.LocationProvider"), "instance", null);
		Intent intent = new Intent(this, TrackingService.class);
		// Registered before super.onCreate, so bindings made while the app starts already get this
		// service's binder.
		TrackingService service = Robolectric.buildService(TrackingService.class, intent).create().get();
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, TrackingService.class),
				service.onBind(intent));
		super.onCreate();
	}
}
