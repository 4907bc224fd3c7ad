/*
 * Shows and edits one woodpile record together with its wood entry and map point, loaded through
 * Repository and written back on save. onCreate picks a layout from preferences and wires the
 * views in initViews. It then either takes the pile id from the intent or creates a new pile, wood
 * and geo point. onResume fills every view from the database through fillViewsWithWoodpileData.
 * Spinner listeners only record the chosen position or object in fields, and savePile copies those
 * fields and the text boxes onto the entities before updating them. Previous/next actions and
 * horizontal swipes switch between piles and photos.
 */
package com.peltevio.android.woodpecker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.j256.ormlite.dao.CloseableIterator;
import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Brand;
import com.peltevio.android.woodpecker.enums.DiameterClass;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Quality;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.enums.VolumeUnit;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.ui.DatePickerFragment;
import com.peltevio.android.woodpecker.util.ImageUtil;
import com.peltevio.android.woodpecker.util.StorageUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PileEditActivity extends Activity {

	/**
	 * Log tag used for every Log.e call in this activity.
	 */
	private static final String DEBUG_TAG = "WOODPECKER";

	/**
	 * Codes passed to setDateField and DatePickerFragment.init to choose which date box receives a
	 * picked date.
	 */
	public static final int DATE_DIALOG_PROVISIONDATE = 100;
	public static final int DATE_DIALOG_PICKUPDEADLINE = 200;

	/**
	 * Static, so one value is shared by every instance of this activity. It is set from the
	 * intent, by createNewWoodpile or by changeCurrentPile, and fillViewsWithWoodpileData reloads
	 * the pile from it.
	 */
	private static long woodpileId;
	/**
	 * Id handed to the map screen. It is -1 when the pile has no geo point and is refreshed each
	 * time currentGeoPoint changes.
	 */
	private static long geoPointId = 0;

	/**
	 * Entities being edited. They are replaced on every fill, and savePile refuses to run while
	 * any of the three is null.
	 */
	private Woodpile currentPile;
	private Wood currentWood;
	private GeoPoint currentGeoPoint;
	/**
	 * Intent extra key under which gotoMapActivity passes geoPointId.
	 */
	private static final String GEOPOINT_ID = "geopoint_id";
	private SharedPreferences sharedPref;
	/**
	 * Either "Linear" or another preference value; any value other than "Linear" selects the
	 * pileeditview layout.
	 */
	private String layoutStyle = "Linear";

	/**
	 * Shared scratch calendar. fillDateViews overwrites its time for each date, and the picker
	 * methods replace it with a fresh instance.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Parses the date boxes in savePile. Lenient SimpleDateFormat parsing accepts the single-digit
	 * day and month and the trailing space that setDateField writes.
	 */
	private static final DateFormat dateFormater = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

	/**
	 * Touch-down position, kept until ACTION_UP so onTouchEvent can measure the swipe.
	 */
	private float initialX;
	private float initialY;

	private ImageButton btnShowMap;
	private ImageButton btnCalcVolume;

	private EditText lotNumber;
	private EditText listNumber;
	private EditText pileId;
	private EditText provisionDate;
	private EditText pickupDeadline;

	private EditText woodNumber;
	private EditText volume;
	private EditText logCount;
	private EditText avgLength;
	private EditText diameter;

	private EditText forestOffice;
	private EditText department;
	private EditText district;
	private EditText supplierComment;
	private EditText lon;
	private EditText lat;

	private ImageSwitcher imageSwitcher;
	/**
	 * Name of the photo currently shown, relative to the image directory. An empty string means no
	 * photo and makes setPileImageView show the camera placeholder.
	 */
	private String currentImageName = "";

	private Spinner species;
	/**
	 * The ordinal fields start at -1, meaning no selection has been recorded, and savePile skips
	 * those still at -1. Otherwise each holds a position in the matching values array.
	 */
	private int speciesOrdinal = -1;
	/**
	 * Filled in initViews from the species preference, so it can be a subset of Species in the
	 * preference set's order rather than Species.values().
	 */
	Species[] speciesValues = null;

	private Spinner brand;
	private int brandOrdinal = -1;
	Brand[] brandValues = Brand.values();

	private Spinner quality;
	private int qualityOrdinal = -1;
	Quality[] qualityValues = Quality.values();

	private Spinner diameterClass;
	private int diameterClassOrdinal = -1;
	DiameterClass[] diameterClassValues = DiameterClass.values();

	private Spinner volumeUnit;
	private int volumeUnitOrdinal = -1;
	VolumeUnit[] volumeUnitValues = VolumeUnit.values();

	private Spinner orientation;
	private int orientationOrdinal = -1;
	Orientation[] orientationValues = Orientation.values();

	private Spinner supplierSpinner;
	private Spinner recipientSpinner;
	private Spinner trackSpinner;
	private Stakeholder supplier;
	private Stakeholder recipient;
	private Track track;

	private RadioGroup ddpRadioGroup;
	private RadioGroup pileTypeRadioGroup;

	List<Stakeholder> suppliers;
	List<Stakeholder> recipients;
	List<Track> tracks;

	private SpeciesSpinnerListener speciesSpinnerListener;
	private VolumeUnitSpinnerListener volumeUnitSpinnerListener;
	private BrandSpinnerListener brandSpinnerListener;
	private QualitySpinnerListener qualitySpinnerListener;
	private DiameterClassSpinnerListener diameterClassSpinnerListener;
	private OrientationSpinnerListener orientationSpinnerListener;
	private SupplierSpinnerListener supplierSpinnerListener;
	private RecipientSpinnerListener recipientSpinnerListener;
	private TrackSpinnerListener trackSpinnerListener;

	/**
	 * Loaded once in onCreate and used as the ring that changeCurrentPile steps through; piles
	 * created later are not in it.
	 */
	private List<Woodpile> availablePiles;

	/**
	 * The position recorded here indexes speciesValues, which may be a preference subset, so it is
	 * not necessarily a Species ordinal.
	 */
	private class SpeciesSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			speciesOrdinal = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Records a position in brandValues, which holds every Brand in declared order, so the
	 * position equals the ordinal.
	 */
	private class BrandSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			brandOrdinal = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class QualitySpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			qualityOrdinal = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class DiameterClassSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			diameterClassOrdinal = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class OrientationSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			orientationOrdinal = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class VolumeUnitSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			volumeUnitOrdinal = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Stores the selected Stakeholder object itself rather than a position; savePile assigns it to
	 * the pile when it is non-null.
	 */
	private class SupplierSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			supplier = (Stakeholder) parent.getItemAtPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class RecipientSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			recipient = (Stakeholder) parent.getItemAtPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Stores the selected Track, which can be the placeholder inserted first in the track list.
	 */
	private class TrackSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			track = (Track) parent.getItemAtPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Views are wired before the pile is resolved, so initViews cannot depend on woodpileId. The
	 * pile's content is filled later in onResume, which runs after onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference is read before setContentView because it chooses between the two layouts.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		layoutStyle = sharedPref.getString("pref_editview_layout", "Linear");

		if (!"Linear".equals(layoutStyle)) {
			setContentView(R.layout.pileeditview);
		} else {
			setContentView(R.layout.pileeditviewstraight);
		}

		// Pile list used only for previous/next navigation.
		availablePiles = Repository.getAllWoodpiles();

		Intent intent = getIntent();
		// "0" asks for a new pile placed at the lat/lon extras, which default to 0 when absent.
		// Any other value is parsed as an existing pile id.
		String temp = intent.getStringExtra("woodpileId");
		initViews(temp);

		if (!temp.equals("0")) {
			woodpileId = Long.valueOf(temp);
		} else {
			createNewWoodpile(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
		}

		// For a new pile this reloads the point createGeoPoint just stored. Either way, geoPointId
		// becomes -1 when the pile has no geo point.
		currentGeoPoint = Repository.getGeoPointByWoodpileId(woodpileId);

		if (currentGeoPoint == null) {
			geoPointId = -1L;
		} else {
			geoPointId = currentGeoPoint.get_id();
		}

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbareditview, menu);
		return true;
	}

	/**
	 * Every handled action returns false after doing its work. Saving here passes leaveAfter true,
	 * so a successful save also closes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.action_save_pile) {
			savePile(null, true);
			return false;
		} else if (itemId == R.id.action_capture_image) {
			captureImage();
			return false;
		} else if (itemId == R.id.action_show_pile_position) {
			gotoMapActivity();
			return false;
		} else if (itemId == R.id.action_previous_pile) {
			changeToPreviousPile(null);
			return false;
		} else if (itemId == R.id.action_next_pile) {
			changeToNextPile(null);
			return false;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Runs after onCreate and again whenever the activity returns from the map or the camera, so
	 * the views always show the current database state of woodpileId.
	 */
	@Override
	public void onResume() {
		super.onResume();
		fillViewsWithWoodpileData();
	}

	/**
	 * The data argument is not read here. Besides looking up views, this builds the adapters for
	 * every spinner, and their contents fix how positions map to values in savePile.
	 */
	private void initViews(String data) {
		int i = 0;
		btnCalcVolume = (ImageButton) findViewById(R.id.btnCalcVolume);
		btnCalcVolume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calculateVolume();
			}
		});

		btnShowMap = (ImageButton) findViewById(R.id.btnMap);
		btnShowMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMapActivity();
			}
		});

		lotNumber = (EditText) findViewById(R.id.lotNumber);
		listNumber = (EditText) findViewById(R.id.listNumber);
		pileId = (EditText) findViewById(R.id.pileId);
		provisionDate = (EditText) findViewById(R.id.provisionDate);
		pickupDeadline = (EditText) findViewById(R.id.pickupDeadline);
		woodNumber = (EditText) findViewById(R.id.woodNumber);
		volume = (EditText) findViewById(R.id.volume);
		logCount = (EditText) findViewById(R.id.logCount);
		avgLength = (EditText) findViewById(R.id.avgLength);
		diameter = (EditText) findViewById(R.id.diameter);
		forestOffice = (EditText) findViewById(R.id.forestOffice);
		department = (EditText) findViewById(R.id.department);
		district = (EditText) findViewById(R.id.district);
		supplierComment = (EditText) findViewById(R.id.supplierComment);
		lon = (EditText) findViewById(R.id.lon);
		lat = (EditText) findViewById(R.id.lat);
		setupOnFocusChangeListeners();

		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				ImageView imageView = new ImageView(getApplicationContext());
				return imageView;
			}
		});
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		imageSwitcher.setInAnimation(in);
		imageSwitcher.setOutAnimation(out);

		species = (Spinner) findViewById(R.id.cmbSpecies);
		// If the preference holds no species, the full Species list is used. Otherwise each stored
		// string must be the exact name of a Species constant, as Species.valueOf requires, and
		// the spinner follows the set's iteration order.
		Set<String> speciesString = sharedPref.getStringSet("pref_key_species", null);

		if (speciesString == null || speciesString.isEmpty()) {
			speciesValues = Species.values();
		} else {
			speciesValues = new Species[speciesString.size()];

			for (String speciesStr : speciesString) {
				speciesValues[i] = Species.valueOf(speciesStr);
				i++;
			}
		}
		ArrayAdapter<Species> speciesAdapter = new ArrayAdapter<Species>(this,
				android.R.layout.simple_spinner_item, speciesValues);
		speciesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		species.setAdapter(speciesAdapter);
		speciesSpinnerListener = new SpeciesSpinnerListener();
		species.setOnItemSelectedListener(speciesSpinnerListener);

		volumeUnit = (Spinner) findViewById(R.id.cmbVolumeUnit);
		ArrayAdapter<VolumeUnit> volumeUnitAdapter = new ArrayAdapter<VolumeUnit>(this,
				android.R.layout.simple_spinner_item, volumeUnitValues);
		volumeUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		volumeUnit.setAdapter(volumeUnitAdapter);
		volumeUnitSpinnerListener = new VolumeUnitSpinnerListener();
		volumeUnit.setOnItemSelectedListener(volumeUnitSpinnerListener);

		brand = (Spinner) findViewById(R.id.cmbBrand);
		ArrayAdapter<Brand> brandAdapter = new ArrayAdapter<Brand>(this,
				android.R.layout.simple_spinner_item, brandValues);
		brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		brand.setAdapter(brandAdapter);
		brandSpinnerListener = new BrandSpinnerListener();
		brand.setOnItemSelectedListener(brandSpinnerListener);

		quality = (Spinner) findViewById(R.id.cmbQuality);
		ArrayAdapter<Quality> qualityAdapter = new ArrayAdapter<Quality>(this,
				android.R.layout.simple_spinner_item, qualityValues);
		qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		quality.setAdapter(qualityAdapter);
		qualitySpinnerListener = new QualitySpinnerListener();
		quality.setOnItemSelectedListener(qualitySpinnerListener);

		diameterClass = (Spinner) findViewById(R.id.cmbDiameterClass);

		ArrayAdapter<DiameterClass> diameterClassAdapter = new ArrayAdapter<DiameterClass>(this,
				android.R.layout.simple_spinner_item, diameterClassValues);
		diameterClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		diameterClass.setAdapter(diameterClassAdapter);
		diameterClassSpinnerListener = new DiameterClassSpinnerListener();
		diameterClass.setOnItemSelectedListener(diameterClassSpinnerListener);

		orientation = (Spinner) findViewById(R.id.cmbOrientation);
		ArrayAdapter<Orientation> orientationAdapter = new ArrayAdapter<Orientation>(this,
				android.R.layout.simple_spinner_item, orientationValues);
		orientationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		orientation.setAdapter(orientationAdapter);
		orientationSpinnerListener = new OrientationSpinnerListener();
		orientation.setOnItemSelectedListener(orientationSpinnerListener);

		supplierSpinner = (Spinner) findViewById(R.id.cmbSupplier);
		// Suppliers and recipients come from two stakeholder queries with different role strings.
		suppliers = Repository.getStakeholders("Händler");
		ArrayAdapter<Stakeholder> supplierAdapter = new ArrayAdapter<Stakeholder>(this,
				android.R.layout.simple_spinner_item, suppliers);
		supplierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		supplierSpinner.setAdapter(supplierAdapter);
		supplierSpinnerListener = new SupplierSpinnerListener();
		supplierSpinner.setOnItemSelectedListener(supplierSpinnerListener);

		recipientSpinner = (Spinner) findViewById(R.id.cmbRecipient);
		recipients = Repository.getStakeholders("Abnehmer");
		ArrayAdapter<Stakeholder> recipientAdapter = new ArrayAdapter<Stakeholder>(this,
				android.R.layout.simple_spinner_item, recipients);
		recipientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		recipientSpinner.setAdapter(recipientAdapter);
		recipientSpinnerListener = new RecipientSpinnerListener();
		recipientSpinner.setOnItemSelectedListener(recipientSpinnerListener);

		trackSpinner = (Spinner) findViewById(R.id.cmbTrack);
		// A placeholder from Track.getDummyTrack() is put at position 0, ahead of the stored
		// tracks.
		tracks = new ArrayList<Track>();
		tracks.add(Track.getDummyTrack());
		tracks.addAll(Repository.getTracks());
		ArrayAdapter<Track> trackAdapter = new ArrayAdapter<Track>(this,
				android.R.layout.simple_spinner_item, tracks);
		trackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		trackSpinner.setAdapter(trackAdapter);
		trackSpinnerListener = new TrackSpinnerListener();
		trackSpinner.setOnItemSelectedListener(trackSpinnerListener);

		ddpRadioGroup = (RadioGroup) findViewById(R.id.ddpRadioGroup);
		pileTypeRadioGroup = (RadioGroup) findViewById(R.id.pileTypeRadioGroup);
	}

	/**
	 * For lot and list numbers, the "<Neu>" placeholder is cleared on focus and restored on blur
	 * when the box is left empty. For the numeric boxes a lone "0" is cleared on focus and never
	 * restored.
	 */
	private void setupOnFocusChangeListeners() {
		lotNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && lotNumber.getText().toString().equals("<Neu>")) {
					lotNumber.setText("");
				} else if (!hasFocus && lotNumber.getText().toString().equals("")) {
					lotNumber.setText("<Neu>");
				}
			}
		});

		listNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && listNumber.getText().toString().equals("<Neu>")) {
					listNumber.setText("");
				} else if (!hasFocus && listNumber.getText().toString().equals("")) {
					listNumber.setText("<Neu>");
				}
			}
		});

		logCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && logCount.getText().toString().equals("0")) {
					logCount.setText("");
				}
			}
		});

		avgLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && avgLength.getText().toString().equals("0")) {
					avgLength.setText("");
				}
			}
		});

		diameter.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && diameter.getText().toString().equals("0")) {
					diameter.setText("");
				}
			}
		});
		volume.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && volume.getText().toString().equals("0")) {
					volume.setText("");
				}
			}
		});
	}

	/**
	 * Volume is diameter/200 squared times pi times length times count, rounded half-up to 2
	 * decimals. For example, diameter 40, length 5 and count 10 give 0.2² = 0.04, then ×π ≈
	 * 0.12566, ×5 ≈ 0.6283, ×10 ≈ 6.283, shown as 6.28.
	 */
	private void calculateVolume() {
		BigDecimal diameterVal;
		BigDecimal avgLengthVal;
		BigDecimal logCountVal;
		BigDecimal volumeCalc;
		StringBuilder builder = new StringBuilder();
		String diameterStr = diameter.getText().toString();
		String logCountStr = logCount.getText().toString();
		String avgLengthStr = avgLength.getText().toString();

		// Missing inputs are collected so one toast names all of them. Only an empty box or the
		// exact text "0" counts as missing, so "0.0" passes and yields 0.00.
		if (logCountStr == null || logCountStr.equals("") || logCountStr.equals("0")) {
			builder.append("Anzahl Stämme, ");
		}
		if (avgLengthStr == null || avgLengthStr.equals("") || avgLengthStr.equals("0")) {
			builder.append("Länge, ");
		}
		if (diameterStr == null || diameterStr.equals("") || diameterStr.equals("0")) {
			builder.append("Durchmesser, ");
		}

		if (builder.length() > 0) {
			// Removes the trailing ", " left by the last appended name. For example, "Länge, "
			// becomes "Länge" before the suffix is added.
			builder.delete(builder.length() - 2, builder.length());
			builder.append(" wird zur Berechnung benötigt!");

			Toast.makeText(this, builder.toString(), Toast.LENGTH_LONG).show();

			return;
		}

		try {
			diameterVal = new BigDecimal(diameter.getText().toString());
			avgLengthVal = new BigDecimal(avgLength.getText().toString());
			logCountVal = new BigDecimal(logCount.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Die Werte müssen schon Zahlen sein...", Toast.LENGTH_LONG).show();
			return;
		}

		// BigDecimal.divide without a MathContext needs an exact result. Dividing by 200 always
		// terminates, so it cannot throw here. new BigDecimal(Math.PI) carries the full binary
		// value of the double, and setScale trims the product.
		volumeCalc = diameterVal.divide(new BigDecimal(200)).pow(2)
				.multiply(new BigDecimal(Math.PI)).multiply(avgLengthVal).multiply(logCountVal)
				.setScale(2, RoundingMode.HALF_UP);

		volume.setText(volumeCalc.toString());
	}

	/**
	 * The pile is saved first so the uuid and image count used for the file name belong to a
	 * stored pile; the camera starts only if that save succeeds.
	 */
	private void captureImage() {
		if (savePile(null, false)) {
			startImageActivity();
		}
	}

	/**
	 * The target activity is addressed by class name. It starts only after a successful save,
	 * carrying geoPointId, which can be -1.
	 */
	private void gotoMapActivity() {
		Intent intent = new Intent();
		intent.setClassName(this, "com.talnevex.android.scout.scoutlib.MapActivity");

		if (savePile(null, false)) {
			intent.putExtra(GEOPOINT_ID, geoPointId);
			startActivity(intent);
		}
	}

	/**
	 * Walks the pile's whole wood collection and keeps the last element as currentWood. The
	 * iterator is closed in finally so its database cursor is released even if iteration throws.
	 */
	private void fillViewsWithWoodpileData() {
		currentPile = Repository.getWoodpile(woodpileId);
		currentWood = null;

		CloseableIterator<Wood> iterator = currentPile.getWoods().closeableIterator();
		try {
			while (iterator.hasNext()) {
				currentWood = iterator.next();
			}
		} catch (Exception e) {
			Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
		} finally {
			try {
				iterator.close();
			} catch (SQLException e) {
				Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
			}
		}

		// Without both entities none of the fill methods can run, so the views keep what they
		// showed before.
		if (currentPile == null || currentWood == null) {
			Log.e(DEBUG_TAG, "fillViews() -> pile or wood null!!");
			return;
		}

		fillEditTexts();
		fillDateViews();
		fillEnumSpinners();
		fillStakeholderSpinners();
		fillTrackSpinner();
		fillRadioButtons();

		// Shows the first stored image name when the file exists. setPileImageView below runs in
		// every case afterwards and shows whatever currentImageName then holds.
		if (currentPile.getImageNames() == null || currentPile.getImageNames().isEmpty()) {
			setImageViewToDummy();
		} else {
			if (StorageUtil.checkStorageAvailable()) {
				Iterator<ImageName> iterator2 = currentPile.getImageNames().iterator();
				if (iterator2.hasNext()) {
					currentImageName = iterator2.next().getImageName();
				}

				File image = new File(StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath()
						+ File.separator + currentImageName);

				if (image != null && image.isFile()) {
					setImageToImageSwitcher(image);
				} else {
					setImageViewToDummy();
				}
			}
		}

		setPileImageView();
	}

	/**
	 * Most spinners use the enum ordinal directly because their adapters hold values() in declared
	 * order. Species instead looks its value up in speciesValues, and indexOf yields -1 when the
	 * stored species is not in the preference subset.
	 */
	private void fillEnumSpinners() {
		if (currentPile.getVolumeUnit() != null) {
			volumeUnitOrdinal = currentPile.getVolumeUnit().ordinal();
			volumeUnit.setSelection(volumeUnitOrdinal);
		}
		if (currentWood.getSpecies() != null) {
			speciesOrdinal = java.util.Arrays.asList(speciesValues).indexOf(currentWood.getSpecies());
			species.setSelection(speciesOrdinal);
		}
		if (currentWood.getBrand() != null) {
			brandOrdinal = currentWood.getBrand().ordinal();
			brand.setSelection(brandOrdinal);
		}
		if (currentWood.getQuality() != null) {
			qualityOrdinal = currentWood.getQuality().ordinal();
			quality.setSelection(qualityOrdinal);
		}
		if (currentWood.getDiameterClass() != null) {
			diameterClassOrdinal = currentWood.getDiameterClass().ordinal();
			diameterClass.setSelection(diameterClassOrdinal);
		}
		// Orientation belongs to the geo point, which may be absent, so it is checked separately
		// from the wood fields.
		if (currentGeoPoint != null && currentGeoPoint.getOrientation() != null) {
			orientationOrdinal = currentGeoPoint.getOrientation().ordinal();
			orientation.setSelection(orientationOrdinal);
		}
	}

	/**
	 * Every box is blanked first so that, after switching piles, a null field does not keep the
	 * previous pile's value.
	 */
	private void fillEditTexts() {
		for (EditText field : new EditText[] { listNumber, lotNumber, pileId, woodNumber, volume, logCount, avgLength,
				diameter, forestOffice, department, district, supplierComment, lat, lon }) {
			field.setText("");
		}
		if (currentPile.getListNumber() != null) {
			listNumber.setText(currentPile.getListNumber(), TextView.BufferType.EDITABLE);
		}
		if (currentPile.getLotNumber() != null) {
			lotNumber.setText(currentPile.getLotNumber(), TextView.BufferType.EDITABLE);
		}
		if (currentPile.getPileId() != null) {
			pileId.setText(currentPile.getPileId().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentWood.getWoodNumber() != null) {
			woodNumber.setText(currentWood.getWoodNumber().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentWood.getVolume() != null) {
			volume.setText(currentWood.getVolume().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentWood.getLogCount() != null) {
			logCount.setText(currentWood.getLogCount().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentWood.getAvgLength() != null) {
			avgLength.setText(currentWood.getAvgLength().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentWood.getDiameter() != null) {
			diameter.setText(currentWood.getDiameter().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentPile.getForestOffice() != null) {
			forestOffice.setText(currentPile.getForestOffice().toString(),
					TextView.BufferType.EDITABLE);
		}
		if (currentPile.getDepartment() != null) {
			department.setText(currentPile.getDepartment().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentPile.getDistrict() != null) {
			district.setText(currentPile.getDistrict().toString(), TextView.BufferType.EDITABLE);
		}
		if (currentPile.getSupplierComment() != null) {
			supplierComment.setText(currentPile.getSupplierComment().toString(),
					TextView.BufferType.EDITABLE);
		}

		// Coordinates are read from a fresh repository lookup by pile id rather than from
		// currentGeoPoint.
		GeoPoint point = Repository.getGeoPointByWoodpileId(currentPile.getId());
		if (point != null) {
			lat.setText(String.valueOf(point.getLat()));
			lon.setText(String.valueOf(point.getLon()));
		}
	}

	private void fillRadioButtons() {
		if (!currentPile.isDeliveredDutyPaid()) {
			ddpRadioGroup.check(R.id.radio_ddp_false);
		} else {
			ddpRadioGroup.check(R.id.radio_ddp_true);
		}

		// Type 1 selects the RH button and any other value selects Bio; savePile writes back 1 or
		// 2.
		if (currentPile.getType() == 1) {
			pileTypeRadioGroup.check(R.id.radio_pileTypeRH);
		} else {
			pileTypeRadioGroup.check(R.id.radio_pileTypeBio);
		}
	}

	/**
	 * Entries are matched by id through compareTo, so the pile's stakeholder need not be the same
	 * object as the adapter entry. If no id matches, the spinner selection is left unchanged but
	 * supplier or recipient still holds the pile's value.
	 */
	private void fillStakeholderSpinners() {
		if (currentPile.getSupplier() != null) {
			supplier = currentPile.getSupplier();

			for (int i = 0; i < supplierSpinner.getAdapter().getCount(); i++) {
				if (((Stakeholder) supplierSpinner.getItemAtPosition(i)).getId().compareTo(
						supplier.getId()) == 0) {
					supplierSpinner.setSelection(i);
					break;
				}
			}
		}
		if (currentPile.getRecipient() != null) {
			recipient = currentPile.getRecipient();

			for (int i = 0; i < recipientSpinner.getAdapter().getCount(); i++) {
				if (((Stakeholder) recipientSpinner.getItemAtPosition(i)).getId().compareTo(
						recipient.getId()) == 0) {
					recipientSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * The track field is overwritten with the repository result, so it becomes null when the pile
	 * has no track and savePile then leaves the track id alone.
	 */
	private void fillTrackSpinner() {
		track = Repository.getTrackByWoodpileId(currentPile.getId());

		if (track != null) {
			for (int i = 0; i < trackSpinner.getAdapter().getCount(); i++) {
				if (((Track) trackSpinner.getItemAtPosition(i)).getId() == track.getId()) {
					trackSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Both boxes are cleared first so a pile without dates does not show another pile's dates.
	 */
	private void fillDateViews() {
		provisionDate.setText("");
		pickupDeadline.setText("");
		if (currentPile.getProvisionDate() != null) {
			calendar.setTimeInMillis(currentPile.getProvisionDate().getTime());
			setDateField(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), DATE_DIALOG_PROVISIONDATE);
		}
		if (currentPile.getPickupDeadline() != null) {
			calendar.setTimeInMillis(currentPile.getPickupDeadline().getTime());
			setDateField(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), DATE_DIALOG_PICKUPDEADLINE);
		}
	}

	/**
	 * Returns true whenever a name is set and storage is available, because a File object built
	 * from the path is never null; the file's existence is not checked here. onActivityResult
	 * relies on this return value to decide whether to record the new photo.
	 */
	private boolean setPileImageView() {
		if (currentImageName == null || currentImageName.equals("")) {
			setImageViewToDummy();
			return false;
		}
		if (StorageUtil.checkStorageAvailable()) {
			File image = new File(StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath()
					+ File.separator + currentImageName);

			if (image != null) {
				setImageToImageSwitcher(image);
				return true;
			}
		}
		setImageViewToDummy();
		return false;
	}

	private void setImageToImageSwitcher(File image) {
		// The decode limit is derived from horizontal dpi minus a tenth, using integer division.
		// For example, xdpi 320 gives 320 − 32 = 288, and 325 gives 325 − 32 = 293.
		int maxPixelHeight = Math.round(getResources().getDisplayMetrics().xdpi);
		maxPixelHeight = maxPixelHeight - (int) (maxPixelHeight / 10);

		Bitmap imageData = ImageUtil.decodeFile(image, maxPixelHeight);

		// If decoding yields null, the switcher keeps its current image.
		if (imageData != null) {
			BitmapDrawable dr = new BitmapDrawable(getResources(), imageData);
			imageSwitcher.setImageDrawable(dr);
		}
	}

	/**
	 * Public with a View parameter so it can serve as a layout onClick handler; the menu passes
	 * null.
	 */
	public void changeToNextPile(View view) {
		changeCurrentPile(true);
	}

	public void changeToPreviousPile(View view) {
		changeCurrentPile(false);
	}

	/**
	 * selector counts the list index until the current pile is found, then steps one way and
	 * wraps. With 3 piles, moving up from index 2 gives 3, which wraps to 0. Moving down from
	 * index 0 gives -1, which wraps to 2. If woodpileId is not in the list, nothing changes.
	 */
	private void changeCurrentPile(boolean up) {
		int selector = 0;
		int max = availablePiles.size();
		boolean goingUp = up;

		for (Woodpile pile : availablePiles) {
			if (pile.getId() == woodpileId) {
				if (!goingUp) {
					--selector;
				} else {
					++selector;
				}

				if (selector == max && goingUp) {
					selector = 0;
				}

				if (selector == -1 && !goingUp) {
					selector = max - 1;
				}

				// The geo point and geoPointId are refreshed together so the map action and
				// savePile work on the new pile.
				woodpileId = availablePiles.get(selector).getId();

				currentGeoPoint = Repository.getGeoPointByWoodpileId(woodpileId);

				if (currentGeoPoint == null) {
					geoPointId = -1L;
				} else {
					geoPointId = currentGeoPoint.get_id();
				}

				fillViewsWithWoodpileData();

				break;
			}
			++selector;
		}
	}

	/**
	 * Handles horizontal swipes through the pile's photos. It always returns true, and with no
	 * photos or no storage it resets the placeholder on every touch event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		String temp;

		if (currentPile.getImageNames() == null || currentPile.getImageNames().isEmpty()
				|| !StorageUtil.checkStorageAvailable()) {
			setImageViewToDummy();
			return true;
		}
		// A single photo has nothing to swipe to.
		if (currentPile.getImageNames().size() == 1) {
			return true;
		}

		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// store the position where the user's finger was pressed down
			initialX = touchevent.getX();
			initialY = touchevent.getY();
			break;

		case MotionEvent.ACTION_UP:
			float finalX = touchevent.getX();
			float finalY = touchevent.getY();
			float diffX = finalX - initialX;
			float diffY = finalY - initialY;

			// A mostly vertical gesture is ignored, for example dx 30 with dy 80.
			if (Math.abs(diffY) > Math.abs(diffX)) {
				return true;
			}

			temp = currentImageName;
			String[] images = new String[currentPile.getImageNames().size()];

			int i = 0;
			for (ImageName imageName : currentPile.getImageNames()) {
				images[i] = imageName.getImageName();
				++i;
			}

			// we have to check if we're already at the border
			if (initialX > finalX) {
				for (int x = 0; x < images.length; x++) {
					if (currentImageName.equals(images[x]) && x + 1 < images.length) {
						currentImageName = images[x + 1];
						break;
					}
				}
			} else {
				for (int y = images.length - 1; y >= 0; y--) {
					if (currentImageName.equals(images[y]) && y - 1 >= 0) {
						currentImageName = images[y - 1];
						break;
					}
				}
			}

			// The image is reloaded only when the name actually changed. A name whose file is
			// missing shows the placeholder.
			if (!temp.equals(currentImageName)) {
				File image = null;
				image = new File(StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath()
						+ File.separator + currentImageName);

				if (image != null && image.isFile()) {
					setImageToImageSwitcher(image);
				} else {
					setImageViewToDummy();
				}
			}
			break;
		}

		return true;
	}

	/**
	 * The window's views get the event first. Every touch then also reaches onTouchEvent, whose
	 * result, always true, is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		getWindow().superDispatchTouchEvent(event);
		return onTouchEvent(event);
	}

	/**
	 * Turns the switcher into a camera button whose click runs captureImage, the same
	 * save-then-capture path as the menu action.
	 */
	private void setImageViewToDummy() {
		imageSwitcher.setImageResource(R.drawable.ic_action_camera);
		imageSwitcher.setBackgroundResource(R.drawable.button_background);
		imageSwitcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage();
			}
		});
	}

	/**
	 * The file name is built from the pile uuid and the stored image count plus one; for example,
	 * a pile with 2 images gets suffix _3.jpg. currentImageName is set before the camera starts so
	 * onActivityResult can pick the photo up.
	 */
	private void startImageActivity() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		long imageCount = Repository.countImagesOfWoodPile(currentPile.getId()) + 1;
		currentImageName = "Polter_" + currentPile.getUuid().toString() + "_" + imageCount + ".jpg";
		Uri fileUri = StorageUtil.getOutputMediaFileUri(1, currentImageName);

		if (fileUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			// Request code 100 is the value onActivityResult checks for.
			startActivityForResult(intent, 100);
		} else {
			CharSequence text = "Es steht kein Speicherort zur Verfügung.";
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 100) {
			switch (resultCode) {
			case RESULT_OK:
				CharSequence text = "Foto gespeichert.";
				Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
				toast.show();

				// The name is recorded, a thumbnail made and the pile saved only when
				// setPileImageView reports that it displayed the file.
				if (setPileImageView()) {
					currentPile.addImageName(currentImageName);

					ImageUtil.createThumbnail(currentImageName);

					savePile(null, false);
				}
				break;
			case RESULT_CANCELED:
				text = "Foto schießen abgebrochen.";
				toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
				toast.show();
				break;
			default:
				text = "Sorry, es ist ein Problem aufgetreten.";
				toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
				toast.show();
				break;
			}
		}
	}

	/**
	 * Copies every box and selection onto the pile, wood and geo point, then updates all three. It
	 * returns false without writing to the database on missing entities, a non-numeric value or an
	 * invalid length. Fields copied before a failure stay changed on the in-memory entities.
	 */
	public boolean savePile(View view, boolean leaveAfter) {
		boolean valid = true;
		if (currentPile == null || currentWood == null || currentGeoPoint == null) {
			Toast toast = Toast
					.makeText(
							getApplicationContext(),
							"Polter konnte aufgrund eines Fehlers nicht gespeichert werden. (Polter/Holz/GeoPoint null)",
							Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}

		// An empty lot or list number is saved as "<Neu>", matching the placeholder the focus
		// listeners show. Values longer than 10 characters mark the box with an error and block
		// the save, but the remaining fields are still processed.
		if (lotNumber.getText().toString().length() != 0) {
			if (lotNumber.getText().toString().length() <= 10) {
				currentPile.setLotNumber(lotNumber.getText().toString());
			} else {
				lotNumber.setError("Los darf maximal 10 Zeichen haben!");
				valid = false;
			}
		} else {
			currentPile.setLotNumber("<Neu>");
		}

		if (listNumber.getText().toString().length() != 0) {
			if (listNumber.getText().toString().length() <= 10) {
				currentPile.setListNumber(listNumber.getText().toString());
			} else {
				listNumber.setError("Listennummer darf maximal 10 Zeichen haben!");
				valid = false;
			}
		} else {
			currentPile.setListNumber("<Neu>");
		}

		try {
			if (pileId.getText().toString().length() > 0) {
				currentPile.setPileId(Integer.valueOf(pileId.getText().toString()));
			}
			// The single wood's volume is also written as the pile's volume sum.
			if (volume.getText().toString().length() > 0) {
				currentWood.setVolume(new BigDecimal(volume.getText().toString()));
				currentPile.setVolumeSum(new BigDecimal(volume.getText().toString()));
			}
			if (logCount.getText().toString().length() > 0) {
				currentWood.setLogCount(new BigDecimal(logCount.getText().toString()));
			}
			if (avgLength.getText().toString().length() > 0) {
				currentWood.setAvgLength(new BigDecimal(avgLength.getText().toString()));
			}
			if (diameter.getText().toString().length() > 0) {
				currentWood.setDiameter(new BigDecimal(diameter.getText().toString()));
			}
			if (woodNumber.getText().toString().length() > 0) {
				currentWood.setWoodNumber(woodNumber.getText().toString());
			}
			if (forestOffice.getText().toString().length() > 0) {
				currentPile.setForestOffice(forestOffice.getText().toString());
			}
			if (department.getText().toString().length() > 0) {
				currentPile.setDepartment(department.getText().toString());
			}
			if (district.getText().toString().length() > 0) {
				currentPile.setDistrict(district.getText().toString());
			}
			if (supplierComment.getText().toString().length() > 0) {
				currentPile.setSupplierComment(supplierComment.getText().toString());
			}
			if (lat.getText().toString().length() > 0) {
				currentGeoPoint.setLat(Double.valueOf(lat.getText().toString()));
			}
			if (lon.getText().toString().length() > 0) {
				currentGeoPoint.setLon(Double.valueOf(lon.getText().toString()));
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Die Werte müssen schon Zahlen sein...", Toast.LENGTH_LONG).show();
			return false;
		}

		// A date that fails to parse is ignored and the stored date is kept.
		if (provisionDate.getText().toString().length() > 0) {
			try {
				currentPile.setProvisionDate(dateFormater.parse(provisionDate.getText().toString()));
			} catch (ParseException e) {
			}
		}
		if (pickupDeadline.getText().toString().length() > 0) {
			try {
				currentPile
						.setPickupDeadline(dateFormater.parse(pickupDeadline.getText().toString()));
			} catch (ParseException e) {
			}
		}

		// The stored positions index the same arrays the adapters were built from, so species
		// reads speciesValues and not Species.values().
		if (volumeUnitOrdinal > -1) {
			currentPile.setVolumeUnit(volumeUnitValues[volumeUnitOrdinal]);
		}

		if (diameterClassOrdinal > -1) {
			currentWood.setDiameterClass(diameterClassValues[diameterClassOrdinal]);
		}

		if (speciesOrdinal > -1) {
			currentWood.setSpecies(speciesValues[speciesOrdinal]);
		}

		if (brandOrdinal > -1) {
			currentWood.setBrand(brandValues[brandOrdinal]);
		}

		if (qualityOrdinal > -1) {
			currentWood.setQuality(qualityValues[qualityOrdinal]);
		}

		if (orientationOrdinal > -1) {
			currentGeoPoint.setOrientation(orientationValues[orientationOrdinal]);
		}

		if (supplier != null) {
			currentPile.setSupplier(supplier);
		}

		if (recipient != null) {
			currentPile.setRecipient(recipient);
		}

		if (track != null) {
			currentPile.setTrackId(track.getId());
		}

		if (pileTypeRadioGroup.getCheckedRadioButtonId() == R.id.radio_pileTypeRH) {
			currentPile.setType(1);
		} else {
			currentPile.setType(2);
		}

		if (ddpRadioGroup.getCheckedRadioButtonId() == R.id.radio_ddp_true) {
			currentPile.setDeliveredDutyPaid(true);
		} else {
			currentPile.setDeliveredDutyPaid(false);
		}

		if (valid == false) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Bitte noch alle benötigten Felder ausfüllen.", Toast.LENGTH_SHORT);
			toast.show();

			return false;
		}

		// Pile, wood and geo point are updated in turn; a toast reports success and the activity
		// finishes only when leaveAfter is set.
		Repository.update(currentPile);
		Repository.update(currentWood);
		Repository.updateGeoPoint(currentGeoPoint);

		Toast toast = Toast.makeText(getApplicationContext(), "Polter gespeichert.",
				Toast.LENGTH_SHORT);
		toast.show();

		if (leaveAfter) {
			finish();
		}

		return true;
	}

	/**
	 * Writes day.month.year with a trailing space, adding 1 to the 0-based Calendar month. For
	 * example, day 5 with month index 2 produces "5.3.<year> ". An unknown dialog code leaves both
	 * boxes untouched.
	 */
	private void setDateField(int year, int month, int day, int dateDialog) {
		EditText field = null;

		switch (dateDialog) {
		case DATE_DIALOG_PROVISIONDATE:
			field = provisionDate;
			break;
		case DATE_DIALOG_PICKUPDEADLINE:
			field = pickupDeadline;
			break;
		default:
			break;
		}

		if (field != null) {
			field.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(day).append(".").append(month + 1).append(".").append(year).append(" "),
					TextView.BufferType.EDITABLE);
		}
	}

	/**
	 * Starts the picker at today, or at the stored provision date when the pile has one. The code
	 * passed to init tells the picker which field the result is for.
	 */
	public void showProvisionDatePickerDialog(View v) {
		DatePickerFragment fragment = new DatePickerFragment();
		calendar = Calendar.getInstance();

		if (currentPile.getProvisionDate() != null) {
			calendar.setTimeInMillis(currentPile.getProvisionDate().getTime());
		}

		fragment.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), DATE_DIALOG_PROVISIONDATE);
		fragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Same as the provision picker, but seeded from the pickup deadline and tagged with
	 * DATE_DIALOG_PICKUPDEADLINE.
	 */
	public void showPickupDeadlinePickerDialog(View v) {
		DatePickerFragment fragment = new DatePickerFragment();
		calendar = Calendar.getInstance();

		if (currentPile.getPickupDeadline() != null) {
			calendar.setTimeInMillis(currentPile.getPickupDeadline().getTime());
		}

		fragment.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), DATE_DIALOG_PICKUPDEADLINE);
		fragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Creates pile, wood and geo point in that order. woodpileId is read only after
	 * Repository.create, and createGeoPoint links the point through it, so this order must be
	 * kept. The owner stakeholder is built from preferences, falling back to id 0 and empty
	 * strings.
	 */
	private void createNewWoodpile(double lat, double lon) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Stakeholder currentUser = new Stakeholder(prefs.getLong(
				"pref_user_stakeholder_id_key", 0L),
				prefs.getString("pref_user_stakeholder_name_key", ""),
				prefs.getString("pref_user_stakeholder_short_name_key", ""),
				prefs.getString("pref_user_stakeholder_role_name_key", ""), 0L, "",
				"");

		currentPile = new Woodpile(currentUser);
		Repository.create(currentPile);

		woodpileId = currentPile.getId();

		currentWood = new Wood();
		currentWood.setWoodpile(currentPile);

		Repository.create(currentWood);
		createGeoPoint(lat, lon);

		fillDateViews();
	}

	/**
	 * The point is stored as the first position of sequence 1 with type "pile". geoPointId is read
	 * after create so it reflects what the repository assigned.
	 */
	private void createGeoPoint(double lat, double lon) {
		GeoPoint point = new GeoPoint();
		point.setSequence_id(1L);
		point.setSequence_pos(1L);
		point.setType("pile");
		point.setWoodpile_id(woodpileId);
		point.setLat(lat);
		point.setLon(lon);

		Repository.create(point);

		geoPointId = point.get_id();

		currentGeoPoint = point;
	}
}
