/*
 * Opens the settings from the map menu and drives the preference list as a user would, by clicking
 * list rows and dialog items. click finds a preference's row by identity in the list adapter and
 * fails the test with the key when there is no such row. choose clicks the row, then an item of
 * the list dialog that opens. One test checks that unit and recording choices reach the shared
 * preferences, the static Settings parameters and the preference summaries. The other opens the
 * about page and then the help page.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The settings from the map menu store their choices; about and help open from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScoutTestSupport {

	/**
	 * Set by openSettings, so openSettings must run before anything reads it.
	 */
	private ContainerActivity settings;

	private SettingsFragment2 openSettings() {
		startScout(null);
		map().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		// The menu item starts ContainerActivity with startActivity. Building it from that intent
		// and idling lets the settings fragment attach to flContent.
		settings = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		return (SettingsFragment2) settings.getSupportFragmentManager().findFragmentById(R.id.flContent);
	}

	private static void click(SettingsFragment2 screen, String key) {
		ListView list = (ListView) screen.getView().findViewById(android.R.id.list);
		Preference preference = screen.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by reference to the Preference object. A preference removed from
			// the screen has no row, so the loop ends and fail reports its key.
			if (list.getAdapter().getItem(i) == preference) {
				// performItemClick goes through the list's click listener as a tap would, and
				// idle() delivers what that click posts.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail(key);
	}

	private static void choose(SettingsFragment2 screen, String key, int item) {
		click(screen, key);
		// The latest dialog is the list dialog the click just opened. clickOnItem selects by
		// index.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void settingsStoreUnitsAndRecordingMode() {
		SettingsFragment2 screen = openSettings();
		assertEquals(settings.getString(R.string.btnSettings), settings.getTitle());
		// Choosing item 1 updates three places: the stored preference, the preference's summary,
		// and the unit labels returned by the static Settings.
		choose(screen, "settings_common_units", 1);
		assertEquals("U", PreferenceManager.getDefaultSharedPreferences(settings).getString("settings_common_units", null));
		assertEquals("Imperial", screen.findPreference("settings_common_units").getSummary());
		assertEquals("yd", Settings.getUnitLabel(0));

		choose(screen, "settings_common_record", 2);
		assertEquals("D", ((ListPreference) screen.findPreference("settings_common_record")).getValue());
		assertEquals("2", Settings.getParameterString("RecordingMode"));
		// With recording mode D, the _s interval preference disappears from the screen while the
		// _m one stays.
		assertNull(screen.findPreference("settings_common_record_value_s"));
		choose(screen, "settings_common_record_value_m", 3);
		// Item 3 of the distance list stores 50 as the RecordingDistanceInterval parameter, and
		// the summary shows it with the metre unit.
		assertEquals("50", Settings.getParameterString("RecordingDistanceInterval"));
		assertEquals("50 m", screen.findPreference("settings_common_record_value_m").getSummary());
	}

	@Test
	public void aboutAndHelpOpen() throws Exception {
		SettingsFragment2 screen = openSettings();
		click(screen, "settings_about_display");
		TextView software = (TextView) settings.findViewById(R.id.textViewSoftwareText);
		assertTrue(software.getText().toString().startsWith(settings.getString(R.string.copyright_software)));
		assertTrue(software.getText().toString().contains("ORMLite"));
		assertEquals(settings.getString(R.string.copyright_data), ((TextView) settings.findViewById(R.id.textViewDataText)).getText());

		// Back returns to the settings list. The fragment is looked up again because the one held
		// in screen need not be the one now shown.
		settings.onBackPressed();
		idle();
		click((SettingsFragment2) settings.getSupportFragmentManager().findFragmentById(R.id.flContent), "settings_help_display");
		WebView page = (WebView) settings.findViewById(R.id.webPage);
		assertNotNull(page);
		// The help page is loaded from the assets. Opening help.html directly also proves the
		// asset exists, since open throws an IOException when it does not.
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		settings.getAssets().open("help.html").close();
	}
}
