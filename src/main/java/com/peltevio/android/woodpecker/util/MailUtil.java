/*
 * Builds ACTION_SEND intents that attach an exported file and opens a chooser so the user can pick
 * an app to send it. The file comes from one of three places: a CSV path given by the caller, an
 * ELDAT XML file written by XMLUtil, or a ZIP file built by ZIPUtil. After the chooser starts,
 * each method shows a long toast. The XML and ZIP methods stop with an error toast when file
 * creation returns null. Every exception is caught and only logged, so callers never learn of a
 * failure.
 */
package com.peltevio.android.woodpecker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.peltevio.android.woodpecker.entities.Woodpile;

import java.io.File;
import java.util.List;

public class MailUtil {

	public static void sendBeetPileCSVPerMail(Context context, String filePath) {
		try{
			Intent emailIntent 		= new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/csv");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mieten-Export vom " + DateUtil.getCurrentDateTime());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\t \n\t \n\t" +
					"Erstellt mit der Mobile-App von Foresta.");
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath ));
			// createChooser asks the user to pick a target app on each call instead of using a
			// default app.
			context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
			// This toast only means the chooser was started; nothing has been sent at this point.
			Toast.makeText(context, "CSV-Datei geschrieben, bereit zum versenden.", Toast.LENGTH_LONG).show();
		}catch (Exception e){
			final String DEBUG_TAG 	= "WOODPECKER";
			
			Log.e(DEBUG_TAG, "Exception in Woodpecker on clicking 'Export beetpile as CSV': " + e);
		}
	}

	/**
	 * This method opens up a possibility to send the given list of woodpiles in xml format as an eldat-file to the platform.
	 * 
	 * @param woodpiles
	 * @param context
	 */
	public static void sendXMLEldateFilePerMail(List<Woodpile> woodpiles, Context context) {
		try{
			File xmlFile = XMLUtil.writeXMLString(woodpiles);
			
			// A null result means the XML could not be written, so no intent is built.
			if(xmlFile == null){
				Toast.makeText(context, "ELDAT-Datei konnte nicht erzeugt werden.", Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent emailIntent 		= new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/xml");

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ELDAT-Datei vom " + DateUtil.getCurrentDateTime());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\t \n\t \n\t" + "Erstellt mit meinem Foresta-Woodscout.");
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + xmlFile.getAbsolutePath() ));
			context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
			Toast.makeText(context, "ELDAT-Datei geschrieben, bereit zum versenden.", Toast.LENGTH_LONG).show();
		}catch (Exception e){
			final String DEBUG_TAG 	 = "WOODPECKER";
			Log.e(DEBUG_TAG, "Exception in Woodpecker on clicking 'Send to platform': " + e);
		}
	}

	public static void sendZIPFilePerMail(List<Woodpile> woodpiles, Context context){
		try {
			File zipFile 		= null;
			// The ZIPUtil instance is obtained from the context, and createZipFile then packs the
			// given woodpiles into one archive.
			ZIPUtil zipUtil		= ZIPUtil.getInstance(context);
			
			zipFile 	= zipUtil.createZipFile(woodpiles);
			
			if (zipFile == null){
				Toast.makeText(context, "ZIP-Datei konnte nicht erzeugt werden.", Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent emailIntent 		= new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("application/zip");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Polterdaten für Woodscout");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Sehr geehrte Damen und Herren, \n\n"
					+ "im Anhang finden Sie einen oder mehrere Polter.\n\n"
					+ "Mit freundlichen Grüßen,\n\n\n\n"
					+ "Dies ist eine automatisch generierte Mail.\n "
					+ "© Foresta GmbH");
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + zipFile.getAbsolutePath() ));
			context.startActivity(Intent.createChooser(emailIntent, "Email verschicken"));
			Toast.makeText(context, "Daten gepackt, bereit zum versenden.", Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			final String DEBUG_TAG = "WOODPECKER";
			
			Log.e(DEBUG_TAG, "Exception in Woodpecker on clicking 'Send to platform': " + e);
		}
	}
	
	
}
