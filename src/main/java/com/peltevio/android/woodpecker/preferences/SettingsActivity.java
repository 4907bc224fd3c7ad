/*
 * Settings screen that fills the species choice from the Species enum and wires three buttons. Two
 * of the buttons fetch stakeholder data. download keeps in parseParam what the later parsing is
 * for, DownloadService reports to onDownloadFinishedSuccessfully, which starts JSONParser with
 * that value, and onParsingFinishedSuccessfully then stores the user's stakeholder or just reports
 * success. The third button clears the app mode and restarts MainActivity.
 */
package com.peltevio.android.woodpecker.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.MainActivity;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.interfaces.DownloadFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONParserFinishedListener;
import com.peltevio.android.woodpecker.services.DownloadService;
import com.peltevio.android.woodpecker.services.JSONParser;
import com.peltevio.android.woodpecker.services.TempDataService;

public class SettingsActivity extends PreferenceActivity implements DownloadFinishedListener, JSONParserFinishedListener {

	// "user_stakeholder" beim Prüfen der Anmeldedaten, "stakeholders" beim Laden der Partner
	private String parseParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findPreference, which only finds preferences already added from the XML.
		addPreferencesFromResource(R.xml.preferences);

		// die Holzarten zur Auswahl kommen aus dem Enum: angezeigt wird der Name, gespeichert der Schlüssel
		Species[] species = Species.values();
		String[] entries = new String[species.length];
		String[] values = new String[species.length];
		// Entries and values share an index, so the name shown at i saves the enum key at i.
		for (int i = 0; i < species.length; i++) {
			entries[i] = species[i].getDisplayName();
			values[i] = species[i].name();
		}
		// The preference with this key must be a MultiSelectListPreference, or the cast throws.
		MultiSelectListPreference speciesPref = (MultiSelectListPreference) findPreference("pref_key_species");
		speciesPref.setEntries(entries);
		speciesPref.setEntryValues(values);

		findPreference("pref_check_login_data_button").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Both buttons call the same stakeholders service; only the parameter differs, and
				// the parse key decides how the result is handled.
				download("user_stakeholder", "me");
				return true;
			}
		});
		findPreference("pref_load_stakeholders_button").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				download("stakeholders", "");
				return true;
			}
		});
		findPreference("pref_reset_appmode_button").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				resetAppmode();
				return true;
			}
		});
	}

	private void download(String parseParam, String parameter) {
		// Set before the download starts, because the callbacks read it when the download ends.
		this.parseParam = parseParam;
		new DownloadService(this, null, this).execute("stakeholders", parameter);
	}

	private void resetAppmode() {
		// commit writes synchronously, so the restarted MainActivity already reads an empty app
		// mode.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_appmode_key", "").commit();
		MainActivity main = MainActivity.getInstance();
		// The running MainActivity is finished so that only the new one remains.
		if (main != null) {
			main.finish();
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onDownloadFinishedSuccessfully(Context context) {
		// Parsing starts only after a successful download, using the key set by the button.
		new JSONParser(this, this).execute(parseParam);
	}

	@Override
	public void onDownloadFinishedWithError(Context context, String error) {
		Toast.makeText(this, "Download fehlgeschlagen: " + error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onParsingFinishedSuccessfully(Context context, String message) {
		if ("user_stakeholder".equals(parseParam)) {
			// Reads the stakeholder from TempDataService and copies its fields into the default
			// preferences.
			Stakeholder sh = TempDataService.getCurrentStakeholder();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putLong("pref_user_stakeholder_id_key", sh.getId());
			editor.putString("pref_user_stakeholder_name_key", sh.getName());
			editor.putString("pref_user_stakeholder_short_name_key", sh.getShortName());
			editor.putString("pref_user_stakeholder_role_name_key", sh.getRoleName());
			editor.putLong("pref_user_stakeholder_org_id_key", sh.getOrgId());
			editor.putLong("pref_user_stakeholder_producer_number", sh.getProducerNumber());
			editor.commit();
			Toast.makeText(this, "Anmeldung erfolgreich: " + sh.getName(), Toast.LENGTH_LONG).show();
		} else {
			// Reached for any key other than user_stakeholder, which here means the partner list.
			Toast.makeText(this, "Partner erfolgreich geladen.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onParsingFinishedWithError(Context context, String error) {
		Toast.makeText(this, "Fehler beim Übersetzen: " + error, Toast.LENGTH_LONG).show();
	}
}
