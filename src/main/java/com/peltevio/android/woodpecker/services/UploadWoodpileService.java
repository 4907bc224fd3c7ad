/*
 * Uploads pending woodpile records and then their images to a server configured in the default
 * shared preferences, and broadcasts the outcome. onHandleIntent calls startUpload, which reads
 * the settings, checks connectivity, and POSTs each JSON string from TempDataService with Basic
 * authentication. If that succeeds, it may call uploadImages, which sends each stored image as a
 * multipart POST to a separate servlet URL. The fields result and errorMessage are shared state:
 * every step writes them and publishResults copies them into the broadcast. sharedPref is assigned
 * in startUpload and read again in uploadImages, so uploadImages must run after it.
 */
package com.peltevio.android.woodpecker.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.util.Connectivity;
import com.peltevio.android.woodpecker.util.ImageUtil;
import com.peltevio.android.woodpecker.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the blocking
 * HTTP calls below stay off the UI thread.
 */
public class UploadWoodpileService extends IntentService {
	
	/**
	 * Action of the result broadcast; receivers filter on it and read the ARG_UPLOAD_RESULT and
	 * ARG_UPLOAD_MSG extras.
	 */
	public static final String NOTIFICATION = "com.peltevio.android.woodpecker.services.UploadWoodpileService";
	public static final String ARG_UPLOAD_RESULT = "upload_result";
	public static final String ARG_UPLOAD_MSG = "upload_msg";
	public static final String ARG_PILE_IDS = "pile_ids";

	/**
	 * Becomes RESULT_OK only after every woodpile POST returned 201; every other path leaves or
	 * resets it to RESULT_CANCELED.
	 */
	private int result = Activity.RESULT_CANCELED;
	private String errorMessage = "";
	private SharedPreferences sharedPref;

	
	public UploadWoodpileService() {
		// The name given to super names the worker thread.
		super("UploadWoodpileService");
	}

	/**
	 * Callers must pass at least four values; only the first four are checked, and any null or
	 * empty one makes the result false.
	 */
	private boolean checkParams(String ... params) {
		if (params[0] == null || params[0].equals(""))
			return false;
		if (params[1] == null || params[1].equals(""))
			return false;
		if (params[2] == null || params[2].equals(""))
			return false;
		if (params[3] == null || params[3].equals(""))
			return false;
		return true;
	}
	
	private String checkServerURL(String serverUrl, String serverPort, boolean sslEncrypted) {
		String url = "";
		if (sslEncrypted) {
			if (!serverUrl.startsWith("https://")) {
				serverUrl = "https://"+serverUrl;
			}
		}
		else {
			if (!serverUrl.startsWith("http://")) {
				serverUrl = "http://"+serverUrl;
			}
		}
		url = serverUrl+":"+serverPort;
		url += "/wasp-rest";
		return url;
	}
	
	/**
	 * Same scheme and port handling as checkServerURL, but the path points at the image upload
	 * servlet instead of the REST root.
	 */
	private String checkUploadServletURL(String serverUrl, String serverPort, boolean sslEncrypted) {
		String url = "";
		if (sslEncrypted) {
			if (!serverUrl.startsWith("https://")) {
				serverUrl = "https://"+serverUrl;
			}
		}
		else {
			if (!serverUrl.startsWith("http://")) {
				serverUrl = "http://"+serverUrl;
			}
		}
		url = serverUrl+":"+serverPort;
		url += "/nextwasp/UploadServlet";
		return url;
	}
	
	/**
	 * Sent even after a failed or early-returning upload, so receivers get RESULT_CANCELED
	 * together with the reason in ARG_UPLOAD_MSG.
	 */
	private void publishResults() {
		Intent intent = new Intent(NOTIFICATION);
		intent.putExtra(ARG_UPLOAD_RESULT, result);
		intent.putExtra(ARG_UPLOAD_MSG, errorMessage);
		sendBroadcast(intent);
	}
	
	private void startUpload() {
		// Reset on every run because the fields live on the service instance and would otherwise
		// carry the previous intent's outcome.
		result = Activity.RESULT_CANCELED;
		errorMessage = "";
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String serverUrl = sharedPref.getString("pref_server_url_key", "");
		String serverPort = sharedPref.getString("pref_server_port_key", "");
		String username = sharedPref.getString("pref_username_key", "");
		String password = sharedPref.getString("pref_password_key", "");
		boolean sslEncrypted = sharedPref.getBoolean("pref_ssl_encrypted", true);
		boolean uploadImages = sharedPref.getBoolean("pref_upload_images", true);
		boolean reduceImages = sharedPref.getBoolean("pref_reduce_images", true);
		String reducedImagesSize = sharedPref.getString("pref_reduce_images_size", "");
		String reducedImagesQuality = sharedPref.getString("pref_reduce_images_quality", "");
		
		// Only server, port, user and password are required; empty reduce size or quality strings
		// are passed on unchecked.
		if ( checkParams(serverUrl,serverPort,username,password) ) {
			String createWoodpileURL;
			Boolean onlyWifi = sharedPref.getBoolean("pref_only_wifi", true);
			// With the Wi-Fi-only setting a mobile connection is rejected; without it either
			// network type is enough.
			if (onlyWifi == true) {
				if (!Connectivity.isConnectedWifi(UploadWoodpileService.this)) {
					errorMessage = "Kein WLAN verfügbar.";
					// Returning here keeps result at RESULT_CANCELED; onHandleIntent still
					// broadcasts this message.
					return;
				}
			}
			else {
				if (!Connectivity.isConnectedWifi(UploadWoodpileService.this) && !Connectivity.isConnectedMobile(UploadWoodpileService.this)) {
					errorMessage = "Sie sind offline.";
					return;
				}
			}
			
			String userCredentials = username + ":" + password;
			createWoodpileURL = checkServerURL(serverUrl, serverPort, sslEncrypted) + "/woodpiles";
			
			try {
				// Only a 15 second connect timeout is configured; no read timeout is set here.
				HttpParams httpParameters = new BasicHttpParams();
				//the max time to wait for the server to connect
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				
				HttpPost postRequest = new HttpPost(createWoodpileURL);
				byte[] userCredentialsBytes = userCredentials.getBytes();
				// NO_WRAP keeps the Base64 text on one line, since a line break inside a header
				// value would split the header.
				String userCredentialsB64 = Base64.encodeToString(userCredentialsBytes, Base64.NO_WRAP);
				postRequest.setHeader(new BasicHeader("Authorization", "Basic " + userCredentialsB64));
				postRequest.addHeader("Content-Type", "Application/Json");
				
				java.util.List<String> woodpileStrings = TempDataService.getWoodpileStringsToUpload();
				
				// The same HttpPost is reused, so the auth and content-type headers stay while
				// setEntity swaps in each woodpile's body.
				for (String woodpileString : woodpileStrings) {
					StringEntity input = new StringEntity(woodpileString, "UTF-8");
					postRequest.setEntity(input);
					HttpResponse response = client.execute(postRequest);
					// The first non-201 reply stops the loop; woodpiles posted before it stay on
					// the server and validateStatusCode has already set the message.
					if ( !validateStatusCode(response) ) {
						return;
					}
					// Reading the body to the end frees the connection so the client can run the
					// next request.
					org.apache.http.util.EntityUtils.consume(response.getEntity());
				}
				// Set before images are sent, so a later image failure changes errorMessage but
				// the broadcast still reports RESULT_OK.
				result = Activity.RESULT_OK;
				if (uploadImages) {
					uploadImages(serverUrl,serverPort,sslEncrypted,reduceImages,reducedImagesSize,reducedImagesQuality);
				}
			}
			catch (Exception e) {
				// Covers timeouts, unknown hosts and similar errors; getMessage can be null, and
				// that null is what gets broadcast.
				Log.e("WOODPECKER", String.valueOf(e.getMessage()));
				errorMessage = e.getMessage();
				return;
			}
			
		} else {
			errorMessage = "Bitte Einstellungen (Benutzername, Passwort, Serveradresse) prüfen.";
		}
		
	}
	
	/**
	 * Walks every image name of every pending woodpile, skipping names whose file is not on
	 * storage. The first failed image sets errorMessage and returns, so the remaining images are
	 * not sent.
	 */
	private void uploadImages(String serverUrl, String serverPort, boolean sslEncrypted, boolean reduceImages, String reducedImagesSize, String reducedImagesQuality) {
		if (StorageUtil.checkStorageAvailable()) {
		
			String filepath = "";
			String imagePath = checkUploadServletURL(serverUrl, serverPort, sslEncrypted);
			java.util.List<Woodpile> woodpiles = TempDataService.getWoodpilesToUpload();
			java.util.Collection<ImageName> imageNames = null;
			ImageName imageName = null;
			HttpResponse postResponse =  null;
			Woodpile woodpile = null;
			
			for (java.util.Iterator<Woodpile> itr = woodpiles.iterator(); itr.hasNext();)
			{
				woodpile = (Woodpile) itr.next();
				imageNames = woodpile.getImageNames();
				for (java.util.Iterator<ImageName> imageNameItr = imageNames.iterator(); imageNameItr.hasNext();)
				{
					imageName = (ImageName) imageNameItr.next();
					if (StorageUtil.checkImageIsExisting(imageName)) {
						try {
							// A fresh client per image, shut down after each request on the paths
							// below.
							HttpClient httpClient = new DefaultHttpClient();
							httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
							HttpPost postRequest = new HttpPost(imagePath);
							
							// build MultipartEntity
							MultipartEntityBuilder builder = MultipartEntityBuilder.create();
							builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
							
							// stakeholder org id as target directory
							builder.addTextBody("ImagePath", Long.valueOf(sharedPref.getLong("pref_user_stakeholder_org_id_key", 0)).toString()+"/");
							builder.addTextBody("filename", imageName.getImageName());
							builder.addTextBody("Type", "8");
							
							// set image file
							if (reduceImages == false) {
								filepath = StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath() +
										   File.separator +
										   imageName.getImageName();
							}
							else {
								// reduceImage writes a reduced copy that is then read from the
								// reduced-image directory under the same file name.
								ImageUtil.reduceImage(imageName.getImageName(),reducedImagesSize,reducedImagesQuality);
								filepath = StorageUtil.getWoodpeckerReducedImageDirectory().getAbsolutePath() +
										   File.separator +
										   imageName.getImageName();
							}
							
					        final File file = new File(filepath);
					        FileBody fileBody = new FileBody(file);
							builder.addPart("image", fileBody);
							
							postRequest.setEntity(builder.build());
							
							// make POST request to the given URL
							postResponse = httpClient.execute(postRequest);
							StatusLine statusLine = postResponse.getStatusLine();

							// Image uploads accept only 200, unlike the 201 that woodpile POSTs
							// require.
							if(statusLine.getStatusCode() != 200) {
								errorMessage = "Bild von Polter "+ woodpile.getLotNumber() + "-" + woodpile.getListNumber() + "-" + woodpile.getPileId()+ " konnte nicht hochgeladen werden. Server senddet HTTP-Code " + statusLine.getStatusCode() +
										" Vorgang wird abgebrochen.";
								httpClient.getConnectionManager().shutdown();
								return;
							}
							else {
								HttpEntity resEntity = postResponse.getEntity();
								if (resEntity != null) {
								  // Consumed before shutdown so the response stream is fully read
								  // and released.
								  resEntity.consumeContent();
								}
								httpClient.getConnectionManager().shutdown();
								if (reduceImages == true) {
									// The reduced copy is deleted only after a successful upload;
									// on a failure it stays in the reduced directory.
									ImageUtil.deleteReducedImage(imageName.getImageName());
								}
							}
						}
						catch (ClientProtocolException cpe) {
							Log.e("WOODPECKER","Upload encountered ClientProtocolException: " + cpe.getLocalizedMessage());
							// Messages name the woodpile as lot-list-pile, e.g. lot 12, list 3,
							// pile 7 gives "12-3-7".
							errorMessage = "Bild von Polter "+ woodpile.getLotNumber() + "-" + woodpile.getListNumber() + "-" + woodpile.getPileId()+ " konnte nicht hochgeladen werden. (ClientProtocolException)  Vorgang wird abgebrochen.";
							return;
						}
						catch (IOException ioe) {
							Log.e("WOODPECKER","Upload encountered IOException: " + ioe.getLocalizedMessage());
							errorMessage = "Bild von Polter "+ woodpile.getLotNumber() + "-" + woodpile.getListNumber() + "-" + woodpile.getPileId()+ " konnte nicht hochgeladen werden. (IOException)  Vorgang wird abgebrochen.";
							return;
						}
						catch (Exception e) {
							Log.e("WOODPECKER","Upload encountered unexpected Exception: " + e.getLocalizedMessage());
							errorMessage = "Bild von Polter "+ woodpile.getLotNumber() + "-" + woodpile.getListNumber() + "-" + woodpile.getPileId()+ " konnte nicht hochgeladen werden. (Exception)  Vorgang wird abgebrochen.";
							return;
						}
					}
				}
			}
		}
		else {
			errorMessage = "Bildspeicher nicht verfügbar.";
		}
	}
	
	/**
	 * Only 201 counts as success. Any other status sets result to RESULT_CANCELED and picks a
	 * message by status code, returning false so the caller stops.
	 */
	private boolean validateStatusCode(HttpResponse response) {
		StatusLine statusLine = response.getStatusLine();
		int status = statusLine.getStatusCode();
		if (status != 201 ) {
			result = Activity.RESULT_CANCELED;
			switch (status) {
				case 500:
					errorMessage = "Der Server hat ein Problem festgestellt.";
					InputStream inputStream;
					try {
						HttpEntity entity = response.getEntity();

						inputStream = entity.getContent();
						// On a 500 the body is read line by line, with an 8-character buffer, and
						// joined without separators before being parsed as JSON.
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
					    StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null)							
						{
							sb.append(line + "");
						}
						inputStream.close();
						// An empty or whitespace-only body gets a fixed hint instead of a server
						// message.
						if (sb.toString().trim().equals("")) {
							errorMessage += " (Problem unbekannt, bitte wenden Sie sich an die Beispielfirma Nordholz AG.)";
						}
						else {
						  JSONObject jObj = new JSONObject(sb.toString());
						  // optString gives an empty string when the JSON has no "message" key, so
						  // the message then ends in " ()".
						  errorMessage += " ("+jObj.optString("message").toString()+")";
						}
					} catch (IllegalStateException e) {
						errorMessage += " ("+e.getLocalizedMessage()+")";
					} catch (IOException e) {
						errorMessage += " ("+e.getLocalizedMessage()+")";
					} catch (JSONException e) {
						errorMessage += " ("+e.getLocalizedMessage()+")";
					}
					
					break;
				case 404:
					errorMessage = "Die angeforderte Ressource wurde nicht gefunden. \n\n"+
								   " (Serveradresse in den Einstellungen korrekt eingegeben?)";
					break;
				case 403:
					errorMessage = "Authentifizierung fehlgeschlagen. \n\n"+
							   " (Benutzername und Passwort in den Einstellungen korrekt eingegeben?)";
					break;
				case 401: 
					errorMessage = "Authentifizierung erforderlich."+
							   " Benutzername und Passwort in den Einstellungen eingegeben?";
					break;
				case 400:
					errorMessage = "Die Anfrage-Nachricht war fehlerhaft aufgebaut.";
					break;
				default:
					// Other codes fall back to the full status line, e.g. "HTTP/1.1 502 Bad
					// Gateway".
					errorMessage = statusLine.toString();
			}
			return false;
		}
		return true;
	}

	/**
	 * The intent's extras are not read; all input comes from shared preferences and
	 * TempDataService, and publishResults runs once startUpload returns, including its early
	 * returns.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		startUpload();
		publishResults();
	}
	
}
