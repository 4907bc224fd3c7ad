package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: runs a launcher of the manifest (system property "launcher", by default the WASP home)
 * from its launcher intent in the Robolectric host and prints what its first screen shows
 * (visible texts and the dialogs open over it).
 * Run with: mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher=class]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Without the system property, the WASP home is launched.
		String name = System.getProperty("launcher", "com.peltevio.android.woodpecker.MainActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent launch = null;
		// Only a launcher activity of this package's manifest is accepted; any other name ends the
		// run with an exception naming it.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo.name.equals(name)) {
				launch = new Intent(intent).setClassName(info.activityInfo.packageName, name);
			}
		}
		if (launch == null) {
			throw new IllegalArgumentException("no launcher " + name + " in the manifest");
		}
		// the device's storage card is there, as on a phone
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StringBuilder out = new StringBuilder();
		// A dialog still showing over the next screen is printed only once.
		Set<Dialog> printed = new HashSet<>();
		// a splash screen hands on to the next screen: follow the activities each screen starts
		for (int i = 0; i < 3 && launch != null; i++) {
			// A class that is not an Activity fails here with a ClassCastException.
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			// Runs 3 seconds of main-looper time, so delayed posts such as a splash timer fire
			// before the texts are read.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			out.append("== Screen of " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")\n");
			texts(activity.getWindow().getDecorView(), out);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Dialogs already dismissed are left out.
				if (dialog.isShowing() && printed.add(dialog)) {
					out.append("== Dialog\n");
					texts(dialog.getWindow().getDecorView(), out);
				}
			}
			// Only the next started activity is followed; null ends the loop, which otherwise
			// stops after three screens.
			launch = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		System.out.println(out);
	}

	/**
	 * Walks the views depth first; a view that is not VISIBLE is skipped with its whole subtree.
	 * Buttons and edit fields are TextViews and print too; empty text falls back to the hint in
	 * brackets, e.g. "EditText: [Name]", and a view with neither prints nothing.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (shown.length() > 0) {
				out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
