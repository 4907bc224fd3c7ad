/*
 * Uploads locally stored beet piles and, optionally, their images to a configured server in the
 * background, then broadcasts the outcome. Each intent runs startUpload and then publishResults.
 * startUpload reads settings, checks connectivity, POSTs each pile JSON string and, once all
 * succeed, hands over to uploadImages. The fields result and errorMessage carry the outcome
 * between these steps; sharedPref is loaded in startUpload and read again in uploadImages, so
 * uploadImages only works after startUpload has run.
 */
package com.peltevio.android.woodpecker.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.ImageName;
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
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBeetPileService extends IntentService {

	/**
	 * Intent extra key; no code in this class reads it, since the piles come from TempDataService.
	 */
	public static final String ARG_PILE_IDS = "pile_ids";
	/**
	 * Action string of the broadcast sent by publishResults; receivers filter on it to get the
	 * upload outcome.
	 */
	public static final String NOTIFICATION = 
			"com.peltevio.android.woodpecker.services.UploadBeetPileService";
	public static final String ARG_UPLOAD_RESULT = "upload_result";
	public static final String ARG_UPLOAD_MSG = "upload_msg";

	/**
	 * Loaded at the start of startUpload and reused by uploadImages for the stakeholder org id.
	 */
	private SharedPreferences sharedPref;

	/**
	 * Outcome code sent in the broadcast: 0 means failure or not finished, -1 means every pile
	 * POST returned 201.
	 */
	private int result = 0;
	/**
	 * Message sent with the broadcast; set by each failure path and never cleared by startUpload.
	 */
	private String errorMessage = "";

	public UploadBeetPileService() {    	
		super("UploadBeetPileService");
	}

	/**
	 * Runs on the IntentService worker thread, so the blocking network calls below stay off the
	 * main thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		startUpload();
		// Always broadcasts, so a receiver hears back even when startUpload returns early or
		// catches an exception.
		publishResults();	
	}

	/**
	 * Needs at least four arguments, because indexes 0 to 3 are read without a length check.
	 * Returns false at the first null or empty value.
	 */
	private boolean checkParams(String... params) {

		boolean valid = true;

		if(params[0] == null || params[0].equals(""))
			valid = false;
		else if (params[1] == null || params[1].equals(""))
			valid = false;
		else if (params[2] == null || params[2].equals(""))
			valid = false;
		else if (params[3] == null || params[3].equals(""))
			valid = false;    		

		return valid;
	}

	//default ssl_encrypted
	private String checkServerURL(String serverURL, String serverPort, boolean sslEncrypted) {

		if( !sslEncrypted ) {
			if( !serverURL.startsWith("http://") ) {
				serverURL = "http://" + serverURL;    			
			}
		} else {
			if( !serverURL.startsWith("https://") ) {
				serverURL = "https://" + serverURL;
			}
		}

		serverURL += ":" + serverPort;
		serverURL += "/beets-rest-web/webresources";

		return serverURL;
	}

	//default ssl_encrypted
	private String checkUploadServletURL(String serverURL, String serverPort, boolean sslEncrypted) {

		// Same scheme and port handling as checkServerURL, but it ends at the image upload servlet
		// path instead of the REST root.
		if( !sslEncrypted ) {
			if( !serverURL.startsWith("http://") ) {
				serverURL = "http://" + serverURL;    			
			}
		} else {
			if( !serverURL.startsWith("https://") ) {
				serverURL = "https://" + serverURL;
			}
		}

		serverURL += ":" + serverPort;
		serverURL += "/beets-web/UploadServlet";

		return serverURL;
	}

	/**
	 * The broadcast carries result and errorMessage just as startUpload and uploadImages left
	 * them.
	 */
	private void publishResults() {

		Intent intent = new Intent(NOTIFICATION);
		intent.putExtra(ARG_UPLOAD_RESULT, result);
		intent.putExtra(ARG_UPLOAD_MSG, errorMessage);
		sendBroadcast(intent);

	}

	private void startUpload() {

		// Resets result so a previous run's -1 cannot report success for this run.
		result = 0;
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String server = sharedPref.getString("pref_server_url_key", "");
		String port = sharedPref.getString("pref_server_port_key", "");
		String username = sharedPref.getString("pref_username_key", "");
		String password = sharedPref.getString("pref_password_key", "");

		// Both upload booleans default to true, so a missing setting means SSL is used and images
		// are sent.
		boolean sslEncrypted = sharedPref.getBoolean("pref_ssl_encrypted", true);

		boolean uploadImages = sharedPref.getBoolean("pref_upload_images", true);		
		boolean reduceImages = sharedPref.getBoolean("pref_reduce_images", true);
		String reduceSize = sharedPref.getString("pref_reduce_images_size", "");
		String reduceQuality = sharedPref.getString("pref_reduce_images_quality", "");

		// The image-reduction values are not validated here; they are passed on to
		// ImageUtil.reduceImage as they are.
		if ( !checkParams(server, port, username, password) ) {
			errorMessage = "Bitte Einstellungen (Benutzername, Passwort, Serveradresse) prüfen.";
			return;
		}

		// When Wi-Fi only is on, a mobile connection alone is rejected; otherwise either kind of
		// connection is enough.
		boolean connectedByWifiOnly = sharedPref.getBoolean("pref_only_wifi", true);
		if( connectedByWifiOnly ) {
			if( !Connectivity.isConnectedWifi(this) ) {
				errorMessage = "Kein WLAN verfügbar.";
				return;
			}
		} else {
			if ( !Connectivity.isConnectedWifi(this) && !Connectivity.isConnectedMobile(this) ) {
				errorMessage = "Sie sind offline.";
				return;
			}
		}

		// Joined as user:password and Base64-encoded below into an HTTP Basic Authorization
		// header.
		String authStr = username + ":" + password;
		String urlStr = checkServerURL(server, port, sslEncrypted) + "/beetpiles";

		try {			
			BasicHttpParams httpParameters = new BasicHttpParams();
			// The 15000 ms limit applies only to opening the connection; no read timeout is set on
			// this client.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost(urlStr);

			// NO_WRAP keeps the encoded value on one line, which a header value needs.
			String authBase64 = Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
			httpPost.setHeader(new BasicHeader("Authorization", "Basic " + authBase64));

			httpPost.addHeader("Content-Type", "Application/Json");

			StringEntity strEntity;
			HttpResponse response;

			// One HttpPost and its headers are reused, and only the JSON body is swapped for each
			// pile.
			for( String beetPileStr : TempDataService.getBeetPileStringsToUpload() ) {

				strEntity = new StringEntity(beetPileStr, "UTF-8");
				httpPost.setEntity(strEntity);

				response = httpClient.execute(httpPost);

				// The first pile not answered with 201 ends the whole run; piles already sent are
				// not rolled back.
				if( !validateStatusCode(response) ) return;
				// Consuming the body frees the connection, so the next execute on the same client
				// can run.
				org.apache.http.util.EntityUtils.consume(response.getEntity());
			}

			// Set only after every pile was accepted. A later image failure changes only
			// errorMessage, not this value.
			result = -1;

			if (uploadImages) uploadImages(server, port, sslEncrypted, reduceImages, reduceSize, reduceQuality);

		} catch (Exception e) {
			// Any failure in setup or a pile POST lands here, leaving result at 0 unless it was
			// set to -1 just before.
			Log.e("WOODPECKER", String.valueOf(e.getMessage()), e);
			errorMessage = e.getMessage();
		}	 
	}

	/**
	 * Sends each existing image of each pending pile as a multipart POST, one new client per
	 * image. The first failure stops all remaining images.
	 */
	private void uploadImages(String serverUrl, String serverPort,
			boolean sslEncrypted, boolean reduceImages, String reduceSize,
			String reduceQuality) {

		if (!StorageUtil.checkStorageAvailable()) {
			errorMessage = "Bildspeicher nicht verfügbar.";
			return;
		}

		String serverUri = checkUploadServletURL(serverUrl, serverPort, sslEncrypted);		

		for (BeetPile bp : TempDataService.getBeetPilesToUpload()) {

			for (ImageName image : bp.getImageNames()) {
				// Images missing from storage are skipped without setting any error.
				if (StorageUtil.checkImageIsExisting(image)) {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						httpClient.getParams().
						setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

						HttpPost httpPost = new HttpPost(serverUri);

						//form multipart entity
						MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();					
						multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

						// The org id defaults to 0 when unset, giving the image path "0/".
						String reseller = Long.valueOf(sharedPref.getLong("pref_user_stakeholder_org_id_key", 0l)).toString();
						multipartEntityBuilder.addTextBody("ImagePath", reseller.concat("/"));
						multipartEntityBuilder.addTextBody("filename", image.getImageName());
						
						multipartEntityBuilder.addTextBody("Type", "8");

						File imageFile;
						String fullImagePath;
						// With reduction on, a reduced copy is made first and that copy's file is
						// sent instead of the original.
						if( !reduceImages ) {	
							fullImagePath = StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath() + File.separator + image.getImageName();							
						} else {
							ImageUtil.reduceImage(image.getImageName(), reduceSize, reduceQuality);			
							fullImagePath = StorageUtil.getWoodpeckerReducedImageDirectory().getAbsolutePath() + 
									File.separator + image.getImageName();
						}
						imageFile = new File(fullImagePath);
						multipartEntityBuilder.addPart("image", new FileBody(imageFile));

						httpPost.setEntity(multipartEntityBuilder.build());

						HttpResponse response = httpClient.execute(httpPost);
						StatusLine status = response.getStatusLine();
						// Image upload expects 200, unlike pile upload, which expects 201.
						if(status.getStatusCode() != 200){

							errorMessage = "Bild von Miete " 
									+ bp.getMaschineNumber()
									+ " vom " + bp.getCreateDate() 
									+ " konnte nicht hochgeladen werden. Server sendet HTTP-Code " 
									+ status.getStatusCode() + " Vorgang wird abgebrochen.";

							// The connection manager is shut down before returning, as it is after
							// a successful upload.
							httpClient.getConnectionManager().shutdown();

							return;
						} 

						HttpEntity responseEntity = response.getEntity();
						if (responseEntity != null) responseEntity.consumeContent();

						httpClient.getConnectionManager().shutdown();
						// The reduced copy is deleted only after a successful upload.
						if (reduceImages) {
							ImageUtil.deleteReducedImage(image.getImageName());
						}

					} catch (ClientProtocolException e) {
						// Each catch builds a message naming the pile's machine number and date,
						// then stops the loop over images.
						Log.e("WOODPECKER", "Upload encountered ClientProtocolException: " + e.getLocalizedMessage());
						errorMessage = "Bild von Polter " 
								+ bp.getMaschineNumber()
								+ " vom " + bp.getCreateDate() 
								+ " konnte nicht hochgeladen werden. (ClientProtocolException) " 
								+ " Vorgang wird abgebrochen.";						
						return;
					} 
					catch (IOException e) {
						Log.e("WOODPECKER", "Upload encountered IOException: " + e.getLocalizedMessage());
						errorMessage = "Bild von Polter " 
								+ bp.getMaschineNumber()
								+ " vom " + bp.getCreateDate() 
								+ " konnte nicht hochgeladen werden. (IOException) " 
								+ " Vorgang wird abgebrochen.";						
						return;
					} catch (Exception e) {
						Log.e("WOODPECKER", "Upload encountered unexpected Exception: " + e.getLocalizedMessage());
						errorMessage = "Bild von Polter " 
								+ bp.getMaschineNumber()
								+ " vom " + bp.getCreateDate() 
								+ " konnte nicht hochgeladen werden. (Exception) " 
								+ " Vorgang wird abgebrochen.";						
						return;
					}
				}
			}
		}
	} 

	/**
	 * Only 201 counts as success. Any other code sets result to 0 and fills errorMessage by
	 * status, and then the caller stops.
	 */
	private boolean validateStatusCode(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();

		if( statusCode != 201 ) {

			result = 0;

			switch (statusCode) {
			case 500:
				errorMessage = "Der Server hat ein Problem festgestellt.";

				// For 500, the body is read as JSON and its "message" field is added in
				// parentheses; an empty body gets a fixed hint instead.
				InputStream json = null;				
				try {

					json = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(json, "UTF-8"), 8);

					StringBuilder sb = new StringBuilder();
					String line = null;
					// Lines are joined without separators, which is fine for JSON parsing.
					while ((line = reader.readLine()) != null) {
						sb.append(line + "");
					}

					json.close();

					if (sb.toString().trim().equals("")) {
						errorMessage += " (Problem unbekannt, bitte wenden Sie sich an die Musterfirma AG.)";
					} else {
						JSONObject jObj = new JSONObject(sb.toString());				
						// optString gives an empty string when "message" is absent, which yields "
						// ()".
						String msg = jObj.optString("message").toString();			
						errorMessage += " (" + msg + ")";
					}

				} catch (IllegalStateException e) {
					errorMessage += " (" + e.getLocalizedMessage() + ")";
				} catch (IOException e) {
					errorMessage += " (" + e.getLocalizedMessage() + ")";
				} catch (JSONException e) {
					errorMessage += " (" + e.getLocalizedMessage() + ")";
				}
				break;
			case 400: 
				errorMessage = "Die Anfrage-Nachricht war fehlerhaft aufgebaut.";
				break;
			case 401:
				errorMessage = "Authentifizierung erforderlich. Benutzername und Passwort in den Einstellungen eingegeben?";
				break;
			case 403:
				errorMessage = "Authentifizierung fehlgeschlagen. \n\n (Benutzername und Passwort in den Einstellungen korrekt eingegeben?)";
				break;
			case 404:
				errorMessage = "Die angeforderte Ressource wurde nicht gefunden. \n\n (Serveradresse in den Einstellungen korrekt eingegeben?)";
				break;
			// Unlisted codes show the raw status line, for example "HTTP/1.1 409 Conflict".
			default: 
				errorMessage = status.toString();
				break;
			}

			return false;
		}
		return true;
	}
}
