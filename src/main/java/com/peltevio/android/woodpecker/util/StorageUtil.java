package com.peltevio.android.woodpecker.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.peltevio.android.woodpecker.entities.ImageName;

import java.io.File;

/*
 * This Class implements every action relevant for the external storage.
 */

public class StorageUtil {

	private static final String DEBUG_TAG 	= "WOODPECKER";

	// names for directories etc.
	private static final String 	WOODSCOUT_DIR 			= "Woodscout";
	private static final String 	IMAGE_DIR 				= "Images";
	private static final String 	CSV_DIR 				= "csv";
	private static final String 	ELDAT_DIR 				= "eldat";
	private static final String 	ZIP_DIR 				= "zipfiles";
	private static final String 	ZIP_OUT 				= "outgoing";
	/**
	 * The reduced and thumbnails folders are created inside IMAGE_DIR, giving
	 * Woodscout/Images/reduced and Woodscout/Images/thumbnails. ImageUtil.deleteAllImages relies
	 * on its isFile check to spare them.
	 */
	private static final String 	REDUCED_IMAGE_DIR 		= "reduced";
	private static final String 	THUMBNAIL_DIR 			= "thumbnails";

	// Methods for image directories:

	/**
	 * This method checks if the file is actually existing in the directory for full-size images.
	 *
	 * @param imageName
	 * @return
	 */
	public static boolean checkImageIsExisting(ImageName imageName){
		// A null or empty name reports false without building a path.
		if (imageName == null)
			return false;
		if (imageName.getImageName() == null)
			return false;
		if (imageName.getImageName().equals(""))
			return false;

		String filePath = null;
		filePath = StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath() + File.separator + imageName.getImageName();
		// isFile is false for a directory, so a name that matches a subfolder such as reduced
		// counts as missing.
		if ((new File(filePath)).isFile()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * This method deletes all files in the outgoing zip directory.
	 */
	public static void clearZipFolders() {
		File zipFolderOutgoing			= getWoodpeckerZIPDirectoryOutgoing();
		if (zipFolderOutgoing.exists() && zipFolderOutgoing.canWrite() && zipFolderOutgoing.isDirectory()){
			// listFiles returns null if the folder cannot be read.
			if (zipFolderOutgoing.listFiles() == null)
				return;
			for (File tempFile: zipFolderOutgoing.listFiles()){
				// Only direct entries are removed, and a subfolder that still holds files stays
				// because File.delete fails on it.
				tempFile.delete();
			}
		}
	}

	/**
	 * This method checks if the external storage exists.
	 *
	 * @return
	 */
	public static boolean checkStorageAvailable(){
		String state 	= null;

		state 			= Environment.getExternalStorageState();
		boolean mExternalStorageAvailable 	= false;
		boolean mExternalStorageWriteable	= false;

		if(Environment.MEDIA_MOUNTED.equals(state)){
			// We can read and write the media
			mExternalStorageAvailable	= true;
			mExternalStorageWriteable	= true;
		}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
			// We can only read the media
			mExternalStorageAvailable	= true;
			mExternalStorageWriteable	= false;
		}else{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		// Also true when the storage is mounted read-only, so only
		// checkStorageAvailableAndWritable tells whether writing is possible.
		return (mExternalStorageAvailable || mExternalStorageWriteable);
	}

	/**
	 * This method checks if the external storage exists and is writable in the same moment.
	 *
	 * @return
	 */
	public static boolean checkStorageAvailableAndWritable(){
		String state 	= null;

		state 			= Environment.getExternalStorageState();
		boolean mExternalStorageAvailable 	= false;
		boolean mExternalStorageWriteable	= false;

		if(Environment.MEDIA_MOUNTED.equals(state)){
			// We can read and write the media
			mExternalStorageAvailable	= true;
			mExternalStorageWriteable	= true;
		}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
			// We can only read the media
			mExternalStorageAvailable	= true;
			mExternalStorageWriteable	= false;
		}else{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		// True only in the MEDIA_MOUNTED state.
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	/**
	 * This method returns a new csv file where we can write the csv-string
	 * @return
	 */
	private static File getCSVOutputFile(String filename){

		// Returns null if storage is not writable or the csv folder cannot be created.
		if(!checkStorageAvailableAndWritable()){
			return null;
		}

		// Get the output directory
		File mediaStorageDirectory = getWoodpeckerCSVDirectory();
		if (mediaStorageDirectory == null){
			return null;
		}

		File mediaFile;
		// Only a path is built here, and no file is created on disk.
		mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + filename);

		return mediaFile;
	}

	/**
	 * Method for creating a CSV file with the name "Mieten".
	 *
	 * @return
	 */
	public static File getCSVOutputFileBeetPiles(){
		// The name depends only on the current time string, so two calls that get the same string
		// return the same file.
		String filename = "Mieten" + "_" + DateUtil.getCurrentDateTime() + ".csv";

		return getCSVOutputFile(filename);
	}

	/**
	 * Method for creating a CSV file with the name "Polter".
	 *
	 * @return
	 */
	public static File getCSVOutputFileWoodpiles(){
		String filename = "Polter" + "_" + DateUtil.getCurrentDateTime() + ".csv";

		return getCSVOutputFile(filename);
	}

	/**
	 * This method returns a new file for the xml-string which we want to write to the file system.
	 * @return
	 */
	public static File getEldatOutputFile(){

		String filename = "eldat" + "_" + DateUtil.getCurrentDateTime() + ".xml";
		if(!checkStorageAvailableAndWritable()){
			return null;
		}

		// Get the output directory
		File mediaStorageDirectory = getWoodpeckerEldatDirectory();
		if (mediaStorageDirectory == null){
			return null;
		}

		File mediaFile;
		mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + filename);

		return mediaFile;
	}

	/**
	 * This method return a new file/JSON-file.
	 *
	 * @return
	 */
	public static File getJSONFile(){
		String filename = "json" + "_" + DateUtil.getCurrentDateTime() + ".json";
		if(!checkStorageAvailableAndWritable()){
			return null;
		}

		// Get the output directory
		File mediaStorageDirectory = getWoodpeckerZIPDirectoryOutgoing();
		if (mediaStorageDirectory == null){
			return null;
		}

		File mediaFile;
		mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + filename);

		return mediaFile;
	}

	/**
	 * This method returns the mediafile with the given parameters.
	 *
	 * @param type
	 * @param filename
	 * @return
	 */
	public static File getOutputMediaFile(int type, String filename){

		if(!checkStorageAvailableAndWritable()){
			Log.e(DEBUG_TAG, "Speichermedium steht nicht zur Verfügung.");
			return null;
		}

		// Get the output directory
		File mediaStorageDirectory = getWoodpeckerImageDirectory();
		if (mediaStorageDirectory == null){
			return null;
		}

		// Create a media file name
		File mediaFile;
		mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + filename);

		return mediaFile;
	}

	/**
	 * This method returns the media-file-uri for the imagefile according to the imagename-parameter.
	 * @param type
	 * @param filename
	 * @return
	 */
	public static Uri getOutputMediaFileUri(int type, String filename){

		File mediaFile = getOutputMediaFile(type, filename);

		if (mediaFile == null){
			return null;
		}

		return Uri.fromFile(mediaFile);
	}

	// Methods for creating the woodpecker directories:

	/**
	 * This method creates the WoodScout CSV directory or if the directory is already existing, it returns the existing.
	 *
	 * @return
	 */
	public static File getWoodpeckerCSVDirectory(){
		File mediaStorageDirectory = null;

		// Each call rebuilds the path from the current external storage root and creates the
		// folder if it does not exist, so this getter can write to storage.
		mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ WOODSCOUT_DIR + File.separator + CSV_DIR);

		if(!mediaStorageDirectory.exists()){
			if(!mediaStorageDirectory.mkdirs()){
				Log.e(DEBUG_TAG, "Konnte Verzeichniss " + mediaStorageDirectory.getAbsolutePath() + " nicht erstellen.");
				// Returns null when the folder could not be created, so callers must check the
				// result before using it.
				return null;
			}
		}

		return mediaStorageDirectory;
	}

	/**
	 * This method creates the WoodScout eldat directory or if the directory is already existing, it returns the existing.
	 *
	 * @return
	 */
	public static File getWoodpeckerEldatDirectory(){
		File mediaStorageDirectory = null;

		mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ WOODSCOUT_DIR + File.separator + ELDAT_DIR);

		if(!mediaStorageDirectory.exists()){
			if(!mediaStorageDirectory.mkdirs()){
				Log.e(DEBUG_TAG, "Konnte Verzeichniss " + mediaStorageDirectory.getAbsolutePath() + " nicht erstellen.");
				return null;
			}
		}

		return mediaStorageDirectory;
	}

	/**
	 * This method creates the WoodScout image directory or if the directory is already existing, it returns the existing.
	 *
	 * @return
	 */
	public static File getWoodpeckerImageDirectory(){
		File mediaStorageDirectory = null;

		mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ WOODSCOUT_DIR + File.separator + IMAGE_DIR);

		if(!mediaStorageDirectory.exists()){
			if(!mediaStorageDirectory.mkdirs()){
				Log.e(DEBUG_TAG, "Konnte Verzeichniss " + mediaStorageDirectory.getAbsolutePath() + " nicht erstellen.");
				return null;
			}
		}

		return mediaStorageDirectory;
	}

	/**
	 * This method creates the WoodScout reduced directory or if the directory is already existing, it returns the existing.
	 *
	 * @return
	 */
	public static File getWoodpeckerReducedImageDirectory(){
		File mediaStorageDirectory = null;

		mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ WOODSCOUT_DIR + File.separator + IMAGE_DIR + File.separator + REDUCED_IMAGE_DIR);

		if(!mediaStorageDirectory.exists()){
			if(!mediaStorageDirectory.mkdirs()){
				Log.e(DEBUG_TAG, "Konnte Verzeichniss " + mediaStorageDirectory.getAbsolutePath() + " nicht erstellen.");
				return null;
			}
		}

		return mediaStorageDirectory;
	}

	/**
	 * This method creates the WoodScout thumbnail directory or if the directory is already existing, it returns the existing.
	 *
	 * @return
	 */
	public static File getWoodpeckerThumbnailDirectory(){
		File mediaStorageDirectory = null;

		mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ WOODSCOUT_DIR + File.separator + IMAGE_DIR + File.separator + THUMBNAIL_DIR);

		if(!mediaStorageDirectory.exists()){
			if(!mediaStorageDirectory.mkdirs()){
				Log.e(DEBUG_TAG, "Konnte Verzeichniss " + mediaStorageDirectory.getAbsolutePath() + " nicht erstellen.");
				return null;
			}
		}

		return mediaStorageDirectory;
	}

	/**
	 * This method creates the WoodScout zip-file directory or if the directory is already existing, it returns the existing.
	 *
	 * @return
	 */
	public static File getWoodpeckerZIPDirectoryOutgoing(){
		File mediaStorageDirectory = null;

		mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ WOODSCOUT_DIR + File.separator + ZIP_DIR + File.separator + ZIP_OUT);

		if(!mediaStorageDirectory.exists()){
			if(!mediaStorageDirectory.mkdirs()){
				Log.e(DEBUG_TAG, "Konnte Verzeichniss " + mediaStorageDirectory.getAbsolutePath() + " nicht erstellen.");
				return null;
			}
		}

		return mediaStorageDirectory;
	}

	/**
	 * This method creates and returns a new file for zipping.
	 * @return
	 */
	public static File getZipOutputFile(){
		String filename = "woodscout" + "_" + DateUtil.getCurrentDateTime() + ".zip";
		if(!checkStorageAvailableAndWritable()){
			return null;
		}

		// Get the output directory
		File mediaStorageDirectory = getWoodpeckerZIPDirectoryOutgoing();
		if (mediaStorageDirectory == null){
			return null;
		}

		File mediaFile;
		mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + filename);

		return mediaFile;
	}


}
