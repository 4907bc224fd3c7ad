package com.peltevio.android.woodpecker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;
import com.peltevio.android.woodpecker.entities.ImageName;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/*
 * This Class implements every action influencing images.
 */

public class ImageUtil {

	// activity request code
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	// media type code
	public static final int MEDIA_TYPE_IMAGE = 1;
	
	// String values for the values of the size and quality settings
	private static final String VALUE_IMAGE_SIZE_ORIGINAL = "Original";
	/**
	 * These display strings are the map keys, so the settings passed to reduceImage must match
	 * them character for character.
	 */
	private static final String VALUE_IMAGE_SIZE_HD = "HD: 1920 x 1080";
	private static final String VALUE_IMAGE_SIZE_BIG = "Groß: 1280 x 1024";
	private static final String VALUE_IMAGE_SIZE_MID = "Mittel: 1024 x 768";
	private static final String VALUE_IMAGE_SIZE_LOW = "Klein: 800 x 600";
	private static final String VALUE_IMAGE_SIZE_LOWER = "Kleiner: 640 x 480";
	private static final String VALUE_IMAGE_QUALITY_90 = "90 Prozent";
	private static final String VALUE_IMAGE_QUALITY_80 = "80 Prozent";
	private static final String VALUE_IMAGE_QUALITY_70 = "70 Prozent";
	private static final String VALUE_IMAGE_QUALITY_60 = "60 Prozent";
	private static final String VALUE_IMAGE_QUALITY_50 = "50 Prozent";
	
	private static Map<String,Integer> sizeMap;
	private static Map<String,Integer> qualityMap;	

	public Uri fileUri;
	
	private static final String DEBUG_TAG = "WOODPECKER"; 
	
	/**
	 * This method creates a thumbnail from a bitmap which is read from a file.
	 * 
	 * @param fileName name of the image
	 */
	public static void createThumbnail(String fileName){
		
		// Serves as both the minimum decode edge and the edge of the square thumbnail.
		int THUMBSIZE = 96;
		
		File imageFile 		= null;
		imageFile = new File(StorageUtil.getWoodpeckerImageDirectory().getPath() + File.separator + fileName);
		
		if (imageFile != null){
			// create Bitmap from file
			Bitmap tempBitmap = decodeFile(imageFile, THUMBSIZE);
			
			if (tempBitmap != null) {		
				// create the resized thumbnail image
				Bitmap tempThumb = ThumbnailUtils.extractThumbnail(tempBitmap, THUMBSIZE, THUMBSIZE);
				
				if (tempThumb != null) {
					try{						
						// set the path where we want to save the image
						String path = StorageUtil.getWoodpeckerThumbnailDirectory().toString() + File.separator + fileName;
						
						// create FileOutputStream and BuffferedOutputStream for writing the thumbnail to the device
						FileOutputStream fOutputStream = new FileOutputStream(path);
						BufferedOutputStream bOutputSteam = new BufferedOutputStream(fOutputStream);
						
						// write the picture to the storage device
						tempThumb.compress(Bitmap.CompressFormat.JPEG, 70, bOutputSteam);
						
						// flush and close the BufferedOutputStream
						bOutputSteam.flush();
						bOutputSteam.close();					
						
					}catch (FileNotFoundException e){
						Log.e(DEBUG_TAG, "Error creating thumbnail: " + e.getMessage());
					}catch (IOException e){
						// Failures are only logged, so the caller gets no signal that no thumbnail
						// was written.
						Log.e(DEBUG_TAG, "Error creating thumbnail: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Method for loading large bitmaps
	 * 
	 * @param f image file to decode
	 * @param size minimum edge length the decoded bitmap should keep
	 * @return the subsampled bitmap, or null if the file was not found
	 */
	public static Bitmap decodeFile(File f, int size){
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth
			// and outHeight, so the image is measured without loading its pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubles the sample size while both edges would still be at least size after another
			// halving, so the decoded bitmap never falls below size on either edge. Example: a
			// 4000 x 3000 file with size 96 ends at scale 16 and decodes to 250 x 187, because one
			// more step would give 125 x 93.
			while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A new stream is opened because the bounds pass already read the first one. If the
			// file cannot be decoded, outWidth and outHeight are -1, the loop stays at scale 1,
			// and this call also returns null.
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
			return null;
		}
    }
	

	/**
	 * This method deletes all images from the Woodscout folder.(Thumbnails, full-size, reduced)
	 */
	public static void deleteAllImages(){
		
		// Delete all thumbnails.
		File thumbnailFolder	= StorageUtil.getWoodpeckerThumbnailDirectory();
		if (thumbnailFolder != null && thumbnailFolder.exists() && thumbnailFolder.isDirectory()){
			// There is no isFile check here, and File.delete does not remove a directory that
			// still has entries.
			for (File tempFile: thumbnailFolder.listFiles()){
				if (tempFile.exists()){
					tempFile.delete();
				}
			}
		}
		
		// Delete all full-size images
		File imageFolder	= StorageUtil.getWoodpeckerImageDirectory();
		if (imageFolder != null && imageFolder.exists() && imageFolder.isDirectory()){
			// The thumbnails and reduced folders sit inside this folder, so the isFile check
			// leaves them in place.
			for (File tempFile: imageFolder.listFiles()){
				if (tempFile.exists() && tempFile.isFile()){
					tempFile.delete();
				}
			}
		}
		
		// Delete all reduced images
		File reducedFolder	= StorageUtil.getWoodpeckerReducedImageDirectory();
		if (reducedFolder != null && reducedFolder.exists() && reducedFolder.isDirectory()){
			for (File tempFile: reducedFolder.listFiles()){
				if (tempFile.exists() && tempFile.isFile()){
					tempFile.delete();
				}
			}
		}		
	}
	
	/**
	 * This method deletes the thumbnail, full-size and reduced image for a given image name
	 * 
	 * @param imageName
	 */
	public static void deleteImage(String imageName){
		if (imageName == null || imageName.equals(""))
			return;
		File thumbnailFile 	= null;
		File imageFile		= null;
		File reducedFile	= null;
		
		// Delete thumbnail image
		thumbnailFile 	= new File(StorageUtil.getWoodpeckerThumbnailDirectory().getAbsolutePath() 
				+ File.separator + imageName);
		if (thumbnailFile != null && thumbnailFile.exists() && thumbnailFile.isFile()){
			thumbnailFile.delete();
		}
		
		// Delete full-size image
		imageFile		= new File(StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath()
				+ File.separator + imageName);
		if (imageFile != null && imageFile.exists() && imageFile.isFile()){
			imageFile.delete();
		}
		
		// Delete reduced image
		reducedFile		= new File(StorageUtil.getWoodpeckerReducedImageDirectory().getAbsolutePath()
				+ File.separator + imageName);
		if (reducedFile != null && reducedFile.exists() && reducedFile.isFile()){
			reducedFile.delete();
		}
	}
	
	/**
	 * This method deleted all thumbnails, full-size and reduced images for the given image set (linked to a woodpile or beetpile). 
	 * 
	 * @param imageSet
	 */
	public static void deleteImages(ForeignCollection<ImageName> imageSet) {
		if (imageSet == null  || imageSet.isEmpty()){
			return;
		}
		
		File thumbnailFile 	= null;
		File imageFile		= null;
		File reducedFile	= null;
		
		// Each name is looked up in all three folders, and a file missing from any of them is
		// skipped.
		for (ImageName name: imageSet){
			String imageName 	= name.getImageName();
			
			// Delete thumbnail image
			thumbnailFile 	= new File(StorageUtil.getWoodpeckerThumbnailDirectory().getAbsolutePath() 
					+ File.separator + imageName);
			if (thumbnailFile != null && thumbnailFile.exists() && thumbnailFile.isFile()){
				thumbnailFile.delete();
			}
			
			// Delete full-size image
			imageFile		= new File(StorageUtil.getWoodpeckerImageDirectory().getAbsolutePath()
					+ File.separator + imageName);
			if (imageFile != null && imageFile.exists() && imageFile.isFile()){
				imageFile.delete();
			}
			
			// Delete reduced image
			reducedFile		= new File(StorageUtil.getWoodpeckerReducedImageDirectory().getAbsolutePath()
					+ File.separator + imageName);
			if (reducedFile != null && reducedFile.exists() && reducedFile.isFile()){
				reducedFile.delete();
			}
		}
	}

	/**
	 * This method deletes the reduced image according to the given image name.
	 * 
	 * @param imageName
	 */
	public static void deleteReducedImage(String imageName) {
		if (imageName == null || imageName.equals(""))
			return;
		File reducedFile	= null;
		
		reducedFile	= new File(StorageUtil.getWoodpeckerReducedImageDirectory().getAbsolutePath()
				+ File.separator + imageName);
		if (reducedFile != null && reducedFile.exists() && reducedFile.isFile()){
			reducedFile.delete();
		}
	}
	
	/**
	 * This method sets up the size Map and the quality Map.
	 * 
	 * @param bitmap
	 */
	private static void initSizeAndQualityMaps(Bitmap bitmap){
		// sizeMap is rebuilt on every call because its Original entry holds the width of the
		// bitmap being reduced. qualityMap holds fixed values and is filled only once.
		if (sizeMap != null){
			sizeMap.clear();
		}else{
			sizeMap = new HashMap<String, Integer>(7);
		}
		sizeMap.put(VALUE_IMAGE_SIZE_ORIGINAL, bitmap.getWidth());
		sizeMap.put(VALUE_IMAGE_SIZE_HD, 1920);
		sizeMap.put(VALUE_IMAGE_SIZE_BIG, 1280);
		sizeMap.put(VALUE_IMAGE_SIZE_MID, 1024);
		sizeMap.put(VALUE_IMAGE_SIZE_LOW, 800);
		sizeMap.put(VALUE_IMAGE_SIZE_LOWER, 640);
		// An empty size setting maps to a width of 1024, and an empty quality setting below maps
		// to 70.
		sizeMap.put("", 1024);

		if (qualityMap == null){
			qualityMap	= new HashMap<String, Integer>(6);
			qualityMap.put(VALUE_IMAGE_QUALITY_90, 90);
			qualityMap.put(VALUE_IMAGE_QUALITY_80, 80);
			qualityMap.put(VALUE_IMAGE_QUALITY_70, 70);
			qualityMap.put(VALUE_IMAGE_QUALITY_60, 60);
			qualityMap.put(VALUE_IMAGE_QUALITY_50, 50);
			qualityMap.put("", 70);
		}
	}

	/**
	 * This method reduces the image size with the given size and quality settings.
	 * 
	 * @param imageName
	 * @param sizeValue
	 * @param qualityValue
	 */
	public static void reduceImage(String imageName, String sizeValue, String qualityValue) {
		File imageFile 	= null;
		imageFile 	= new File(StorageUtil.getWoodpeckerImageDirectory().getPath() + File.separator + imageName);
		
		if(imageFile != null){
			Bitmap tempBitmap 	= null;
			tempBitmap			= BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			
			if(tempBitmap != null){
				// Init size and quality map according to the image size and the saved settings.
				initSizeAndQualityMaps(tempBitmap);
				
				int oldWidth		= tempBitmap.getWidth();
				int oldHeight 		= tempBitmap.getHeight();				
				
				// Both strings must match a key from initSizeAndQualityMaps exactly, or be empty.
				// Any other value makes get return null, and unboxing that null throws
				// NullPointerException.
				int newWidth		= sizeMap.get(sizeValue);
				int newQuality		= qualityMap.get(qualityValue);
				// Keeps the aspect ratio, and the float division stops the ratio truncating to
				// zero. Example: 4000 x 3000 with the HD setting gives 1920 / 4000 * 3000 = 1440.
				int newHeight		= (int) ((float)newWidth / oldWidth * oldHeight);
				
				// The width is always the chosen setting, so an image narrower than that setting
				// gets scaled up.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, newWidth, newHeight, false);
				
				// Compress the image according to the settings and save it to the device
				try{
					// The reduced copy keeps the original file name and replaces any earlier copy
					// in the reduced folder.
					final String path 	= StorageUtil.getWoodpeckerReducedImageDirectory().toString() + File.separator + imageName;
					FileOutputStream fOutputStream 		= new FileOutputStream(path);
					BufferedOutputStream bOutputStream	= new BufferedOutputStream(fOutputStream);
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, newQuality, bOutputStream);
					
					bOutputStream.flush();
					bOutputStream.close();
					
				}catch (FileNotFoundException e){
					Log.e(DEBUG_TAG, "FileNotFoundException in ImageUtil.reduceImage: " + e.getMessage());
				}catch (IOException e){
					Log.e(DEBUG_TAG, "IOException in ImageUtil.reduceImage: " + e.getMessage());
				}
			}
		}
	}
}
