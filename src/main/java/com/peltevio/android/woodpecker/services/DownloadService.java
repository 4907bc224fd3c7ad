package com.peltevio.android.woodpecker.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.peltevio.android.woodpecker.interfaces.DownloadFinishedListener;
import com.peltevio.android.woodpecker.util.Connectivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** 
 * AsyncTask that collects downloaded application mode, driver missions, stakeholders and incomplete order positions.
 * */
public class DownloadService extends AsyncTask<String, Void, String> {
	
	private Context context;
	private String errorMessage="";
	
	private ProgressDialog dialog = null;
	private DownloadFinishedListener listener = null;
	
	private String resource;

	public DownloadService(Context context, ProgressDialog dialog,
			DownloadFinishedListener listener) {
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	
	/**
	 * Utility method for checking input parameters.
	 * 
	 * @return true, if everything is alright.
	 **/
	private boolean checkParams(String... params){
		
		// Needs at least five arguments, since fewer throw ArrayIndexOutOfBoundsException. A null
		// or empty value in any position fails the check.
		if(params[0]==null || params[0].equals("")){
			return false;
		} else if(params[1]==null || params[1].equals("")){
			return false;
		} else if(params[2]==null || params[2].equals("")){
			return false;
		} else if(params[3]==null || params[3].equals("")){
			return false;
		} else if(params[4]==null || params[4].equals("")){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Utility method for checking the format of server address return it with correct prefix for REST webservice access.
	 * 
	 * @return server address prefixed with correct prefix 
	 **/
	private String checkServerURL(String serverURL, String port, boolean sslMode) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String appmode = prefs.getString("pref_appmode_key", "");
		
		String resultURL = "";
		
		if(sslMode==false){
			if (!serverURL.startsWith("http://")) {
				resultURL = "http://" + serverURL;
			} else {
				resultURL = serverURL;
			}
		} else {
			if (!serverURL.startsWith("https://")) {
				resultURL = "https://" + serverURL;
			} else {
				resultURL = serverURL;
			}
		}
		
		resultURL += ":"+port;
		
		if(!appmode.equals("beetscout")){
			resultURL+="/wasp-rest";
		} else {
			resultURL+="/beets-rest-web/webresources";
		}
		
		return resultURL;
	}
	
	/**
	 * Main download method for fetching application mode data for staging in TempDataService.
	 * It checks also network and wifi connectivity.
	 * @param appmode the application mode to download
	 * @param serverURL optional address of server where latest app mode configurations are stored
	 **/
	private void handleDownloadingAppmode(String appmode, String serverURL) {
		
		/*Using SharedPrefences to gather relevant information for network and wifi connectivity*/
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Without a stored preference, downloads require Wi-Fi.
		boolean wlanOnly = prefs.getBoolean("pref_only_wifi", true);
		
		if(wlanOnly==true){
			if (Connectivity.isConnectedWifi(context) == false) {
				errorMessage = "Kein WLAN verfügbar.";
				return;
			} 
		} else {
			/*Wlan can also be checked regardless*/
			if ((Connectivity.isConnectedWifi(context) == true) || (Connectivity.isConnectedMobile(context) == true)) {		
				/*Nothing to do*/
			} else {
				errorMessage="Sie sind offline.";	
				return;
			}
		}

		/*check, if address of config server is given*/
		String wholeURL = "";
		
		if((serverURL == null) || ("".equals(serverURL))){
			// With no config server given, a fixed default host is used. Port 8080, the
			// androidconfig path and plain http are used in both cases, regardless of the SSL
			// preference.
			wholeURL = "http://203.0.113.10:8080/wasp-rest/androidconfig/" + appmode;
		} else {
			wholeURL = "http://"+ serverURL + ":8080/wasp-rest/androidconfig/" + appmode;
		}

		//Download data from remote server
		String destinationJSONString = requestJSONStringFromRESTfulServices(wholeURL, "CONFIG_USER:CONFIG_PASSWORD");

		//put downloaded JSON string into TempDataService for staging
		TempDataService.setJSONStringContainingDownloadedAppmode(destinationJSONString);
	
	}
	
	
	/**
	 * Main download method for fetching stakeholders, driver missions or incomplete order positions data 
	 * for staging in TempDataService. 
	 * It checks also network and wifi connectivity.
	 * 
	 * @param resource the relevant webservice segment
	 * @param parameter additional path segment for "me" and for driver missions
	 **/
	private void handleOtherDownloads(String resource, String parameter) {
		
		/*Using SharedPrefences to gather relevant information for network and wifi connectivity*/
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String serverIP = prefs.getString("pref_server_url_key", "");
		String port = prefs.getString("pref_server_port_key", "");
		String username = prefs.getString("pref_username_key", "");
		String password = prefs.getString("pref_password_key", "");
		boolean ssl = prefs.getBoolean("pref_ssl_encrypted", true);
	
		/*check, if params and server-credentials are given*/
		if (this.checkParams(serverIP, port, username, password, resource) == false) {
			errorMessage = "Bitte Einstellungen (Benutzername, Passwort, Serveradresse und Port) prüfen.";
			return;
		} 
		
		boolean wlanOnly = prefs.getBoolean("pref_only_wifi", true);
		
		if(wlanOnly==true){
			if (Connectivity.isConnectedWifi(context) == false) {
				errorMessage = "Kein WLAN verfügbar.";
				return;
			} 
		} else {
			/*Wlan can also be checked regardless*/
			if ((Connectivity.isConnectedWifi(context) == true) || (Connectivity.isConnectedMobile(context) == true)) {
				/*Nothing to do*/
			} else {
				errorMessage="Sie sind offline.";	
				return;
			}
		}
		
		/*Concatenate all relevant parts for building the REST request*/
		String serverCredentials = username+":"+password;
		String host = this.checkServerURL(serverIP, port, ssl);
		String wholeURL = host+ "/" + resource;
		
		// A "me" parameter adds a path segment for any resource, and for drivermission the
		// parameter is always appended. Either way parameter must not be null.
		if(parameter.equals("me")){
			wholeURL += "/" + parameter;
		}
		String destinationJSONString = "";
		
		//DriverMissions are requested with the parameter as additional path segment
		if(resource.equals("drivermission")){
			wholeURL += "/" + parameter;
		}
		
		//download data from remote server
		destinationJSONString = requestJSONStringFromRESTfulServices(wholeURL, serverCredentials);
	
		//put downloaded JSON string into TempDataService for staging
		if(resource.equals("stakeholders") || resource.equals("me")){
			TempDataService.setJSONStringContainingDownloadedStakeholders(destinationJSONString);
		} else if(resource.equals("woodpiles")){
			TempDataService.setJSONStringContainingDownloadedIncompleteOrderPositions(destinationJSONString);
		} else if(resource.equals("drivermission")){
			TempDataService.setJSONStringContainingDownloadedDriverMissions(destinationJSONString);
		}
	}
	
	/**
	 * Method for requesting data from RESTful webservice
	 * 
	 * @param wholeURL the URL of the REST webservice
	 * @param serverCredentials consisting of username and password concatenated with ":"
	 * @return the response body, or an empty string if the request failed
	 * */
	private String requestJSONStringFromRESTfulServices(String wholeURL, String serverCredentials)  {
		
		BufferedReader in = null;
		
		try {
			
			// Setup HTTP Connection
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(wholeURL);

			String userpass = serverCredentials;
		  
			// NO_WRAP keeps the encoded credentials on one line. A trailing line break would
			// corrupt the Authorization header.
			String basicAuth = Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
			request.setHeader(new BasicHeader("Authorization", "Basic " + basicAuth));
		  
			HttpResponse response = client.execute(request);

			StatusLine statusLine = response.getStatusLine();
			  
			if (validateStatusCode(statusLine)) {
			  
				// Successful connection
				in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), 8);
				StringBuilder returnStringBuilder = new StringBuilder();
	
				String line = null;
				// readLine drops line breaks and lines are joined directly, so the staged string
				// contains no newlines.
				while ((line = in.readLine()) != null) {
					returnStringBuilder.append(line + "");
				}
				
				// An empty body still comes from a 200 response, but it sets errorMessage so the
				// listener reports an error.
				if(returnStringBuilder.toString().trim().equals("")){
					//check, if answer was returned
					errorMessage= "Keine Daten vom Server erhalten.";
				} 

				return (returnStringBuilder.toString());
			} else {
				// Unsuccessful connection	  		  
				return ("");
			}
			
	  	} catch (Exception ex) {
			Log.e("WOODPECKER", String.valueOf(ex.getMessage()), ex);		    
			// Some exceptions carry no message; toString keeps errorMessage non-empty so the run
			// is still reported as failed.
			errorMessage=(ex.getMessage() != null) ? ex.getMessage() : ex.toString();
			return ("");	  				
		} finally {
			if (in != null) {
				try {
		            in.close();
		        } catch (Exception ex) {
		        	// closing failures are ignored
		        }
			}
		}
	}
	
	/**
	 * Utility method for validating the HTTP-status code for given requests and display an appropriate error message
	 * 
	 * @param statusLine the current statusLine of a server response
	 * @return true, if the status code equals 200, false when it is not
	 * */
	private boolean validateStatusCode(StatusLine statusLine) {
		
		int statusCode = statusLine.getStatusCode();

		// Only 200 counts as success. Any other code, including other 2xx codes such as 204, sets
		// a message and yields an empty body.
		switch (statusCode) {
	    case 200:  // Success
	    	return true;
		case 400:  // Bad request
			errorMessage = "Die Anfrage-Nachricht war fehlerhaft aufgebaut.";
	    	break;
	    case 401:  // Unauthorized
	    	errorMessage = "Authentifizierung erforderlich. Benutzername und Passwort in den Einstellungen eingegeben?";
	    	break;
	    case 403:  // Forbidden
	    	errorMessage = "Authentifizierung fehlgeschlagen. \n\n (Benutzername und Passwort in den Einstellungen korrekt eingegeben?)";
	    	break;
	    case 404:  // Not found
	    	errorMessage = "Die angeforderte Ressource wurde nicht gefunden. \n\n (Serveradresse in den Einstellungen korrekt eingegeben?)";
	    	break;
	    default:   // Another error, the default case
	    	errorMessage = statusLine.toString();
	    	break;
		}

		return false;
	}

	@Override
	protected String doInBackground(String... params) {
		
		String appmode = "";
		String urlOfAppmodeServer = "";
		String parameter = "";
		
		resource = params[0];
		
		if(resource.equals("androidconfig")){
			appmode = params[1];
			
			// The config server address is an optional third argument.
			if(params.length>2){
				urlOfAppmodeServer = params[2];
			}
		} else{
			// Every other resource needs params[1], because it is later dereferenced with equals.
			parameter = params[1];
		}
		
		if(!resource.equals("androidconfig")){
			//Regular download, handled for driver missions, stakeholders, incomplete woodpiles
			handleOtherDownloads(resource, parameter);
		} else {
			//Download/update of application modes
			handleDownloadingAppmode(appmode, urlOfAppmodeServer);
		}
		
		return "";
	}
	
	@Override
	protected void onPostExecute(String result) {

		if (dialog != null) {
			dialog.dismiss();
		}
		
		if(listener!=null){		
			// errorMessage is the sole outcome signal. doInBackground always returns "", and every
			// failing step sets a non-empty message.
			if(!errorMessage.equals("")){
				listener.onDownloadFinishedWithError(context, errorMessage);
			} else {
				listener.onDownloadFinishedSuccessfully(context);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		
		// Starts empty so that only messages set during this run decide success in onPostExecute.
		errorMessage="";
		
		if (dialog != null) {
			dialog.setMessage("Server wird kontaktiert...");
			dialog.show();
		}
	}
}
