/*
 * Turns beet piles, with stakeholders, acre data, geo point and image names, into JSON strings for
 * upload, using the same AsyncTask structure as the woodpile composer. doInBackground reads the
 * beet piles queued in TempDataService, converts each one with beetPileToJSONObject and queues
 * each string back. onPostExecute tells the listener about an error or a success depending on
 * whether errorMessage is non-empty. onPreExecute clears both messages before each run.
 */
package com.peltevio.android.woodpecker.services;

import android.os.AsyncTask;
import android.util.Log;

import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.interfaces.JSONComposerFinishedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONComposerBeetPile extends AsyncTask<String, Void, String> {

	/**
	 * May be null; then onPostExecute notifies nobody.
	 */
	private JSONComposerFinishedListener listener = null;

	private String errorMessage = "";
	private String infoMessage = "";

	public JSONComposerBeetPile(JSONComposerFinishedListener listener) {
		this.listener = listener;
	}

	/**
	 * Stakeholders go through stakeholderToJSONObject, so a missing farmer or creator becomes
	 * {"id":0}; image names go through imageNameToJSONObject.
	 */
	private JSONObject beetPileToJSONObject(BeetPile bp) throws JSONException {
		JSONObject beetfarmer = stakeholderToJSONObject(bp.getBeetFarmer());
		JSONObject creator = stakeholderToJSONObject(bp.getCreator());
		JSONObject bpObject = new JSONObject();
		Acre acre;

		bpObject.put("uuid", bp.getUuid());
		bpObject.put("id", bp.getId());
		bpObject.put("createdate", DateUtil.formatJSONDateTime(bp.getCreateDate()));
		bpObject.put("maschinenumber", bp.getMaschineNumber());
		bpObject.put("bunkerweight", bp.getBunkerWeight());
		bpObject.put("bunkercount", bp.getBunkerCount());
		bpObject.put("totalweight", bp.getTotalWeight());
		bpObject.put("type", bp.getType());
		bpObject.put("creator", creator);
		bpObject.put("beetfarmer", beetfarmer);
		bpObject.put("comment", bp.getComment());

		acre = bp.getAcre();

		// Without an acre, all four acre keys are still sent, as empty strings and zeros, with
		// producerNumber written as a long zero.
		if (acre == null) {
			bpObject.put("acreName", "");
			bpObject.put("acreNumber", 0);
			bpObject.put("producerNumber", 0L);
			bpObject.put("landRegister", "");
		} else {

			// load the full acre from the repository
			acre = Repository.getAcre(acre.getId());

			bpObject.put("acreName", acre.getAcreName());
			bpObject.put("acreNumber", acre.getAcreNumber());
			bpObject.put("producerNumber", acre.getProducerNumber());
			bpObject.put("landRegister", acre.getLandRegister());
		}

		// The geo point is fetched with the beet pile's id through getGeoPointByWoodpileId. A
		// missing one gives lon and lat of 0, and no orientation key is written in either case.
		GeoPoint geoPoint = Repository.getGeoPointByWoodpileId(bp.getId());

		if (geoPoint == null) {
			bpObject.put("lon", 0);
			bpObject.put("lat", 0);
		} else {
			bpObject.put("lon", geoPoint.getLon());
			bpObject.put("lat", geoPoint.getLat());
		}

		JSONArray imageArray = new JSONArray();
		// The images are copied into a list and written in that collection's iteration order.
		ArrayList<ImageName> listImageNames = new ArrayList<ImageName>(bp.getImageNames());
		Iterator<ImageName> iit = listImageNames.iterator();

		while (iit.hasNext()) {
			ImageName iName = iit.next();
			JSONObject inObject = imageNameToJSONObject(iName);
			imageArray.put(inObject);
		}

		bpObject.put("imagenames", imageArray);

		return (bpObject);
	}

	/**
	 * Links the image to its beet pile by id under the key "beetpile", where the woodpile composer
	 * uses "woodpile".
	 */
	private JSONObject imageNameToJSONObject(ImageName iName) throws JSONException {
		JSONObject inObject = new JSONObject();
		inObject.put("beetpile", iName.getBeetPile().getId());
		inObject.put("imagename", iName.getImageName());

		return (inObject);
	}

	/**
	 * Always returns an object; a null stakeholder is sent as {"id":0} so the key stays present.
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

	@Override
	protected String doInBackground(String... params) {

		try {

			// Each pile becomes its own queued string. On JSONException the loop stops, which
			// leaves earlier piles queued and later ones not queued.
			List<BeetPile> beetPiles = TempDataService.getBeetPilesToUpload();

			for (BeetPile bp : beetPiles) {
				TempDataService.addBeetPileJSONStringToUpload(beetPileToJSONObject(bp).toString());
			}

		} catch (JSONException x) {
			Log.e("WOODPECKER", "Error in JSONComposerBeetPile.doInBackground: " + x.getMessage());
			x.printStackTrace();
		}

		// The result is ignored; onPostExecute depends only on the message fields.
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
	 * Runs before doInBackground on the UI thread, resetting the messages for this execution.
	 */
	@Override
	protected void onPreExecute() {
		errorMessage = "";
		infoMessage = "";
	}

}
