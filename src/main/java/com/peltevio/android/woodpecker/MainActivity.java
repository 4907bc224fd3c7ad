/*
 * Start screen that picks its layout from a stored app mode and routes button clicks to the
 * matching screens. On create it loads the default shared preferences, checks a stored expiry
 * date, inflates one of four layouts by mode and creates the Repository instance. Entering an
 * activation code starts a chain: DownloadService fetches the "androidconfig" object, its success
 * callback runs JSONParser on the same name, and parser success restarts the activity so the
 * layout is chosen again from the preferences. Download and parse errors each end in a toast and
 * hide the title-bar spinner.
 */
package com.peltevio.android.woodpecker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.beetscout.BeetPileListActivity;
import com.peltevio.android.driverapp.DriverMissionListActivity;
import com.peltevio.android.woodpecker.interfaces.DownloadFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONParserFinishedListener;
import com.peltevio.android.woodpecker.interfaces.OnButtonClickedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.preferences.SettingsActivity;
import com.peltevio.android.woodpecker.services.DownloadService;
import com.peltevio.android.woodpecker.services.JSONParser;
import com.peltevio.android.woodpecker.util.DateUtil;

import java.util.Date;

public class MainActivity extends Activity implements OnButtonClickedListener, DownloadFinishedListener , JSONParserFinishedListener{

    public static final String DEBUG_TAG = "WOODPECKER";
    public static final String APPMODE_WOODSCOUT = "woodscout";
    public static final String APPMODE_FAHRERAPP = "fahrerapp";
    public static final String APPMODE_BEETSCOUT = "beetscout";
    
	
	/**
	 * Assigned in onCreate before checkTimeBomb and checkAppMode run; both read it and depend on
	 * that order.
	 */
	SharedPreferences sharedPref;
	private DownloadService downloadService;
	private DownloadFinishedListener downloadFinishedListener = null;

	/**
	 * Static handle set just before SettingsActivity starts and read through getInstance; it stays
	 * null until the settings button has been pressed.
	 */
	public static MainActivity mInstance;
	private ProgressDialog dialog;

	
	/**
	 * Returns an empty string when no mode is stored, which initContentViewByAppMode maps to the
	 * activation layout.
	 */
	private String checkAppMode () {
		String ret = sharedPref.getString("pref_appmode_key","");
		return ret;
	}
	
	/**
	 * When the stored expiry parses to a date that lies in the past, clears the app mode, replaces
	 * the expiry so the check does not fire again, shows a toast that the trial period has ended
	 * and restarts the activity. If parseDate yields null, nothing is checked.
	 */
	private void checkTimeBomb () {
		Date expireDate = DateUtil.parseDate(sharedPref.getString("pref_expiredate_key", ""));
		if (expireDate != null) {
			Date currentDate = new Date();
			if (currentDate.compareTo(expireDate) > 0) {
				// Two separate edits, each committed synchronously, so both values are written
				// before the restarted activity reads them.
				sharedPref.edit().putString("pref_appmode_key", "").commit();
				sharedPref.edit().putString("pref_expiredate_key", "2100-01-01").commit();
				Toast.makeText(this, "Verzeihung, der Testzeitraum ist abgelaufen.", Toast.LENGTH_LONG).show();
				// finish followed by startActivity with the same intent recreates the screen; the
				// new onCreate reads the cleared mode and shows the activation layout.
				Intent intent = getIntent();
				finish();
				startActivity(intent);

			}
		
		}
	}
	
	
	public static MainActivity getInstance(){
		return mInstance;
	}
	
	/**
	 * Example: mode "fahrerapp" selects the driver layout, while any value other than the three
	 * known modes, the empty string included, selects the activation layout.
	 */
	private void initContentViewByAppMode () {
		String appMode = checkAppMode();
		
		if (appMode.equals(APPMODE_WOODSCOUT)) {
			setContentView(R.layout.activity_main);
		}
		else if (appMode.equals(APPMODE_FAHRERAPP)) {
			setContentView(R.layout.activity_main_driver_app);
		}
		else if (appMode.equals(APPMODE_BEETSCOUT)) {
			setContentView(R.layout.activity_main_beet_scout);
		}
		else {
			setContentView(R.layout.activity_main_appmode_view);
		}
	}
	

	/**
	 * Called from the fragments' buttons through OnButtonClickedListener, with the clicked
	 * button's resource id.
	 */
	@Override
	public void onButtonClicked(int id) {
		Intent intent;
		// library resource ids are not constants, so no switch here
		if (id == R.id.btnNewPile) {
			intent = new Intent(this, PileEditActivity.class);
			intent.putExtra("woodpileId", "0");
			// CLEAR_TOP closes the activities above an existing instance of the target, so
			// repeated trips do not stack copies.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (id == R.id.btnPileList) {
			intent = new Intent(this, PileListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (id == R.id.btnDriverMissionList) {
			intent = new Intent(this, DriverMissionListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (id == R.id.btnTalneVex) {
			intent = new Intent();
			// Starts an activity by class name alone; startActivity throws
			// ActivityNotFoundException if no such component can be found.
			intent.setClassName(this, "com.talnevex.android.scout.scoutlib.MapActivity");
			startActivity(intent);
		}
		else if (id == R.id.btnPartnerList) {
			Toast.makeText(this.getApplicationContext(), "Hier gehts noch nicht weiter.", Toast.LENGTH_SHORT).show();
		}
		else if (id == R.id.btnHelp) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://help.example/android/woodscout/de/getting_started.html"));
			startActivity(intent);
		}
		else if (id == R.id.btnSettings) {
			intent = new Intent(this, SettingsActivity.class);
			// Stores this instance before settings opens so that later code can reach the running
			// activity through getInstance.
			MainActivity.mInstance = this;
			startActivity(intent);
		}
		else if (id == R.id.btnBeetPileList) {
			intent = new Intent(this, BeetPileListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (id == R.id.btnRequestCodeForAppmode) {
			// Shows the spinner enabled by FEATURE_INDETERMINATE_PROGRESS; the empty-code branch
			// and each final callback of the chain hide it again.
			setProgressBarIndeterminateVisibility(true);
			String code = ((EditText)findViewById(R.id.requestCodeEditText)).getText().toString().trim();
			if (!"".equals(code)) {
				String alternativeServer = ((EditText)findViewById(R.id.alternativeAppmodeServer)).getText().toString().trim();
				downloadFinishedListener = this;
				downloadService = new DownloadService(this, dialog, downloadFinishedListener);
				// Arguments are the config name, the trimmed code and the trimmed alternative
				// server, which may be empty.
				downloadService.execute(new String[] { "androidconfig", code, alternativeServer });
			}
			else {
				Toast.makeText(getApplicationContext(), "Der Aktivierungscode darf nicht leer sein!", Toast.LENGTH_SHORT).show();
				setProgressBarIndeterminateVisibility(false);
			}
		}
	}
	
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initContentViewByAppMode calls below, because
		// window features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getActionBar().hide();
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Runs before the layout is chosen, so an expired trial has already cleared the mode.
		checkTimeBomb();
		initContentViewByAppMode();
		Repository.createInstance(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Second step of activation: parses the downloaded data under the same "androidconfig" name
	 * used for the download.
	 */
	@Override
	public void onDownloadFinishedSuccessfully(Context context) {
		JSONParserFinishedListener jsonParserFinishedListener = this;
		JSONParser jsonParser = new JSONParser(this, jsonParserFinishedListener);
		jsonParser.execute(new String[] { "androidconfig" } );
		
		
	}
	
	@Override
	public void onDownloadFinishedWithError(Context context, String errorMsg) {
		setProgressBarIndeterminateVisibility(false);
		Toast.makeText(this, "Aktivierung nicht möglich.\n "+"Folgendes Problem ist aufgetreten: "+errorMsg, 1).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Restarts the activity so onCreate runs again and picks the layout from the updated
	 * preferences.
	 */
	@Override
	public void onParsingFinishedSuccessfully(Context context, String configObjName) {
		setProgressBarIndeterminateVisibility(false);
		Toast.makeText(this, "Aktivierung erfolgreich! ", 1).show();
		Intent intent = getIntent();
		finish();
		startActivity(intent);
		
	}

	@Override
	public void onParsingFinishedWithError(Context context, String errorMsg) {
		Toast.makeText(this, "Aktivierung nicht möglich.\n "+"Folgendes Problem ist aufgetreten: "+errorMsg, 1).show();
		setProgressBarIndeterminateVisibility(false);	   			  	
	}
}
