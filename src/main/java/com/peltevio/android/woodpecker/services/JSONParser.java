/*
 * Turns a JSON string that TempDataService already holds into stored entities, preferences or an
 * in-memory stakeholder, all in the background. The first execute parameter picks both the string
 * and the parse method. The constructor shows a progress dialog at once. The parse methods report
 * failure by setting errorMessage instead of throwing. The array parsers set the dialog maximum to
 * the array length and publish the index of each element they finish. onPostExecute then dismisses
 * the dialog and calls the listener's error or success callback, depending only on whether
 * errorMessage is empty.
 */
package com.peltevio.android.woodpecker.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Brand;
import com.peltevio.android.woodpecker.enums.CommonCountry;
import com.peltevio.android.woodpecker.enums.DiameterClass;
import com.peltevio.android.woodpecker.enums.FederalLand;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Quality;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.enums.VolumeUnit;
import com.peltevio.android.woodpecker.interfaces.JSONParserFinishedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.DateUtil;
import com.peltevio.android.woodpecker.util.UuidUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is only "fail" or "". onPostExecute ignores it and reads errorMessage to
 * decide the outcome.
 */
public class JSONParser extends AsyncTask<String, Integer, String>{

	// --[global vars]-----------------------------------------------------------------------------

	private JSONParserFinishedListener 	listener		= null;
	/**
	 * Empty means success. Any non-empty value sends the run to onParsingFinishedWithError. It is
	 * cleared again in onPreExecute.
	 */
	private String 						errorMessage	= "";
	/**
	 * Passed to the success callback. None of the parse methods shown here set it.
	 */
	private String 						infoMessage		= "";
	/**
	 * Handed back to the listener in both callbacks so it can act on the same context that hosted
	 * the dialog.
	 */
	private Context						context;
	/**
	 * Created and shown in the constructor and dismissed in onPostExecute. Progress updates go to
	 * it from onProgressUpdate.
	 */
	private ProgressDialog 				dialog			= null;
	
	// --[constructor]-----------------------------------------------------------------------------
	
	public JSONParser(Context context, JSONParserFinishedListener listener) {
		this.context	= context;
		this.listener	= listener;
		// The dialog is shown during construction, before execute is called. The task therefore
		// has to be built where a dialog can be displayed, i.e. on the UI thread with a
		// window-bearing context.
		this.dialog		= new ProgressDialog(context);
		dialog.setMessage("Daten werden aufbereitet...");
		dialog.setCancelable(false);
		dialog.setIndeterminate(false);
		// 100 is only an initial maximum. The array parsers replace it with the element count, and
		// progress values are indices. With 5 piles, for example, the maximum is 5 and the last
		// update is 4.
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
	}

	// --------------------------------------------------------------------------------------------
	
	private void parseAndCheckAppmodeAndExpireDate(JSONObject jso) {
		// optString yields "" for a missing key, so an absent configcode hits the empty check
		// below.
		String appmode = jso.optString("configcode").toString();
		
		if (appmode == null || "".equals(appmode)) {
			this.errorMessage = "Antwort-Code vom Server ist leer.";
		}
		// Checked after the empty test, so this message replaces the empty-code message whenever
		// the server sends this exact text.
		if ("invalid requestcode".equals(appmode)) {
			this.errorMessage = "Aktivierungscode ungültig.";
		}

		// An error set above does not stop this method. The code, even an empty or invalid one, is
		// still written to preferences below.
		String expiredate = jso.optString("expiredate").toString();		
		// The listener is cast to Activity, so callers must pass an Activity as listener or this
		// line throws ClassCastException.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences((Activity) listener);
		sharedPrefs.edit().putString("pref_appmode_key", appmode).commit();

		// Both an empty value and the literal placeholder mean no expiry. They are stored as a
		// far-future date, so later date checks never treat them as expired.
		if ("".equals(expiredate) || "TT.MM.JJJJ".equals(expiredate)) {
			sharedPrefs.edit().putString("pref_expiredate_key", "2100-01-01").commit();
		}
		else {
			// The raw server string is stored before it is parsed and compared, so it is kept even
			// when the key has already expired.
			sharedPrefs.edit().putString("pref_expiredate_key", expiredate).commit();
		
			Date tillDate	= DateUtil.parseDate(expiredate);
			Date today		= new Date();
			// Positive compareTo means the current time lies after the parsed expiry date. In that
			// case the error is set and the stored code is blanked below.
			if (today.compareTo(tillDate)>0) {
				this.errorMessage =
					"Verzeihung, der Testzeitraum für diesen Key ist " +					"am " + expiredate + " abgelaufen.";
			
				// clear key
				sharedPrefs.edit().putString("pref_appmode_key", "").commit();
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------
	
	private void parseDriverMissions(JSONObject jso) {
		// Replaces all stored driver missions with the received array. If the array is missing,
		// nothing is deleted and only an error is set.
		JSONArray jsonMainNode = jso.optJSONArray("drivermission");
		
		if (jsonMainNode != null) {
			int lenJsonArr = jsonMainNode.length();
			this.dialog.setMax(lenJsonArr);
			// Deletion happens before the loop. A JSON error at element 3 of 10 leaves only
			// elements 0 to 2 stored.
			Repository.deleteAllDriverMissions();
			for (int i=0; i < lenJsonArr; i++) {
				try {
					// parse Json to DriverMission object
					JSONObject jsonChildNode 			= jsonMainNode.getJSONObject(i);
					Date			scheduleStart			= DateUtil.parseDateTime(jsonChildNode.optString("scheduleStart"));
					Date			scheduleEnd			= DateUtil.parseDateTime(jsonChildNode.optString("scheduleEnd"));
					String			lotNumber			= jsonChildNode.optString("lotNumber");
					String			listNumber			= jsonChildNode.optString("listNumber");
					String			pileId				= jsonChildNode.optString("pileId");
							
							// wood position
					String			city		= jsonChildNode.optString("city");
					String			countryCode		= jsonChildNode.optString("countryCode");
					String			department			= jsonChildNode.optString("department");
					String			storageLocation		= jsonChildNode.optString("storageLocation");
					String			street				= jsonChildNode.optString("street");
					
					String			district			= jsonChildNode.optString("district");
					String			forestOffice		= jsonChildNode.optString("forestOffice");
					
					double			pileLat				= jsonChildNode.optDouble("lat", 0.0);
					double			pileLon				= jsonChildNode.optDouble("lon", 0.0);
					
					String			orientation			= jsonChildNode.optString("orientation");
					String			postalCode			= jsonChildNode.optString("postalCode");
					
							// wood recipient position
					String			recipientCity		= jsonChildNode.optString("recipientCity");
					double			recipientLat		= jsonChildNode.optDouble("recipientLat", 0.0);
					double			recipientLon		= jsonChildNode.optDouble("recipientLon", 0.0);
					String			recipientName		= jsonChildNode.optString("recipientName");
					String			recipientPostalCode	= jsonChildNode.optString("recipientPostalCode");
					String			recipientStreet		= jsonChildNode.optString("recipientStreet");
					String			species				= jsonChildNode.optString("species");
					double			dispatchedVolume	= jsonChildNode.optDouble("dispatchedVolume", 0.0);
					String			volumeUnit			= jsonChildNode.optString("volumeUnit");

					// The constructor is positional and its order differs from the read order
					// above. When adding a field, match the DriverMission constructor, not the
					// order of the reads.
					DriverMission driverMission = new DriverMission(
							scheduleStart,scheduleEnd,lotNumber,listNumber,pileId,pileLat,pileLon,
							storageLocation,forestOffice,department,district,street,postalCode,city,countryCode,
							orientation,recipientLat,recipientLon,recipientName,recipientStreet,recipientPostalCode,recipientCity,
							species,dispatchedVolume,volumeUnit);
					Repository.persistDriverMission(driverMission);
					this.publishProgress(i);
				} 
				catch (JSONException e) {
					this.errorMessage = "Problem beim Parsen der Partner.";
					Log.e("WOODPECKER", String.valueOf(e.getMessage()));
					break;
				}
			}
		} else {
			Log.e("WOODPECKER", "JSONParser.parsePartners jsonMainNode == null");
			this.errorMessage = "Konnte Partner nicht parsen.";
		}
	}

	// --------------------------------------------------------------------------------------------
	
	private void parseOrderPositions(JSONObject jso) {
		// Unlike drivers and stakeholders, existing piles are not deleted, so each run adds the
		// received piles to what is stored.
		JSONArray jsonMainNode 		= jso.optJSONArray("woodpiles");

		// parse wood pile list
		if (jsonMainNode != null) {
			int lenJsonArr = jsonMainNode.length();			
			this.dialog.setMax(lenJsonArr);
			
			for (int i=0; i < lenJsonArr; i++) {
				
				// parse Json to woodpile object

				try {
					JSONObject jsonChildNode 	= jsonMainNode.getJSONObject(i);
					
					Date 		createDate 		= DateUtil.parseDateTime(jsonChildNode.optString("createDate"));
					Date 		pickupDeadline 	= DateUtil.parseDate(jsonChildNode.optString("pickupDeadline"));
					Date 		provisionDate 	= DateUtil.parseDate(jsonChildNode.optString("provisionDate"));
					
					// create woodpile with uuid
					
					UUID uuid = UuidUtil.getUuid(jsonChildNode.optString("uuid"));
					Woodpile woodpile = new Woodpile(uuid);
					woodpile.setCreateDate(createDate);
					woodpile.setPickupDeadline(pickupDeadline);
					woodpile.setProvisionDate(provisionDate);
					
					// Uses getJSONObject, so recipient, supplier and creator are required. A
					// missing one aborts this pile before anything of it is stored and ends the
					// loop.
					Stakeholder recipient = parseStakeholder(jsonChildNode.getJSONObject("recipient"));
					woodpile.setRecipient(recipient);
					
					Stakeholder supplier = parseStakeholder(jsonChildNode.getJSONObject("supplier"));
					woodpile.setSupplier(supplier);
					
					Stakeholder creator = parseStakeholder(jsonChildNode.getJSONObject("creator"));
					woodpile.setCreator(creator);
					
					woodpile.setPostalCode(jsonChildNode.optString("postalCode"));
					woodpile.setCity(jsonChildNode.optString("city"));
					// Absent country and federal-land values fall back to "D" and "-" before the
					// enum lookup.
					woodpile.setCountry(CommonCountry.fromValue(jsonChildNode.optString("country", "D")));
					woodpile.setFederalLand(FederalLand.fromValue(jsonChildNode.optString("federalLand", "-")));
					
					// A missing or non-numeric pileId leaves the pile's id unset instead of
					// failing the pile.
					try {
						woodpile.setPileId(Integer.valueOf(jsonChildNode.optString("pileId")));
					} catch (NumberFormatException e) {
						// pile id missing or not numeric
					}
					
					woodpile.setLotNumber(jsonChildNode.optString("lotNumber"));
					woodpile.setListNumber(jsonChildNode.optString("listNumber"));
					// An absent type defaults to "1".
					woodpile.setType(Integer.valueOf(jsonChildNode.optString("type", "1")));
					woodpile.setDeliveredDutyPaid(jsonChildNode.optBoolean("deliveredDutyPaid", true));
					woodpile.setSupplierComment(jsonChildNode.optString("supplierComment"));
					woodpile.setStorageLocation(jsonChildNode.optString("storageLocation"));
					woodpile.setForestOffice(jsonChildNode.optString("forestOffice"));
					woodpile.setDepartment(jsonChildNode.optString("department"));
					woodpile.setDistrict(jsonChildNode.optString("district"));
					woodpile.setPurpose(jsonChildNode.optString("purpose"));
					woodpile.setReferenceNumber(jsonChildNode.optString("referenceNumber"));
					// BigDecimal.valueOf goes through Double.toString, so 12.5 becomes exactly
					// 12.5 rather than the binary expansion.
					woodpile.setVolumeSum(BigDecimal.valueOf(jsonChildNode.optDouble("volumeSum", 0.0)));
					// Enum valueOf needs the exact constant name. An absent value defaults to FM,
					// while an unknown name throws IllegalArgumentException.
					woodpile.setVolumeUnit(VolumeUnit.valueOf(jsonChildNode.optString("volumeUnit", VolumeUnit.FM.name())));

					//
					// create track first and set its id on the wood pile
					//
					
					boolean trackIsNull = jsonChildNode.optLong("trackId", 0) <= 0;
					if (!trackIsNull) {
						// track
						Track track			= new Track();
						// Once trackId is positive, a "track" object must be present, or the
						// JSONException ends parsing of all remaining piles.
						JSONObject tracknode = jsonChildNode.getJSONObject("track");
						track.setTrackName(tracknode.optString("trackName", "Track_without_name"));
						track.setTrackGPX(tracknode.optString("trackGPX", "Empty_GPX"));
						
						// Name clashes get the first free numeric suffix. If "Nord" and "Nord_1"
						// exist, the track is stored as "Nord_2".
						if (Repository.isTrackExisting(track.getTrackName())) {
							int trackNameNumberRun = 1;
							while (Repository.isTrackExisting(track.getTrackName()+"_"+trackNameNumberRun)) {
								trackNameNumberRun++;
							}
							track.setTrackName(track.getTrackName()+"_"+trackNameNumberRun);
						}
						
						// The track is stored before its id is read, so the pile gets the id the
						// track has after creation. This is why the track is created before the
						// pile.
						Repository.create(track);
						woodpile.setTrackId(track.getId());
					} else {
						woodpile.setTrackId(0l);
					}

					//
					// and after that wood pile
					//
					
					Repository.create(woodpile);

					
					// wood
					
					JSONArray jsonWoodArr 	= jsonChildNode.getJSONArray("woods");
					
					// Woods are read after the pile is created. A missing "woods" array throws at
					// this point and leaves the pile and its track stored without woods.
					for (int w=0; w < jsonWoodArr.length(); w++) {
						JSONObject woodNode		= jsonWoodArr.getJSONObject(w);
						
						Wood wood = parseWood(woodNode, woodpile);
						
						Repository.create(wood);
						
					}
										
					// Each pile gets a single pile-type location with sequence id and position 1.
					GeoPoint loc	= new GeoPoint();
					loc.setSequence_id(1l);
					loc.setSequence_pos(1l);
					loc.setType("pile");
					loc.setWoodpile_id(woodpile.getId());
					// getDouble makes lat and lon mandatory here, unlike the 0.0 defaults for
					// driver missions. Missing coordinates fail the pile after its woods are
					// already stored.
					loc.setLat(jsonChildNode.getDouble("lat"));
					loc.setLon(jsonChildNode.getDouble("lon"));
					loc.setOrientation(Orientation.valueOf(jsonChildNode.optString("orientation", Orientation.N.name())));

					Repository.create(loc);
					
					// Published only after the location is stored, so progress counts fully stored
					// piles.
					publishProgress(i);
					
				} 
				catch (JSONException e) {
					// Same stop-at-first-error handling as for driver missions. Earlier piles
					// remain stored.
					this.errorMessage = "Problem beim Parsen der Partner.";
					Log.e("WOODPECKER", String.valueOf(e.getMessage()));
					break;
				}
			}
			
		} else {
			Log.e("WOODPECKER", "JSONParser.parseOrderPositions jsonMainNode == null");
			this.errorMessage = "Konnte Polter nicht parsen.";
		}
	}
	
	// --------------------------------------------------------------------------------------------
	
	private Stakeholder parseStakeholder(JSONObject jsonChildNode) {
		// Builds an unpersisted Stakeholder from a nested object. A missing id gives 0 and missing
		// text gives "".
		Stakeholder sh 	= new Stakeholder();
		sh.setId(jsonChildNode.optLong("id"));
		sh.setName(jsonChildNode.optString("name").toString());
		sh.setRoleName(jsonChildNode.optString("rolename").toString());
		sh.setShortName(jsonChildNode.optString("shortname").toString());
		
		return sh;
	}
	
	// --------------------------------------------------------------------------------------------
	
	private void parseStakeholders(JSONObject jso) {
		
		// Replaces all stored stakeholders and acres with the received list.
		JSONArray jsonMainNode 		= jso.optJSONArray("stakeholders");

		// parse stakeholder list
		if (jsonMainNode != null) {
			int lenJsonArr = jsonMainNode.length();
			this.dialog.setMax(lenJsonArr);

			// The try surrounds the whole loop, so the first bad element ends the loop without a
			// break. Stakeholders stored before it remain.
			try {
				Repository.deleteAllStakeholders();
				Repository.deleteAllAcres();
				
				for (int i=0; i < lenJsonArr; i++) {
					JSONObject jsonChildNode 		= jsonMainNode.getJSONObject(i);
					
					Long 		id					= jsonChildNode.optLong("id");
					String 		name 				= jsonChildNode.optString("name").toString();
					String 		rolename 			= jsonChildNode.optString("rolename").toString();
					String 		shortname 			= jsonChildNode.optString("shortname").toString();
					// The producer number is read from the key "producername" and defaults to 0.
					Long 		producerNumber 		= jsonChildNode.optLong("producername",0);
					String 		phone 				= jsonChildNode.optString("phone".toString(), "");
					String 		mobilePhone 		= jsonChildNode.optString("mobilePhone".toString(), "");
					
					// parse acres (if any acres are given)
					
					JSONArray	jsonAcrArr			= jsonChildNode.optJSONArray("acres");
					// Without an "acres" array the stakeholder is stored once. An empty array
					// still takes the branch below.
					if (jsonAcrArr == null) {
						
						// store stakeholder entity into internal sqlite db
						Stakeholder sh = new Stakeholder(id, name, shortname, rolename, producerNumber, phone, mobilePhone);
						Repository.persistStakeholder(sh);
					} else {
						// All acres are parsed before the stakeholder is stored. A bad acre
						// element therefore throws before this stakeholder is persisted.
						List<Acre> acres = new ArrayList<Acre>();
						for (int a=0; a < jsonAcrArr.length(); a++) {
							JSONObject	jsonChildNodeAcr= jsonAcrArr.getJSONObject(a);
							
							// parse acre object
		
							String 	acreName		= jsonChildNodeAcr.optString("acreName", "");
							// Missing acre fields default to "" or 0.
							int 	acreNumber		= jsonChildNodeAcr.optInt("acreNumber", 0);
							String 	landRegister	= jsonChildNodeAcr.optString("landRegister", "");
							long	producerNum		= jsonChildNodeAcr.optLong("producerNumber", 0);
							
							acres.add(new Acre(acreName,acreNumber,landRegister,producerNum));
						}
						// store stakeholder entity into internal sqlite db
						Stakeholder sh = new Stakeholder(id, name, shortname, rolename, producerNumber, phone, mobilePhone);
						// The stakeholder is persisted first, then given its acres, then updated.
						// Both repository calls run for every stakeholder that has an acres array.
						Repository.persistStakeholder(sh);
						for (Acre acre : acres) {
							sh.addAcre(acre);
						}
						Repository.update(sh);
					}

					publishProgress(i);
				}
			} 
			catch (JSONException e) {
				this.errorMessage = "Problem beim Parsen der Partner.";
				Log.e("WOODPECKER", String.valueOf(e.getMessage()));
			}
		} else {
			Log.e("WOODPECKER", "JSONParser.parsePartners jsonMainNode == null");
			this.errorMessage = "Konnte Partner nicht parsen.";
		}
	}
	
	// --------------------------------------------------------------------------------------------

	private void parseUserStakeholder(JSONObject jso) {
		// Reads from the top-level object, not from an array. It also takes orgId, which the list
		// parser ignores.
		Long 		id					= jso.optLong("id");
		String 		name 				= jso.optString("name").toString();
		String 		rolename 			= jso.optString("rolename").toString();
		String 		shortname 			= jso.optString("shortname").toString();
		Long 		orgId 				= jso.optLong("orgId");
		Long 		producerNumber 		= jso.optLong("producername",0);
		String 		phone 				= jso.optString("phone".toString(), "");
		String 		mobilePhone 		= jso.optString("mobilePhone".toString(), "");

		Stakeholder	sh 					= new Stakeholder(id, name, shortname, rolename, producerNumber, phone, mobilePhone);
		sh.setOrgId(orgId);
		// Kept only in TempDataService, not in the repository. No progress is published for this
		// single record.
		TempDataService.setCurrentStakeholder(sh);
	}

	// --------------------------------------------------------------------------------------------
	
	@Override
	protected String doInBackground(String... params) {

		// this service can handle the following parameters.
		//		[0] = "stakeholders"
		//		[0] = "woodpiles"
		//		[0] = "drivermission"
		//		[0] = "androidconfig"
		//		[0] = "user_stakeholder"
		
		String toParseString = "";
		
		// At least one parameter is required. Calling execute with none throws
		// ArrayIndexOutOfBoundsException.
		String jsonParam 	= params[0];
		
		// choose json string
		if (jsonParam.equals("stakeholders") || jsonParam.equals("user_stakeholder")) {
			toParseString = TempDataService.getJSONStringContainingDownloadedStakeholders();
		} else if (jsonParam.equals("woodpiles")) {
			toParseString = TempDataService.getJSONStringContainingDownloadedIncompleteOrderPositions();
		} else if (jsonParam.equals("drivermission")) {
			toParseString = TempDataService.getJSONStringContainingDownloadedDriverMissions();
		} else if (jsonParam.equals("androidconfig")) {
			toParseString = TempDataService.getJSONStringContainingDownloadedAppmode();
		}

		// An unknown parameter also leaves the string empty and ends here as "fail".
		if (toParseString == null || toParseString.equals("")) {
			this.errorMessage = "fail";
			return "fail";
		}
		
		try
		{
			// A string that is not a JSON object throws here. The catch turns it into an error
			// message for the listener.
			JSONObject jso = new JSONObject(toParseString);
			
			if (jsonParam.equals("stakeholders")) {
				this.parseStakeholders(jso);
			} else if (jsonParam.equals("user_stakeholder")) {
				this.parseUserStakeholder(jso);
			} else if (jsonParam.equals("woodpiles")) {
				this.parseOrderPositions(jso);
			} else if (jsonParam.equals("drivermission")) {
				this.parseDriverMissions(jso);
			} else if (jsonParam.equals("androidconfig")) {
				this.parseAndCheckAppmodeAndExpireDate(jso);
			}
		}
		catch (org.json.JSONException e)
		{
			this.errorMessage = "JSONException: "+e.getLocalizedMessage();
			e.printStackTrace();
		}
		// Returned even when a parse method set an error. The outcome reaches the listener only
		// through errorMessage.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground, so the dialog from the constructor can be
		// closed here.
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		
		if (this.listener != null) {
			// One error message is enough for the error callback, even if most elements were
			// stored before it.
			if (!this.errorMessage.equals("")) {
				this.listener.onParsingFinishedWithError(context, this.errorMessage);
			} else {
				this.listener.onParsingFinishedSuccessfully(context, this.infoMessage);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground. Only messages set during this run decide
		// which callback fires.
		this.errorMessage = "";
		this.infoMessage  = "";
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the element index passed to publishProgress, compared with the maximum
		// set by the running parser.
		this.dialog.setProgress(progress[0]);
	}
	
	// --------------------------------------------------------------------------------------------
	
	public Wood parseWood(JSONObject jsonChildNode, Woodpile parentWoodpile) throws JSONException {
		// Builds an unpersisted Wood linked to its pile. Numeric fields default to 0, and enum
		// fields default to fixed constants but throw IllegalArgumentException on names that match
		// no constant.
		Wood w = new Wood();
		w.setAvgLength(BigDecimal.valueOf(jsonChildNode.optDouble("avglenght", 0.0)));
		w.setBrand(Brand.valueOf(jsonChildNode.optString("brand",Brand.ST.name())));
		w.setDiameter(BigDecimal.valueOf(jsonChildNode.optDouble("diameter", 0.0)));
		w.setDiameterClass(DiameterClass.valueOf(jsonChildNode.optString("diameterclass",DiameterClass.oSTK.name())));
		w.setLogCount(BigDecimal.valueOf(jsonChildNode.optInt("logcount", 0)));
		w.setQuality(Quality.valueOf(jsonChildNode.optString("quality",Quality.O.name())));
		w.setSpecies(Species.valueOf(jsonChildNode.optString("species",Species.AH.name())));
		w.setVolume(BigDecimal.valueOf(jsonChildNode.optDouble("volume", 0.0)));
		w.setWoodNumber(jsonChildNode.optString("woodnumber"));
		w.setWoodpile(parentWoodpile);
		
		return w;
	}
	
	// --------------------------------------------------------------------------------------------
}
