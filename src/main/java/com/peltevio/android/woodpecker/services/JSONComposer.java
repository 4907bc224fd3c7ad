/*
 * Turns woodpiles, with their stakeholders, woods, geo point, track and image names, into JSON for
 * upload. As an AsyncTask, doInBackground takes the woodpiles queued in TempDataService, converts
 * each one with woodpileToJSONObject and gives each resulting string back to TempDataService.
 * onPostExecute then reports to the listener on the UI thread. onPreExecute clears both message
 * fields before every run. convertPileListToJSONList does the same conversion synchronously and
 * wraps a whole list under one "woodpiles" key.
 */
package com.peltevio.android.woodpecker.services;

import android.os.AsyncTask;
import android.util.Log;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.interfaces.JSONComposerFinishedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONComposer extends AsyncTask<String, Void, String> {

	/**
	 * May be null, in which case onPostExecute notifies nobody.
	 */
	private JSONComposerFinishedListener listener = null;

	/**
	 * onPostExecute reports an error when this is non-empty and success otherwise; both messages
	 * are reset in onPreExecute.
	 */
	private String errorMessage = "";
	private String infoMessage = "";

	public JSONComposer(JSONComposerFinishedListener listener) {
		this.listener = listener;
	}

	/**
	 * Refers to the pile only by its woodpile id, not by a nested pile object, so the receiver has
	 * to match images to piles by that id.
	 */
	private JSONObject imageNameToJSONObject(ImageName iName) throws JSONException {
		JSONObject inObject = new JSONObject();
		inObject.put("woodpile", iName.getWoodpile().getId());
		inObject.put("imagename", iName.getImageName());
		return (inObject);
	}

	/**
	 * A missing stakeholder is still sent as an object holding only "id": 0, so the recipient,
	 * supplier and creator keys are always present in the pile JSON.
	 */
	private JSONObject stakeholderToJSONObject(Stakeholder stakeholder) throws JSONException {
		JSONObject shObject = new JSONObject();

		if (stakeholder != null) {
			shObject.put("id", stakeholder.getId());
			shObject.put("name", stakeholder.getName());
			shObject.put("shortname", stakeholder.getShortName());
			shObject.put("rolename", stakeholder.getRoleName());
		} else {
			shObject.put("id", 0);
		}

		return (shObject);
	}

	/**
	 * Enum-valued fields (brand, diameter class, quality, species) are sent as their constant
	 * names via name().
	 */
	private JSONObject woodToJSONObject(Wood wood) throws JSONException {
		JSONObject woodObject = new JSONObject();

		woodObject.put("avglenght", wood.getAvgLength());
		woodObject.put("brand", wood.getBrand().name());
		woodObject.put("diameter", wood.getDiameter());
		woodObject.put("diameterclass", wood.getDiameterClass().name());
		woodObject.put("logcount", wood.getLogCount());
		woodObject.put("quality", wood.getQuality().name());
		woodObject.put("species", wood.getSpecies().name());
		woodObject.put("volume", wood.getVolume());
		woodObject.put("woodnumber", wood.getWoodNumber());
		woodObject.put("woodpileId", wood.getWoodpile().getId());

		return (woodObject);
	}

	/**
	 * Builds the nested pile object from the helper methods: stakeholders from
	 * stakeholderToJSONObject, woods from woodToJSONObject and images from imageNameToJSONObject.
	 * The geo point and track are fetched from Repository by id.
	 */
	private JSONObject woodpileToJSONObject(Woodpile wp) throws JSONException {
		JSONObject recipiend = stakeholderToJSONObject(wp.getRecipient());
		JSONObject supplier = stakeholderToJSONObject(wp.getSupplier());
		JSONObject creator = stakeholderToJSONObject(wp.getCreator());
		JSONObject wpObject = new JSONObject();
		wpObject.put("uuid", wp.getUuid());
		wpObject.put("id", wp.getId());
		wpObject.put("pileId", wp.getPileId());
		wpObject.put("listNumber", wp.getListNumber());
		wpObject.put("lotNumber", wp.getLotNumber());
		wpObject.put("createDate", DateUtil.formatJSONDateTime(wp.getCreateDate()));
		wpObject.put("provisionDate", DateUtil.formatJSONDate(wp.getProvisionDate()));
		wpObject.put("pickupDeadline", DateUtil.formatJSONDate(wp.getPickupDeadline()));
		wpObject.put("provisioningNumber", wp.getProvisioningNumber());
		wpObject.put("recipient", recipiend);
		wpObject.put("type", wp.getType());
		wpObject.put("supplierComment", wp.getSupplierComment());
		wpObject.put("storageLocation", wp.getStorageLocation());
		wpObject.put("forestOffice", wp.getForestOffice());
		wpObject.put("department", wp.getDepartment());
		wpObject.put("district", wp.getDistrict());
		wpObject.put("purpose", wp.getPurpose());
		wpObject.put("deliveredDutyPaid", wp.isDeliveredDutyPaid());
		wpObject.put("supplier", supplier);
		wpObject.put("creator", creator);
		wpObject.put("referenceNumber", wp.getReferenceNumber());
		wpObject.put("volumeSum", wp.getVolumeSum());
		wpObject.put("volumeUnit", wp.getVolumeUnit().name());
		wpObject.put("country", wp.getCountry().name());
		wpObject.put("federalLand", wp.getFederalLand().name());
		wpObject.put("postalCode", wp.getPostalCode());
		wpObject.put("city", wp.getCity());
		// The geo point is not reached through the Woodpile itself but looked up by the pile's id.
		GeoPoint geoPoint = Repository.getGeoPointByWoodpileId(wp.getId());

		// Without a geo point, lon and lat are sent as 0 and "orientation" is left out; with one,
		// orientation is added only when it is set.
		if (geoPoint == null) {
			wpObject.put("lon", 0);
			wpObject.put("lat", 0);
		} else {
			wpObject.put("lon", geoPoint.getLon());
			wpObject.put("lat", geoPoint.getLat());
			if (geoPoint.getOrientation() != null) {
				wpObject.put("orientation", geoPoint.getOrientation().name());
			}
		}

		JSONArray woodArray = new JSONArray();
		// The woods are copied into a list and written in that collection's iteration order.
		ArrayList<Wood> listwoods = new ArrayList<Wood>(wp.getWoods());
		Iterator<Wood> it = listwoods.iterator();

		while (it.hasNext()) {
			Wood wood = it.next();
			woodArray.put(woodToJSONObject(wood));
		}

		wpObject.put("woods", woodArray);

		// without a stored track an empty track is sent
		Track track;
		
		// A track id of 0 means "no stored track"; a fresh Track supplies the values for the empty
		// track.
		if (wp.getTrackId() != 0) {
			track = Repository.getTrackById(wp.getTrackId());
		} else {
			track = new Track();
		}

		JSONObject trackObject = new JSONObject();
		trackObject.put("trackId", track.getId());
		trackObject.put("trackName", track.getTrackName());
		trackObject.put("trackGPX", track.getTrackGPX());
		wpObject.put("track", trackObject);
		// The track id is written twice, inside the track object and at the top level of the pile.
		wpObject.put("trackId", track.getId());

		JSONArray imageArray = new JSONArray();
		ArrayList<ImageName> listImageNames = new ArrayList<ImageName>(wp.getImageNames());
		Iterator<ImageName> iit = listImageNames.iterator();

		while (iit.hasNext()) {
			ImageName iName = iit.next();
			JSONObject inObject = imageNameToJSONObject(iName);
			imageArray.put(inObject);
		}

		wpObject.put("imagenames", imageArray);

		return (wpObject);
	}

	/**
	 * Returns {"woodpiles":[...]}, or {"woodpiles":[]} for an empty list. If any conversion throws
	 * JSONException, the error is logged and serialization goes on; because "woodpiles" is only
	 * put after the loop, the result is then "{}".
	 */
	public String convertPileListToJSONList(List<Woodpile> woodpileList) {
		String jsonString = "";
		JSONObject jObject = new JSONObject();
		JSONArray jsonArray;

		try {
			jsonArray = new JSONArray();

			for (Woodpile wp : woodpileList) {
				JSONObject wpObject = woodpileToJSONObject(wp);
				jsonArray.put(wpObject);
			}

			jObject.put("woodpiles", jsonArray);

		} catch (JSONException x) {
			Log.e("WOODPECKER", "Error in JSONComposer.getJSONString: " + x.getMessage());
			x.printStackTrace();
		}

		jsonString = jObject.toString();
		
		return (jsonString);
	}

	@Override
	protected String doInBackground(String... params) {
		try {

			// Each pile is queued as its own JSON string, not as one array. A JSONException ends
			// the loop, so piles before the failing one stay queued and later ones are not queued.
			List<Woodpile> woodpiles = TempDataService.getWoodpilesToUpload();

			for (Woodpile wp : woodpiles) {
				TempDataService.addWoodpileJSONStringToUpload(woodpileToJSONObject(wp).toString());
			}

		} catch (JSONException x) {
			Log.e("WOODPECKER", "Error in JSONComposer.doInBackground: " + x.getMessage());
			x.printStackTrace();
		}

		// onPostExecute ignores this value and reads only the message fields.
		return ("");
	}

	@Override
	protected void onPostExecute(String result) {

		if (listener != null) {

			if (!errorMessage.equals("")) {
				listener.onComposerFinishedWithError(errorMessage);
			} else {
				listener.onComposerFinishedSuccessfully(infoMessage);
			}
		}
	}

	/**
	 * Runs on the UI thread before doInBackground, so every execution starts with empty messages.
	 */
	@Override
	protected void onPreExecute() {
		errorMessage = "";
		infoMessage = "";
	}

}
