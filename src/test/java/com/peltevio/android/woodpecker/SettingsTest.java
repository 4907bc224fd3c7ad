/*
 * Drives three settings buttons against the test server. The login check stores the user's
 * organisation id, stakeholder id and role name. The partner load stores stakeholders by role name
 * together with their acres. The mode reset clears the app mode and restarts the launcher. click
 * finds a preference's row in the list adapter by identity and clicks that row, because
 * preferences are shown as list rows.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.preferences.SettingsActivity;
import com.prirenix.android.woodlib.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings check the login, load the partners and reset the app mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends WaspTestSupport {

	/**
	 * If no row holds the key's preference, nothing is clicked and the caller's wait runs out.
	 */
	private static void click(SettingsActivity settings, String key) {
		ListAdapter rows = settings.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == settings.findPreference(key)) {
				shadowOf(settings.getListView()).performItemClick(i);
			}
		}
	}

	@Test
	public void loginIsCheckedPartnersLoadedAndModeReset() throws Exception {
		startServer(0, "woodscout");
		server.stakeholders.add(new JSONObject().put("id", 3).put("name", "Holz Huber").put("shortname", "HH").put("rolename", "Abnehmer"));
		server.stakeholders.add(new JSONObject().put("id", 5).put("name", "Sepp Maier").put("rolename", "Landwirt").put("phone", "0815")
				.put("acres", new JSONArray().put(new JSONObject().put("acreName", "Hinterfeld").put("acreNumber", 12))));
		MainActivity home = home("woodscout");
		home.findViewById(R.id.btnSettings).performClick();
		final SettingsActivity settings = next(home, SettingsActivity.class);

		click(settings, "pref_check_login_data_button");
		// 42, 7 and Händler come from the user entry that startServer registers for the stored
		// user name and password. The check answers in the background.
		await(() -> prefs().getLong("pref_user_stakeholder_org_id_key", 0) == 42);
		assertEquals(7, prefs().getLong("pref_user_stakeholder_id_key", 0));
		assertEquals("Händler", prefs().getString("pref_user_stakeholder_role_name_key", ""));

		click(settings, "pref_load_stakeholders_button");
		// The load ends with a toast, so its text marks the moment the database has been filled.
		await(() -> "Partner erfolgreich geladen.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Holz Huber", Repository.getStakeholders("Abnehmer").get(0).getName());
		List<Stakeholder> farmers = Repository.getStakeholders("Landwirt");
		// The acres nested inside the partner's JSON are stored and read back with the partner.
		assertEquals("Hinterfeld", farmers.get(0).getAcresList().get(0).getAcreName());

		click(settings, "pref_reset_appmode_button");
		// The reset stores an empty string. The default of null would show if the key had been
		// removed instead.
		assertEquals("", prefs().getString("pref_appmode_key", null));
		assertTrue(home.isFinishing());
		// The restarted launcher shows the request code field, the screen the app shows without a
		// mode.
		MainActivity restarted = next(settings, MainActivity.class);
		assertTrue(restarted.findViewById(R.id.requestCodeEditText) != null);
	}
}
