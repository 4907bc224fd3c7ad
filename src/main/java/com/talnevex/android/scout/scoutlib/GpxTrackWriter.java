/*
 * Writes a GPX 1.1 file holding one track with one segment. Call setDirectory and setFileName,
 * optionally setTrackName, then open to write the header. Call writeTrackPoint for each point and
 * close to append the closing tags; the file and writer fields carry state across these calls.
 * open returns without doing anything if the name or directory is unset.
 */
package com.talnevex.android.scout.scoutlib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;


public class GpxTrackWriter {

	private String fileName = null;
	private String directory = null;
	private File file = null;
	private FileWriter writer = null;
	private String trackName = "GPX";


	public void setFileName( String Filename ) {
		 this.fileName = Filename;
	}

	public void setTrackName( String TrackName ){
		trackName = TrackName;
	}

	/**
	 * Creates the directory and any missing parents immediately, before open is called.
	 */
	public void setDirectory( String Directory ) {
		 this.directory = Directory;
		File newDir = new File( directory );
		if (!newDir.exists()){
			  newDir.mkdirs();
		}

	}
	public void open(){
		if (fileName==null) return;
		if (directory==null) return;
		file = new File( directory, fileName );
		try {
			file.createNewFile();
			// FileWriter replaces any existing content, so each open starts a fresh track file.
			writer = new FileWriter( file );
			if (file.exists()){
				// the track name is escaped so that it cannot break the XML structure
				String escapedName = String.valueOf( trackName ).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				writer.write(
						"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>  \n" +
						"<gpx version=\"1.1\" creator=\"TalneVex\" \n" +
						"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
						"xmlns=\"http://www.topografix.com/GPX/1/1\">\n" +
				    "<trk> <name>" + escapedName + "</name>" + "\n <trkseg>\n"
				  );
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close(){
		if (!(file.exists())) return;
		try {
			writer.write(
					"</trkseg>\n"+
					"</trk>\n"+
					"</gpx>\n"
			);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeTrackPoint( double lon, double lat, double ele ){
		if (!(file.exists())) return;
		// Six decimals with a forced '.' separator regardless of locale, so 8.5 becomes
		// "8.500000"; lat is written before lon in the element.
		DecimalFormat df = new DecimalFormat("0.000000");
		  DecimalFormatSymbols otherSymbols = df.getDecimalFormatSymbols();
		  otherSymbols.setDecimalSeparator('.');
		  df.setDecimalFormatSymbols(otherSymbols);
		  try {
			writer.write("<trkpt lat=\""+df.format(lat)+"\" lon=\""+df.format(lon)+"\"> \n"
					+ " <ele>"+df.format(ele)+"</ele>\n</trkpt>\n");
			// Each point is flushed at once, so points written so far reach the file even before
			// close.
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
