/*
 * Holds process-wide static state that passes data between screens and services: the downloaded
 * JSON strings that JSONParser reads, the current user stakeholder, and the lists of woodpiles,
 * beet piles and their JSON strings waiting for upload. Each download string has a plain setter
 * and getter. The upload lists start as null and are created on the first add or get. Callers
 * share the same list instances, and clearing empties a list without replacing it.
 */
package com.peltevio.android.woodpecker.services;

import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Woodpile;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so values stay until replaced or until the process ends.
 */
public class TempDataService {

	/**
	 * Each download string stays null until its setter is called; JSONParser treats null and empty
	 * alike as a failure.
	 */
	private static String 				jsonStakeholderString				= null;
	private static String				jsonIncompleteOrderPositionsString	= null;
	private static String				jsonDriverMissionsString			= null;
	private static String				jsonAppmodeString					= null;

	/**
	 * Set by JSONParser when parsing the user stakeholder; null until then.
	 */
	private static Stakeholder 			currentStakeholder					= null;
	
	/**
	 * The four upload lists are created lazily, so code that reads the fields directly must allow
	 * for null.
	 */
	private static List<Woodpile>		pilesToUpload						= null;
	private static List<String>			woodpileJSONStringToUpload			= null;
	private static List<BeetPile>		beetPilesToUpload					= null;
	private static List<String>			beetPileJSONStringToUpload			= null;


	//use for beetscout
	
	public static void addBeetPileJSONStringToUpload(String beetPileJSONString) {
		// Creates the list on first use, so adding never needs a prior get.
		if (beetPileJSONStringToUpload == null) {
			beetPileJSONStringToUpload = new ArrayList<String>();
		}
		
		beetPileJSONStringToUpload.add(beetPileJSONString);
		
	}
	
	//use for beetscout
	
	public static void addBeetPileToUpload(BeetPile beetPile) {
		if (beetPilesToUpload == null) {
			beetPilesToUpload = new ArrayList<BeetPile>();
		}
		
		beetPilesToUpload.add(beetPile);
		
	}
	
	/**
	 * Appends to the shared woodpile JSON list, creating it on first use.
	 */
	public static void addWoodpileJSONStringToUpload(String json) {
		if (woodpileJSONStringToUpload == null) {
			woodpileJSONStringToUpload = new ArrayList<String>();
		}
		
		woodpileJSONStringToUpload.add(json);
	}
	
	// --------------------------------------------------------------------------------------------

	public static void addWoodpileToUpload(Woodpile woodpile) {
		if (pilesToUpload == null) {
			pilesToUpload = new ArrayList<Woodpile>();
		}
		
		pilesToUpload.add(woodpile);
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static void clearBeetPileStringsToUploadList() {
		// Empties the existing list in place, so callers still holding it see it empty; a null
		// list is left null.
		if (beetPileJSONStringToUpload!=null) {
			beetPileJSONStringToUpload.clear();
		}
	}

	// --------------------------------------------------------------------------------------------
	
	public static void clearBeetPileToUploadList() {
		if (beetPilesToUpload!=null) {
			beetPilesToUpload.clear();
		}
	}

	// --------------------------------------------------------------------------------------------
	
	public static void clearWoodpileStringsToUploadList() {
		if (woodpileJSONStringToUpload!=null) {
			woodpileJSONStringToUpload.clear();
		}
	}


	// --------------------------------------------------------------------------------------------

	public static void clearWoodpileToUploadList() {
		if (pilesToUpload!=null) {
			pilesToUpload.clear();
		}
	}


	// --------------------------------------------------------------------------------------------
	
	public static List<String> getBeetPileStringsToUpload() {
		// Returns the live shared list rather than a copy, creating an empty one on the first
		// call, so changes made by callers change the stored state.
		if (beetPileJSONStringToUpload!=null) {
			return beetPileJSONStringToUpload;
		}
		else {
			beetPileJSONStringToUpload = new ArrayList<String>();
		}
		
		return beetPileJSONStringToUpload;
	}

	// --------------------------------------------------------------------------------------------

	public static List<BeetPile> getBeetPilesToUpload() {
		if (beetPilesToUpload!=null) {
			return beetPilesToUpload;
		}
		else {
			beetPilesToUpload = new ArrayList<BeetPile>();
		}
		
		return beetPilesToUpload;
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static final Stakeholder getCurrentStakeholder() {
		// May return null when no user stakeholder has been parsed yet.
		return currentStakeholder;
	}

	// --------------------------------------------------------------------------------------------

	public static String getJSONStringContainingDownloadedAppmode() {
		// Returns whatever was last set, including null if nothing has been downloaded.
		return jsonAppmodeString;
	}

	// --------------------------------------------------------------------------------------------

	public static String getJSONStringContainingDownloadedDriverMissions() {
		return jsonDriverMissionsString;
	}

	// --------------------------------------------------------------------------------------------
	
	public static String getJSONStringContainingDownloadedIncompleteOrderPositions() {
		return jsonIncompleteOrderPositionsString;
	}
	
	// --------------------------------------------------------------------------------------------

	public static String getJSONStringContainingDownloadedStakeholders() {
		// Read by JSONParser for both the stakeholders and the user_stakeholder data sets.
		return TempDataService.jsonStakeholderString;
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static List<String> getWoodpileStringsToUpload() {
		// Returns the live shared list, creating an empty one on the first call.
		if (woodpileJSONStringToUpload!=null) {
			return woodpileJSONStringToUpload;
		}
		else {
			woodpileJSONStringToUpload = new ArrayList<String>();
		}
		
		return woodpileJSONStringToUpload;
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static List<Woodpile> getWoodpilesToUpload() {
		// Returns the live shared woodpile list; callers that add to it change what is uploaded.
		if (pilesToUpload!=null) {
			return pilesToUpload;
		}
		else {
			pilesToUpload = new ArrayList<Woodpile>();
		}
		
		return pilesToUpload;
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static void setBeetPileStringsToUpload(List<String> beetPileJSONStringToUploadIn) {
		// Replaces the list reference; passing null makes the next get or add create a fresh empty
		// list.
		TempDataService.beetPileJSONStringToUpload = beetPileJSONStringToUploadIn;
	}

	// --------------------------------------------------------------------------------------------

	public static final void setCurrentStakeholder(Stakeholder curStakeholder) {
		// Replaces the held stakeholder; passing null resets it.
		TempDataService.currentStakeholder = curStakeholder;
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static void setJSONStringContainingDownloadedAppmode(String jsonString) {
		jsonAppmodeString = jsonString;
	}
	
	// --------------------------------------------------------------------------------------------
	
	public static void setJSONStringContainingDownloadedDriverMissions(String jsonString) {
		jsonDriverMissionsString = jsonString;
	}
	
	// --------------------------------------------------------------------------------------------

	public static void setJSONStringContainingDownloadedIncompleteOrderPositions(String jsonString) {
		// JSONParser reads this string when executed with the woodpiles parameter.
		TempDataService.jsonIncompleteOrderPositionsString = jsonString;
	}
	
	// --------------------------------------------------------------------------------------------

	public static void setJSONStringContainingDownloadedStakeholders(String jsonString) {
		// Overwrites any earlier download; only the latest string is kept.
		TempDataService.jsonStakeholderString = jsonString;
	}
	// --------------------------------------------------------------------------------------------

	public static void setWoodpileStringsToUpload(List<String> woodpileJSONStringToUploadIn) {
		// Replaces the reference rather than copying, so later changes to the passed list show
		// through here.
		TempDataService.woodpileJSONStringToUpload = woodpileJSONStringToUploadIn;
	}
	
	// --------------------------------------------------------------------------------------------
}
