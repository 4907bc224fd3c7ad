/*
 * Writes a plain-text log whose entries carry the seconds elapsed since the file was opened. Call
 * setDirectory and setFileName, then open, which records the start time and truncates the file.
 * The write methods append pieces of a line and flush each one at once; close flushes and closes
 * the writer. The opened flag makes every write call open again after close, which restarts the
 * clock and truncates the file.
 */
package com.talnevex.android.scout.scoutlib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;


public class TimedLogWriter {

	private String fileName = null;
	private String directory = null;
	private File file = null;
	private FileWriter writer = null;
	/**
	 * Set by open; elapsed seconds are measured from this value.
	 */
	private long startTime = 0;

	/**
	 * True after open and false after close; the write methods check it to decide whether to
	 * reopen.
	 */
	private boolean opened = false;

	public void setFileName( String Filename ) {
		 this.fileName = Filename;
	}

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
		// The clock starts before the file is created, so the first entry's time includes the file
		// setup.
		startTime = System.currentTimeMillis();
		file = new File( directory, fileName );
		try {
			file.createNewFile();
			writer = new FileWriter( file );
			if (file.exists()){

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		opened = true;
	}

	public void close(){
		if (file==null) return;
		if (!(file.exists())) return;
		try {
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		opened = false;
	}

	public void writeTimedLine( String line ){
		if (!(file.exists())) return;
		// Elapsed milliseconds divided by 1000.0 give seconds, so 1500 ms prints as "1.500000",
		// followed by two spaces, the line, and a newline.
		double time = (System.currentTimeMillis()-startTime)/1000.0;
		DecimalFormat df = new DecimalFormat("0.000000");
		  DecimalFormatSymbols otherSymbols = df.getDecimalFormatSymbols();
		  otherSymbols.setDecimalSeparator('.');
		  df.setDecimalFormatSymbols(otherSymbols);
		  try {
			  if (!opened) open();
			writer.write(df.format(time)+"  "+line+"\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeTimestamp(){
		if (!(file.exists())) return;
		double time = (System.currentTimeMillis()-startTime)/1000.0;
		DecimalFormat df = new DecimalFormat("0.000000");
		  DecimalFormatSymbols otherSymbols = df.getDecimalFormatSymbols();
		  otherSymbols.setDecimalSeparator('.');
		  df.setDecimalFormatSymbols(otherSymbols);
		  try {
			  if (!opened) open();
			// Only the number is written, with no newline, so writeValue, writeInt and newLine can
			// complete the line.
			writer.write(df.format(time));
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeValue( double value ){
		if (file==null) return;
		if (!(file.exists())) return;
DecimalFormat df = new DecimalFormat("0.000000");
		  DecimalFormatSymbols otherSymbols = df.getDecimalFormatSymbols();
		  otherSymbols.setDecimalSeparator('.');
		  df.setDecimalFormatSymbols(otherSymbols);
		  try {
			  if (!opened) open();
			// Each value is appended after a "; " separator, so 2.5 gives "; 2.500000".
			writer.write("; "+df.format(value));
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeInt( int i ){
		if (file==null) return;
		if (!(file.exists())) return;
		  try {
			  if (!opened) open();
			// Integers use the same separator without decimals, so 7 gives "; 7".
			writer.write("; "+i);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write( String s ){
		if (!(file.exists())) return;
		  try {
			  if (!opened) open();
			writer.write(s);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void newLine(){
		if (!(file.exists())) return;
		  try {
			  if (!opened) open();
			// Ends a line built from writeTimestamp, the value writers and write.
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
