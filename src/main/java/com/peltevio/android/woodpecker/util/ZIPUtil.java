/*
 * Packs woodpiles and their images into a ZIP archive, and unpacks a received archive back into
 * pile data and image files. One shared instance is handed out by getInstance, which also replaces
 * the static Context on every call. createZipFile reads preferences through that Context, and the
 * JSON parser is created with it, so getInstance must be called with a live Context first. When
 * loading, each .json entry is buffered into TempDataService before a JSONParser is started, and
 * each .jpg entry is written into the image directory and given a thumbnail.
 */
package com.peltevio.android.woodpecker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.interfaces.JSONComposerFinishedListener;
import com.peltevio.android.woodpecker.interfaces.JSONParserFinishedListener;
import com.peltevio.android.woodpecker.services.JSONComposer;
import com.peltevio.android.woodpecker.services.JSONParser;
import com.peltevio.android.woodpecker.services.TempDataService;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZIPUtil implements JSONComposerFinishedListener, JSONParserFinishedListener {

	private final static String DEBUG_TAG = "WOODPECKER";

	/**
	 * Shared by all callers; each getInstance call overwrites it with the most recent Context.
	 */
	private static Context context = null;
	private static ZIPUtil instance = null;
	
	private ZIPUtil() 
	{
		
	}
	
	/**
	 * Creates the single instance lazily. On every call, including the first, it stores ctx as the
	 * Context later used for preferences and the JSON parser.
	 */
	public static ZIPUtil getInstance(Context ctx)
	{
		if(instance==null)
		{
			instance = new ZIPUtil();
		}		
		context = ctx;
		
		return instance;
	}
	
	/**
	 * Walks the entries in archive order and dispatches by name suffix; the check is
	 * case-sensitive, so "photo.JPG" is skipped like any other entry. getNextEntry moves past any
	 * unread data of the current entry, so skipped entries need no explicit read. An IOException
	 * stops processing of the remaining entries. The stream is closed in finally in every case.
	 */
	private void loadDataFromZipStream(ZipInputStream zipInputStream)
	{		
		try 
		{
			ZipEntry zipEntry=null;
			while((zipEntry = zipInputStream.getNextEntry()) != null)
			{				
				if(zipEntry.getName().endsWith(".json"))
				{
					this.parsePileFromZipInputStream(zipInputStream);
				}
				else if (zipEntry.getName().endsWith(".jpg"))
				{
					this.storeImageFromZipInputStream(zipEntry,zipInputStream);
				}
			}													
		}
		catch (FileNotFoundException e)
		{			
			Log.e(DEBUG_TAG,"FileNotFoundException in ZIPUtil.loadDataFromZipStream when writig zipcontent.");			
		}
		catch (IOException e)
		{
			Log.e(DEBUG_TAG,"IOException in ZIPUtil.loadDataFromZipStream when writig zipcontent.");
		}
		finally
		{
			try {
				zipInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * read returns -1 at the end of the current entry, not of the whole archive, so only this
	 * entry's JSON text is collected. toString decodes the bytes with the platform default
	 * charset. The text is stored in TempDataService and a JSONParser is started with "woodpiles"
	 * and this object as listener. Each further .json entry overwrites the stored text and starts
	 * another parser.
	 */
	private void parsePileFromZipInputStream(ZipInputStream zipInputStream)
	{
		try
		{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int count = 0;			
			byte[] data = new byte[2048];			
			while((count = zipInputStream.read(data))!= -1)
			{
				outputStream.write(data, 0, count);
			}
			
			TempDataService.setJSONStringContainingDownloadedIncompleteOrderPositions(outputStream.toString());
			JSONParser jsonParser = new JSONParser(context, this);
			jsonParser.execute("woodpiles");
			
		}
		catch (IOException e)
		{
			Log.e(DEBUG_TAG,"IOException in ZIPUtil.loadDataFromZipStream when writig zipcontent.");
		}
	}
	
	/**
	 * Writes the entry under its own name in the image directory, then builds a thumbnail for it.
	 * The canonical-path check rejects names that resolve outside that directory: "../x.jpg"
	 * resolves to the parent and is logged and skipped. A name such as "a/b.jpg" passes the check
	 * but needs the subdirectory to exist. Otherwise opening the file fails with
	 * FileNotFoundException, which is logged.
	 */
	private void storeImageFromZipInputStream(ZipEntry zipEntry, ZipInputStream zipInputStream)
	{
		int count = 0;
		byte[] data = new byte[2048];	
		FileOutputStream fileOutputStream = null;
		String fullFileName = StorageUtil.getWoodpeckerImageDirectory() + File.separator + zipEntry.getName();
		
		try
		{
			// Entries must not escape the image directory
			String imageDirectoryPath = new File(String.valueOf(StorageUtil.getWoodpeckerImageDirectory())).getCanonicalPath();
			if(!new File(fullFileName).getCanonicalPath().startsWith(imageDirectoryPath + File.separator))
			{
				Log.e(DEBUG_TAG,"Invalid entry name in ZIPUtil.stroreImageFromZipInputStream.");
				return;
			}
			
			fileOutputStream = new FileOutputStream(fullFileName);
			// read returns -1 at the end of the entry, and the > 0 test stops the copy there.
			while((count=zipInputStream.read(data)) > 0)
			{
				fileOutputStream.write(data,0,count);
			}
			
			ImageUtil.createThumbnail(zipEntry.getName());
		} catch (FileNotFoundException e)
		{
			Log.e(DEBUG_TAG,"FileNotFoundException in ZIPUtil.stroreImageFromZipInputStream.");
		}
		catch (IOException e)
		{
			Log.e(DEBUG_TAG,"IOException in ZIPUtil.stroreImageFromZipInputStream.");
		} finally
		{
			if(fileOutputStream!=null)
			{
				try
				{
					fileOutputStream.close();
				} catch (IOException e)
				{					
				}				
			}						
		}
	}
	
	/**
	 * First writes the piles as JSON to StorageUtil.getJSONFile. It then copies that file into a
	 * new archive as piles.json, followed by one entry per existing image when image upload is
	 * enabled. Returns the archive, or null on any IOException in either step.
	 */
	public File createZipFile(List<Woodpile> piles)
	{	
		File jsonFile;
		
		JSONComposer jsonComposer = new JSONComposer(this);
		String jsonStringFromWoodpileList = null;
		
		try
		{
			jsonFile = StorageUtil.getJSONFile();
			FileWriter fileWriter = new FileWriter(jsonFile.getAbsoluteFile());
		    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		    
		    // The JSON string is returned directly by convertPileListToJSONList and written to the
		    // file.
		    jsonStringFromWoodpileList = jsonComposer.convertPileListToJSONList(piles);
	
		    bufferedWriter.write(jsonStringFromWoodpileList);
		    bufferedWriter.close();
		    fileWriter.close();			
		    
		}catch(IOException e){
			
			Log.e(DEBUG_TAG,"IOException occured in writing the jsonfile for the zipfile: " + e.getMessage());
			
			return null;					
		}
		
		File zipOutputFile = null;
		FileOutputStream zipOutputFileStream;
		ZipOutputStream zipOutputStream = null;
		
		try
		{
			zipOutputFile = StorageUtil.getZipOutputFile();
			zipOutputFileStream = new FileOutputStream(zipOutputFile);	
			
			zipOutputStream = new ZipOutputStream(zipOutputFileStream);
			
            // putNextEntry closes the previous entry on its own, so a single closeEntry after the
            // image loop is enough.
            ZipEntry jsonZipEntry = new ZipEntry("piles.json");
            zipOutputStream.putNextEntry(jsonZipEntry);
                        
            FileInputStream jsonFileStream = new FileInputStream(jsonFile);

            int bytesRead = 0;
            byte []buffer = new byte[1024];         
			while ((bytesRead = jsonFileStream.read(buffer)) > 0)
            {
                zipOutputStream.write(buffer, 0, bytesRead);
            }
            
            jsonFileStream.close();
			
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);			
			// Both switches default to true. Resolution and quality default to empty strings and
			// are passed unchanged to ImageUtil.reduceImage.
			boolean uploadImages = sharedPrefs.getBoolean("pref_upload_images", true);
			boolean reduceImages = sharedPrefs.getBoolean("pref_reduce_images", true);
			String imageResolution = sharedPrefs.getString("pref_reduce_images_size", "");
			String imageQuality = sharedPrefs.getString("pref_reduce_images_quality", "");            
            
			//Add Files:
            if(uploadImages)
            {
            	for (Woodpile woodpile : piles)
            	{
            		for (ImageName imageName : woodpile.getImageNames())
            		{
            			
            			// Images rejected by checkImageIsExisting are left out of the archive
            			// without any log message.
            			if(!StorageUtil.checkImageIsExisting(imageName))
            			{
            				continue;
            			}
            			
            			File imageFile = null;

						// With reduction on, a reduced copy is produced first and then read from
						// the reduced-image directory; with it off, the original is read. The
						// image name is also the entry name. Two listings of the same name make
						// putNextEntry throw a ZipException, which is an IOException, so the
						// method returns null.
						if(!reduceImages)
						{
							imageFile = new File(StorageUtil.getWoodpeckerImageDirectory(),imageName.getImageName());
						}
						else
						{
	            			ImageUtil.reduceImage(imageName.getImageName(),imageResolution,imageQuality);
							
	            			imageFile = new File(StorageUtil.getWoodpeckerReducedImageDirectory(),imageName.getImageName());
						}
            				            			
            			if(imageFile!=null)
        				{
        					ZipEntry imageZipEntry = new ZipEntry(imageName.getImageName());
    	            		zipOutputStream.putNextEntry(imageZipEntry);
    	            		
    	            		FileInputStream imageFileStream = new FileInputStream(imageFile);    	            		
    	            		int bytesRead1 = 0;
    						byte []buffer1 = new byte[1024];			
    						while ((bytesRead1 = imageFileStream.read(buffer1)) > 0)
    	                    {
    	                        zipOutputStream.write(buffer1, 0, bytesRead1);
    	                    }
    	            		imageFileStream.close();        					
        				}
            		}
            	}
            }
            zipOutputStream.closeEntry();
            
            zipOutputStream.close();
            zipOutputFileStream.close();
            
		} catch (IOException e)
		{
			Log.e(DEBUG_TAG,"IOException occured in writing the zip file: " + e.getMessage());
			return null;			
		}		
        
		return zipOutputFile;		
	}
	
	/**
	 * Loads an archive held in memory. Reading, dispatching and closing are all done by
	 * loadDataFromZipStream.
	 */
	public void loadZIPFileFromByteArray(byte[] zipsByteArray)
	{
		ByteArrayInputStream byteArrayInputStream;
		ZipInputStream zipInputStream = null;
		byteArrayInputStream = new ByteArrayInputStream(zipsByteArray);
		zipInputStream = new ZipInputStream(byteArrayInputStream);
		this.loadDataFromZipStream(zipInputStream);
	}
	
	/**
	 * A missing file is logged and nothing is loaded.
	 */
	public void loadZIPFileFromPath(String filePath) 
	{	
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		
		try
		{
			fileInputStream = new FileInputStream(filePath);
			
		} catch (FileNotFoundException e)
		{
			Log.e(DEBUG_TAG,"FileNotFoundException in ZIPUtil.loadZIPFileFromPath for filepath " +filePath);
			return;
		}		 
		 
		zipInputStream = new ZipInputStream(fileInputStream);
		this.loadDataFromZipStream(zipInputStream);
	}

	@Override
	public void onComposerFinishedSuccessfully(String jsonString) {
		
	}

	@Override
	public void onComposerFinishedWithError(String error) {
		
	}

	@Override
	public void onParsingFinishedSuccessfully(Context ctx, String description)
	{
		Toast.makeText(ctx, "Polter erfolgreich geladen.", Toast.LENGTH_LONG).show();
		
	}

	/**
	 * Logs the parser's error and shows it to the user in a long toast, together with a fixed
	 * message.
	 */
	@Override
	public void onParsingFinishedWithError(Context ctx, String error)
	{
		Log.d(DEBUG_TAG, "Polter konnten nicht erstellt werden: " + error);
		String message = "Es konnten keine Polter geladen werden.\n Folgendes Problem ist beim Übersetzen aufgetreten: \n\n" + error;
		Toast.makeText(ctx,message,Toast.LENGTH_LONG).show();
	}

}
