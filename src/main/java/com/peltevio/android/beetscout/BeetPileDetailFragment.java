/*
 * Shows and edits one beet pile record with its geo point, photos, farmer and acre. onCreate loads
 * the pile and its geo point from the repository by the id argument, or creates both when that id
 * is 0. After recreation it reloads them by the saved id and keeps the typed field strings.
 * onCreateView builds the widgets, and onResume fills them through initValues, so the pile must be
 * loaded before the views are filled. savePile copies the field texts back into the pile and geo
 * point and writes both to the repository; the camera, map and menu actions save first. Photo
 * names are stored on the pile, and horizontal swipes step through them in the image switcher.
 */
package com.peltevio.android.beetscout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.ImageUtil;
import com.peltevio.android.woodpecker.util.StorageUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a single BeetPile detail screen. This fragment can
 * be shown on its own or in two-pane mode.
 */
public class BeetPileDetailFragment extends Fragment {
	/**
	 * The instance bundle keys.
	 */
	private static final String STATE_BEET_FARMER = "state_beet_farmer";
	private static final String STATE_BEET_PILE_ID = "state_beet_pile_id";
	private static final String STATE_TWOPANE_MODE = "state_twopane_mode";
	private static final String STATE_BUNKER_WEIGHT = "state_bunker_weight";
	private static final String STATE_BUNKER_COUNT = "state_bunker_count";
	private static final String STATE_TOTAL_WEIGHT = "state_total_weight";
	private static final String STATE_COMMENT = "state_comment";
	private static final String STATE_LAT = "state_lat";
	private static final String STATE_LON = "state_lon";
	/**
	 * Intent extra key under which the geo point id is handed to the map activity.
	 */
	private static final String GEOPOINT_ID = "geopoint_id";
	/**
	 * Both fields are static, so every instance of this fragment shares them. beetPileId is set by
	 * onCreate, createNewBeetPile and gotoPile; mTwoPaneMode decides whether a menu save closes
	 * the activity.
	 */
	private static boolean mTwoPaneMode = false;
	private static long beetPileId;
	// field values restored from a saved instance state, null otherwise
	private Map<String, String> savedValues = null;
	private ImageSwitcher imageSwitcher;
	private AutoCompleteTextView farmerAutoComplete;
	private Spinner acreSpinner;
	private ImageButton btnCalcWeight;
	private ImageButton btnShowMap;
	private ImageButton btnCallFarmer;
	private List<Stakeholder> farmers;
	private List<Acre> acres;
	private Stakeholder farmer = null;
	private Acre acre = null;
	/**
	 * Name of the photo currently shown, resolved against the image directory. It stays "" until
	 * initValues, a swipe or startImageActivity sets it, and setPileImageView treats "" as no
	 * photo.
	 */
	private String currentImageName = "";
	/**
	 * Pile and geo point being edited. savePile writes both back and refuses to save if either is
	 * null.
	 */
	private BeetPile currentPile;
	private GeoPoint currentGeoPoint;
	private EditText totalWeight;
	private EditText bunkerWeight;
	private EditText bunkerCount;
	private EditText comment;
	private EditText lat;
	private EditText lon;

	/**
	 * Coordinates of the last ACTION_DOWN, compared with the ACTION_UP position to find the swipe
	 * direction.
	 */
	private float initialX;
	private float initialY;
	private RadioGroup pileTypeRadioGroup;
	private AcreSpinnerListener acreSpinnerClickListener;
	private FarmerSpinnerListener farmerAutoCompleteClickListener;

	public BeetPileDetailFragment() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the one startImageActivity passes to startActivityForResult.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// Image captured and saved to fileUri specified in the Intent
				Toast.makeText(getActivity(), "Foto gespeichert.",
						Toast.LENGTH_LONG).show();
				// currentImageName was set in startImageActivity before the camera started. It is
				// added to the pile, thumbnailed and saved only when setPileImageView reports that
				// storage is available. The save does not finish the activity.
				if (setPileImageView()) {
					currentPile.addImageName(currentImageName);
					ImageUtil.createThumbnail(currentImageName);
					savePile(null, false);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// User cancelled the image capture
				Toast.makeText(getActivity(), "Foto schießen abgebrochen.",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(),
						"Sorry, es ist ein Problem aufgetreten.",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);

		// toggle between saved and new instance.
		if (savedInstanceState == null) {
			// get from arguments
			if (getArguments().containsKey("beetPileId")) {
				// The id arrives as a String argument and is parsed here, so a non-numeric value
				// throws NumberFormatException.
				beetPileId = Long.valueOf(getArguments()
						.getString("beetPileId"));
				mTwoPaneMode = getArguments().getBoolean("twoPane", false);
				// an id of 0 means a new pile has to be created
				if (beetPileId == 0) {
					createNewBeetPile(getArguments().getDouble("lat", 0),
							getArguments().getDouble("lon", 0));
				} else {
					currentPile = Repository.getBeetPile(beetPileId);
					currentGeoPoint = Repository
							.getGeoPointByWoodpileId(beetPileId);
				}
				// Clearing savedValues makes initValues fill the fields from the loaded pile
				// instead of from typed text.
				savedValues = null;
			}

		} else {
			// restore from saved Bundle.
			savedValues = new HashMap<String, String>();
			// The farmer key is copied only when present. initValues later reads it
			// unconditionally, and onSaveInstanceState always writes it, using "" when no farmer
			// is set.
			if (savedInstanceState.containsKey(STATE_BEET_FARMER))
				savedValues.put(STATE_BEET_FARMER,
						savedInstanceState.getString(STATE_BEET_FARMER));
			savedValues.put(STATE_BUNKER_WEIGHT,
					savedInstanceState.getString(STATE_BUNKER_WEIGHT));
			savedValues.put(STATE_BUNKER_COUNT,
					savedInstanceState.getString(STATE_BUNKER_COUNT));
			savedValues.put(STATE_TOTAL_WEIGHT,
					savedInstanceState.getString(STATE_TOTAL_WEIGHT));
			savedValues.put(STATE_COMMENT,
					savedInstanceState.getString(STATE_COMMENT));
			savedValues.put(STATE_LAT, savedInstanceState.getString(STATE_LAT));
			savedValues.put(STATE_LON, savedInstanceState.getString(STATE_LON));
			// On recreation the pile is reloaded by id, not restored from the bundle. Unsaved
			// edits survive only as the field strings kept in savedValues.
			beetPileId = savedInstanceState.getLong(STATE_BEET_PILE_ID);
			mTwoPaneMode = savedInstanceState.getBoolean(STATE_TWOPANE_MODE);
			currentPile = Repository.getBeetPile(beetPileId);
			currentGeoPoint = Repository
					.getGeoPointByWoodpileId(beetPileId);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.actionbarbeetscoutdetail, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_beetpile_detail,
				container, false);
		initViews(rootView);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_save_beetpile) {
			//if two pane we don't finish the activity!
			savePile(null, !mTwoPaneMode);
		} else if (itemId == R.id.action_capture_image) {
			captureImage();
		} else if (itemId == R.id.action_show_beetpile_position) {
			gotoMapActivity();
		}
		// Returns false for every item, including the three handled here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fields are refilled on every resume. With savedValues set this reapplies the saved
		// texts, otherwise it overwrites the widgets with the pile's stored values.
		initValues();
	}

	// here the pile is saved and must be retrieved again later when resuming
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the current pile and field values in case we need to recreate
		// the fragment
		outState.putLong(STATE_BEET_PILE_ID, currentPile.getId());
		outState.putBoolean(STATE_TWOPANE_MODE, mTwoPaneMode);
		if (farmer == null) {
			// "" stands for no farmer; initValues turns it back into a null farmer and empty text.
			outState.putString(STATE_BEET_FARMER, "");
		} else {
			outState.putString(STATE_BEET_FARMER, farmer.getId().toString());
		}
		outState.putString(STATE_BUNKER_WEIGHT, bunkerWeight.getText()
				.toString());
		outState.putString(STATE_BUNKER_COUNT,
				bunkerCount.getText().toString());
		outState.putString(STATE_TOTAL_WEIGHT, totalWeight.getText()
				.toString());
		outState.putString(STATE_COMMENT, comment.getText()
				.toString());
		outState.putString(STATE_LAT, lat.getText().toString());
		outState.putString(STATE_LON, lon.getText().toString());
	}

	/**
	 * Handles a horizontal swipe over the photos and returns false in every case. Dragging right
	 * to left shows the next name in the pile's list; dragging left to right shows the previous
	 * one. It stops at either end rather than wrapping. Example: names [a, b, c] with b shown and
	 * a drag from x=300 to x=100 moves to c; the same drag again finds no next name,
	 * currentImageName stays c and the method returns before reloading.
	 */
	public boolean onTouchEvent(MotionEvent touchevent) {
		// get Array of WoodpileImageNames
		if (currentPile.getImageNames() == null
				|| currentPile.getImageNames().isEmpty()
				|| !StorageUtil.checkStorageAvailable()) {
			// With no photos, or no storage, the dummy camera view is shown instead.
			setImageViewToDummy();
			return false;
		}
		// with only one image there is nothing to swipe through.
		if (currentPile.getImageNames().size() == 1)
			return false;

		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			initialX = touchevent.getX();
			initialY = touchevent.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();
			float currentY = touchevent.getY();
			// A movement that is more vertical than horizontal is ignored, so scrolling does not
			// switch photos.
			if (Math.abs(currentY - initialY) > Math.abs(currentX - initialX))
				return false;
			String previousImageName = currentImageName;
			// use arrays instead of list
			String[] imgNames = new String[currentPile.getImageNames().size()];
			int counter1 = 0;
			for (ImageName imgName : currentPile.getImageNames()) {
				imgNames[counter1] = imgName.getImageName();
				counter1++;
			}
			// next image
			if (initialX > currentX) {
				// go through array and set currentimagenames to the next
				for (int i = 0; i < imgNames.length; i++) {
					if (currentImageName.equals(imgNames[i])) {
						// check if current index is within range,
						// if not stop
						if (i + 1 >= imgNames.length) {
							break;
						} else {
							// there are more items.
							// go to next and set this as current name.
							currentImageName = imgNames[i + 1];
							break;
						}
					}
				}
			} else {
				// previous image
				for (int i = imgNames.length; --i >= 0;) {
					if (currentImageName.equals(imgNames[i])) {
						// check if current index is within range,
						// if not stop
						if (i - 1 < 0) {
							break;
						} else {
							// there are more items.
							// go to previous and set this as current name.
							currentImageName = imgNames[i - 1];
							break;
						}
					}
				}
			}
			// check if image has changed
			if (previousImageName.equals(currentImageName))
				return false;

			String root = StorageUtil.getWoodpeckerImageDirectory()
					.getAbsolutePath();
			File image = new File(root + File.separator + currentImageName);

			if (image != null && image.isFile()) {
				setImageToImageSwitcher(image);
			} else {
				setImageViewToDummy();
			}

		}
		}

		return false;
	}

	/**
	 * saves the pile.
	 * 
	 * @param view
	 *            can be null.
	 * @param finishActivity
	 *            if true, the activity is finished after saving.
	 * @return true, if the pile was saved. Be advised that this method will
	 *         override Pile if it exists. Use only after asking the user.
	 */
	public boolean savePile(View view, boolean finishActivity) {
		// Writes the edited field values into currentPile and currentGeoPoint and then persists
		// both. Empty text fields leave the stored value unchanged. If a number fails to parse,
		// the method returns false before any repository write, although setters already run in
		// this call have changed the in-memory objects. Example: bunker weight "18", count "" and
		// total "abc" sets the bunker weight, keeps the old count, then stops on the total.
		if (currentPile == null ||currentGeoPoint==null) {
			Toast.makeText(
					getActivity(),
					"Polter konnte aufgrund eines Fehlers nicht gespeichert werden. (Miete oder GeoPoint null)",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		// write values of fields to beetpile and save.
		try {
			if (bunkerWeight.getText().toString().length() > 0) {
				currentPile.setBunkerWeight(Double.valueOf(bunkerWeight.getText()
						.toString()));
			}
			if (bunkerCount.getText().toString().length() > 0) {
				currentPile.setBunkerCount(Double.valueOf(bunkerCount.getText()
						.toString()));
			}
			if (totalWeight.getText().toString().length() > 0) {
				currentPile.setTotalWeight(Double.valueOf(totalWeight.getText()
						.toString()));
			}
			if (comment.getText().toString().length() > 0) {
				currentPile.setComment(comment.getText().toString());
			}
			if (farmer != null)
				currentPile.setBeetFarmer(farmer);
			// set the type of beetpile
			// type 1 means pile type is Conventional, for all others it is 2
			// (organic).
			if (pileTypeRadioGroup.getCheckedRadioButtonId() != R.id.radio_beetPileTypeConventionally)
				currentPile.setType(2);
			else
				currentPile.setType(1);
			if (lat.getText().toString().length() > 0)
				currentGeoPoint.setLat(Double.valueOf(lat.getText().toString()));
			if (lon.getText().toString().length() > 0)
				currentGeoPoint.setLon(Double.valueOf(lon.getText().toString()));
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "Die Werte müssen schon Zahlen sein...", Toast.LENGTH_LONG).show();
			return false;
		}
		// The acre is applied outside the try block because it involves no parsing; a null acre
		// keeps the pile's stored acre.
		if (acre!=null)
			currentPile.setAcre(acre);
		
		// The pile is written before the geo point, and both are written only after every field
		// has parsed.
		Repository.update(currentPile);
		Repository.updateGeoPoint(currentGeoPoint);
		// An empty info message picks the short toast length, and a message about missing values
		// picks the long one.
		String infoMessage = getAdditionalSaveMessage();
		Toast.makeText(
				getActivity(),
				"Miete gespeichert." + infoMessage,
				(!infoMessage.equals("")) ? Toast.LENGTH_LONG
						: Toast.LENGTH_SHORT).show();
		if (finishActivity) {
			getActivity().finish();
		}
		return true;
	}

	/**
	 * Lets the user choose between the farmer's phone and mobile numbers. The dialog shows when at
	 * least one is non-empty and always lists both entries. The chosen one opens the dialer
	 * through ACTION_DIAL, which fills in the number without placing the call.
	 */
	private void callPerson() {
		if (farmer != null) {
			final String phone = farmer.getPhone();
			final String mobile = farmer.getMobilePhone();
			if ((phone == null || phone.equals("")) && (mobile == null || mobile.equals(""))) {
				Toast.makeText(getActivity(), "Kein Kontaktdaten vorhanden.", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				final CharSequence[] array = { phone, mobile };
				builder.setTitle("Kontakt wählen").setItems(array, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + array[which]));
						getActivity().startActivity(callIntent);
					}
				});
				final AlertDialog dlg = builder.create();
				dlg.show();
			}
		} else {
			Toast.makeText(getActivity(), "Kein Landwirt gewählt.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The map is opened only if the save succeeds, so the map receives the id of a geo point whose
	 * coordinates were just written.
	 */
	private void gotoMapActivity() {
		// the pile is saved first, so the map gets the current geopoint
		Intent mapIntent = new Intent();
		mapIntent.setClassName(getActivity(),
				"com.talnevex.android.scout.scoutlib.MapActivity");

		if (savePile(null, false)) {
			mapIntent.putExtra(GEOPOINT_ID, currentGeoPoint.get_id());
			startActivity(mapIntent);
		}
	}

	/** Saves the pile and starts the camera */
	private void captureImage() {
		// Saving first makes sure the pile has current values in the repository before the camera
		// is launched.
		if (savePile(null, false)) {
			startImageActivity();
		}
	}

	/**
	 * Creates the pile's single geo point as sequence 1 of position 1, typed "pile" and linked to
	 * the pile through beetPileId. It becomes currentGeoPoint, which savePile and the map action
	 * use.
	 */
	private void createGeoPoint(double lat, double lon) {
		GeoPoint point = new GeoPoint();
		point.setSequence_id(1L);
		point.setSequence_pos(1L);
		point.setType("pile");
		point.setWoodpile_id(beetPileId);
		point.setLat(lat);
		point.setLon(lon);
		Repository.create(point);
		currentGeoPoint=point;
	}

	/**
	 * The default farmer is built from the user's stakeholder preferences, with 0 and "" as
	 * fallbacks. The pile gets the preferred bunker weight and machine number.
	 */
	private void createNewBeetPile(double lat, double lon) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		Stakeholder farmer = new Stakeholder(
				prefs.getLong("pref_user_stakeholder_id_key", 0),
				prefs.getString("pref_user_stakeholder_name_key", ""),
				prefs.getString("pref_user_stakeholder_short_name_key", ""),
				prefs.getString("pref_user_stakeholder_role_name_key", ""),
				prefs.getLong("pref_user_stakeholder_producer_number", 0), "", "");

		currentPile = new BeetPile(farmer, getDefaultBunkerWeight(),
				getDefaultMaschineNumber());
		// The pile is persisted before its id is read, and createGeoPoint links the new point by
		// that id, so this order must stay.
		Repository.create(currentPile);
		beetPileId = currentPile.getId();
		// create point with sequence 1/1
		createGeoPoint(lat, lon);
	}

	private void startImageActivity() {
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// only based on the count of the imagenames...
		long imageCount = Repository.countImagesOfBeetPile(currentPile.getId());
		currentImageName = "Miete_" + currentPile.getUuid().toString() + "_"
				+ (++imageCount) + ".jpg";

		// create a Uri for the image. does only work on external images.
		Uri outputFileUri = StorageUtil.getOutputMediaFileUri(
				1, currentImageName);
		// Without an output location the camera is not started, and currentImageName keeps the new
		// name that was built above.
		if (outputFileUri == null) {
			Toast.makeText(getActivity(),
					"Es steht kein Speicherort zur Verfügung.",
					Toast.LENGTH_LONG).show();
		} else {
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent,
					100);
		}
	}

	/**
	 * Switches this fragment to another pile without recreating it. An id of 0 creates a new pile
	 * from the lat and lon arguments. savedValues is cleared so initValues shows the loaded pile
	 * rather than earlier typed text.
	 */
	public void gotoPile(Long id) {
		beetPileId = id;
		if (beetPileId == 0) {
			createNewBeetPile(getArguments().getDouble("lat", 0),
					getArguments().getDouble("lon", 0));
		} else {
			currentPile = Repository.getBeetPile(beetPileId);
			currentGeoPoint = Repository
					.getGeoPointByWoodpileId(beetPileId);
		}
		savedValues = null;
		initValues();
	}

	private void initViews(View rootView) {
		// setup imageswitcher
		imageSwitcher = (ImageSwitcher) rootView
				.findViewById(R.id.imageSwitcher);
		// The factory supplies the ImageViews the switcher alternates between. It must be set
		// before setImageResource or setImageDrawable is called on the switcher.
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				View v = new ImageView(getActivity());

				return v;
			}
		});
		// setup animation
		Animation in = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		imageSwitcher.setInAnimation(in);
		imageSwitcher.setOutAnimation(out);
		// setup views,
		farmerAutoComplete = (AutoCompleteTextView) rootView
				.findViewById(R.id.cmbFarmer);
		// Only stakeholders fetched with the role filter "Landwirt" are offered as farmers.
		// Picking one from the dropdown sets the farmer field through FarmerSpinnerListener;
		// typing alone does not.
		farmers = Repository.getStakeholders("Landwirt");
		ArrayAdapter<Stakeholder> farmerAdapter = new ArrayAdapter<Stakeholder>(
				getActivity(), android.R.layout.simple_list_item_1, farmers);

		farmerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		farmerAutoComplete.setAdapter(farmerAdapter);
		farmerAutoCompleteClickListener = new FarmerSpinnerListener();
		farmerAutoComplete
				.setOnItemClickListener(farmerAutoCompleteClickListener);

		acreSpinner = (Spinner) rootView.findViewById(R.id.cmbAcre);

		btnCalcWeight = (ImageButton) rootView
				.findViewById(R.id.btnCalcWeight);
		btnCalcWeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calculateWeight();
			}

		});

		btnShowMap = (ImageButton) rootView.findViewById(R.id.btnBeetPileMap);
		btnShowMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMapActivity();
			}

		});

		btnCallFarmer = (ImageButton) rootView.findViewById(R.id.btnCallFarmer);
		btnCallFarmer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPerson();
			}

		});

		bunkerCount = (EditText) rootView.findViewById(R.id.bunkerCount);
		bunkerWeight = (EditText) rootView.findViewById(R.id.bunkerWeight);
		totalWeight = (EditText) rootView.findViewById(R.id.totalWeight);
		comment = (EditText) rootView.findViewById(R.id.comment);
		lon = (EditText) rootView.findViewById(R.id.lon);
		lat = (EditText) rootView.findViewById(R.id.lat);
		pileTypeRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.beetPileTypeRadioGroup);

		// Runs after the EditText fields are found, since the listeners reference them.
		setupOnFocusChangeListeners();

	}

	/**
	 * The three numeric fields show "0.0" when empty and unfocused, and clear it when focused so
	 * the user can type directly. savePile therefore sees "0.0" rather than an empty string for a
	 * field left blank, and stores zero.
	 */
	private void setupOnFocusChangeListeners() {
		bunkerCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (bunkerCount.getText().toString().equals("0.0"))
						bunkerCount.setText("");
				} else if (bunkerCount.getText().toString().equals("")) {
					bunkerCount.setText("0.0");
				}
			}
		});
		bunkerWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (bunkerWeight.getText().toString().equals("0.0"))
						bunkerWeight.setText("");
				} else if (bunkerWeight.getText().toString().equals("")) {
					bunkerWeight.setText("0.0");
				}
			}
		});
		totalWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (totalWeight.getText().toString().equals("0.0"))
						totalWeight.setText("");
				} else if (totalWeight.getText().toString().equals("")) {
					totalWeight.setText("0.0");
				}
			}
		});
	}

	/**
	 * Fills the image switcher and all fields for currentPile. The first photo name is shown, or
	 * the dummy if there is none. Field texts come from savedValues after recreation, otherwise
	 * from the pile and its geo point. The acre spinner is populated only when a farmer is known,
	 * and the pile's acre is then selected by id.
	 */
	private void initValues() {
		// get the image for current pile, show the dummy view if no image found
		if (currentPile.getImageNames() == null
				|| currentPile.getImageNames().isEmpty()) {
			setImageViewToDummy();
		} else {
			if (StorageUtil.checkStorageAvailable()) {
				// The loop breaks after the first name, so only the first stored photo is shown;
				// the others are reached by swiping.
				for (ImageName imgName : currentPile.getImageNames()) {
					// first entry is displayed, the others are set on swipe.
					currentImageName = imgName.getImageName();
					break;
				}
				String root = StorageUtil.getWoodpeckerImageDirectory()
						.getAbsolutePath();
				File image = new File(root + File.separator + currentImageName);
				if (image != null && image.isFile()) {
					setImageToImageSwitcher(image);
				} else {
					setImageViewToDummy();
				}
			}
		}

		if (savedValues != null) {
			// A non-empty saved farmer string is parsed as a stakeholder id and reloaded from the
			// repository.
			if (savedValues.get(STATE_BEET_FARMER).equals("")) {
				farmer = null;
				farmerAutoComplete.setText("");
			} else {
				farmer = Repository.getStakeholder(Long.valueOf(savedValues
						.get(STATE_BEET_FARMER)));
				farmerAutoComplete.setText(farmer.getName());
			}
			bunkerWeight.setText(savedValues.get(STATE_BUNKER_WEIGHT));

			bunkerCount.setText(savedValues.get(STATE_BUNKER_COUNT));
			totalWeight.setText(savedValues.get(STATE_TOTAL_WEIGHT));
			comment.setText(savedValues.get(STATE_COMMENT));
			lat.setText(savedValues.get(STATE_LAT));
			lon.setText(savedValues.get(STATE_LON));
		} else {
			if (currentPile.getBeetFarmer() == null) {
				farmer = null;
				farmerAutoComplete.setText("");
			} else {
				farmer = Repository.getStakeholder(currentPile.getBeetFarmer()
						.getId());
				farmerAutoComplete.setText(farmer.getName());
			}
			// BufferType.EDITABLE keeps the text editable. A double is rendered like "18.0", which
			// matches the "0.0" the focus listeners look for.
			bunkerCount.setText(String.valueOf(currentPile.getBunkerCount()),
					TextView.BufferType.EDITABLE);
			bunkerWeight.setText(String.valueOf(currentPile.getBunkerWeight()),
					TextView.BufferType.EDITABLE);
			totalWeight.setText(String.valueOf(currentPile.getTotalWeight()),
					TextView.BufferType.EDITABLE);
			if (currentPile.getComment() != null)
				comment.setText(currentPile.getComment(),
						TextView.BufferType.EDITABLE);
			// if there is a geopoint, then use the lat and lon from
			// it.
			GeoPoint point = Repository
					.getGeoPointByWoodpileId(currentPile.getId());
			// Without a stored geo point the lat and lon fields keep whatever text they already
			// had.
			if (point != null) {
				lat.setText(String.valueOf(point.getLat()));
				lon.setText(String.valueOf(point.getLon()));
			}
			// type 1 is conventional
			if (currentPile.getType() != 1)
				pileTypeRadioGroup.check(R.id.radio_beetPileTypeBio);
			else
				pileTypeRadioGroup.check(R.id.radio_beetPileTypeConventionally);
		}

		// set the adapter depending on the values of the farmer object.
		if (farmer != null) {
			// The adapter and listener are rebuilt on each call, so the acre list follows the
			// farmer loaded here.
			acres = farmer.getAcresList();
			ArrayAdapter<Acre> acreAdapter = new ArrayAdapter<Acre>(
					getActivity(), android.R.layout.simple_list_item_1, acres);
			acreAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			acreSpinner.setAdapter(acreAdapter);
			acreSpinnerClickListener = new AcreSpinnerListener();
			acreSpinner.setOnItemSelectedListener(acreSpinnerClickListener);
		}
		// select the acre of the pile in the spinner
		if (farmer != null && currentPile.getAcre() != null) {
			acre = currentPile.getAcre();
			// Acres are matched by id, because the spinner holds the farmer's acre objects rather
			// than the pile's.
			for (int i = 0; i < acreSpinner.getAdapter().getCount(); i++) {
				if (((Acre) acreSpinner.getItemAtPosition(i)).getId() == acre
						.getId()) {
					acreSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Shows the camera icon and turns the switcher into a button that saves the pile and starts a
	 * capture.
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
	 * Returns true only when a name is set and storage is available. In that case the named file
	 * is handed to setImageToImageSwitcher.
	 */
	private boolean setPileImageView() {
		if (currentImageName == null || currentImageName.equals("")) {
			setImageViewToDummy();
			return false;
		} else {
			if (StorageUtil.checkStorageAvailable()) {
				String root = StorageUtil.getWoodpeckerImageDirectory()
						.getAbsolutePath();
				File image = new File(root + File.separator + currentImageName);
				if (image != null) {
					setImageToImageSwitcher(image);
				} else {
					setImageViewToDummy();
					return false;
				}
				return true;
			}
			setImageViewToDummy();
			return false;
		}
	}

	private void setImageToImageSwitcher(File image) {
		// The decode size is derived from the horizontal screen density minus a tenth. Example:
		// xdpi 320.0 rounds to 320, and 320 - 32 = 288 is passed to decodeFile. A null bitmap
		// leaves the current image unchanged.
		int suggestedSize = Math.round(getResources().getDisplayMetrics().xdpi);
		int availableSize = 0;
		availableSize = suggestedSize - (suggestedSize / 10);
		final Bitmap bitmap = ImageUtil.decodeFile(image, availableSize);
		if (bitmap != null) {
			BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
			imageSwitcher.setImageDrawable(dr);
		}
	}

	private class AcreSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Records the chosen acre so the next savePile applies it to the pile.
			acre = (Acre) parent.getItemAtPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// not used
		}
	}

	private class FarmerSpinnerListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Choosing a farmer replaces the acre spinner's contents with that farmer's acres and
			// attaches a new selection listener.
			farmer = (Stakeholder) parent.getItemAtPosition(position);
			acres = farmer.getAcresList();
			ArrayAdapter<Acre> acreAdapter = new ArrayAdapter<Acre>(
					getActivity(), android.R.layout.simple_list_item_1, acres);
			acreAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			acreSpinner.setAdapter(acreAdapter);
			acreSpinnerClickListener = new AcreSpinnerListener();
			acreSpinner.setOnItemSelectedListener(acreSpinnerClickListener);
		}
	}

	/**
	 * Reads the default bunker weight preference as a string, defaulting to "18". Unparsable text
	 * also falls back to 18. Example: "20.5" gives 20.5, and "abc" gives 18.
	 */
	private double getDefaultBunkerWeight() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		String preference = prefs.getString("pref_bunker_weight_default_key",
				"18");
		try {
			return Double.valueOf(preference);
		} catch (NumberFormatException e) {
			return 18;
		}
	}

	/**
	 * Builds a hint naming values the saved pile still lacks: the farmer when it is null, and
	 * labels for a bunker count or total weight of exactly 0.0. The labels are joined with ", ".
	 * Example: no farmer and total 0.0 gives " Hinweis: Es fehlen noch Werte für Landwirt,
	 * Gewicht.". With nothing missing it returns "".
	 */
	private String getAdditionalSaveMessage() {
		StringBuilder info = new StringBuilder();
		if (currentPile.getBeetFarmer() == null)
			info.append("Landwirt");
		if (currentPile.getBunkerCount() == 0.0) {
			if (info.length() != 0)
				info.append(", ");
			info.append("Hektar");
		}
		if (currentPile.getTotalWeight() == 0.0) {
			if (info.length() != 0)
				info.append(", ");
			info.append("Gewicht");
		}
		if (info.length() != 0) {
			info.insert(0, " Hinweis: Es fehlen noch Werte für ");
			info.append(".");
		}
		return info.toString();
	}

	private String getDefaultMaschineNumber() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		return prefs.getString("pref_maschine_number_default_key", "");
	}

	/**
	 * Sets the total weight to bunker count times bunker weight, rounded half-up to two decimals.
	 * A weight of "", "0" or "0.0", or a count of "" or "0", is reported instead. Example: count
	 * "12" and weight "18.5" give 222.0, shown as "222.00"; count "3" and weight "0.333" give
	 * 0.999, shown as "1.00".
	 */
	private void calculateWeight() {
		StringBuilder missingValuesMessage = new StringBuilder();
		String beetCount = bunkerCount.getText().toString();
		String beetWeight = bunkerWeight.getText().toString();
		if (beetWeight == null || beetWeight.equals("")
				|| beetWeight.equals("0") || beetWeight.equals("0.0")) {
			missingValuesMessage.append("Bunkergewicht, ");
		}
		if (beetCount == null || beetCount.equals("") || beetCount.equals("0")) {
			missingValuesMessage.append("Anzahl Bunker, ");
		}
		if (missingValuesMessage.length() > 0) {
			// remove the trailing ", "
			missingValuesMessage.delete(missingValuesMessage.length() - 2,
					missingValuesMessage.length());
			missingValuesMessage.append(" wird zur Berechnung benötigt!");
			Toast.makeText(getActivity(), missingValuesMessage.toString(),
					Toast.LENGTH_LONG).show();
		} else {
			BigDecimal weightPerBeet;
			BigDecimal beetCountBD;
			try {
				// BigDecimal avoids binary rounding errors in the product, and text that is not a
				// number ends the calculation with a toast.
				beetCountBD = new BigDecimal(bunkerCount.getText().toString());
				weightPerBeet = new BigDecimal(bunkerWeight.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "Die Werte müssen schon Zahlen sein...", Toast.LENGTH_LONG).show();
				return;
			}
			BigDecimal result = beetCountBD.multiply(weightPerBeet);
			result = result.setScale(2, RoundingMode.HALF_UP);
			totalWeight.setText(result.toString());
		}
	}

}
