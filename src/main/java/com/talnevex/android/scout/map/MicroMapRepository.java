/*
 * Keeps a catalog of downloadable maps and the files behind it. checkForUpdates fetches a remote
 * version text, compares it with the locally stored repository version, downloads and extracts a
 * newer zipped repository XML when there is one, and then parses the extracted XML.
 * RepositoryXmlHandler does the parsing and writes its state into this object's package-visible
 * fields (currentMap, currentFile, continent, boundingBox and others). It calls addMapToTree at
 * the end of each MicroMap element, which builds a region tree rooted at "World". The object is
 * also the HttpHandler listener: a non-null downloadBuffer sends incoming bytes to the
 * version-text buffer, and a null one sends them to a temp file through outputStream. A
 * ReentrantLock is held while archive files are renamed, extracted or read.
 */
package com.talnevex.android.scout.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.talnevex.android.scout.scoutlib.HttpHandler;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.StringResources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MicroMapRepository implements TileDownloadListener{
	
	/**
	 * Root of the region tree. It is created lazily by addMapToTree and cleared at the start of
	 * each parseRepositoryXml.
	 */
	private MapCatalogItem worldRegion = null;
	String dataDir = null;
	private String mapRoot = null;
	private ArrayList<MapCatalogItem> entries = null;
	/**
	 * Every item made by createEntry, keyed by its unique id. This includes region nodes as well
	 * as maps.
	 */
	private HashMap<Long,MapCatalogItem> entriesById = null;
	String osmUrl = null;
	String user = null;
	String password = null;
	/**
	 * entryName is the XML file inside the zip and archiveName is the zip, both under baseDir.
	 * installArchive sets all three, and extraction, parsing and downloading read them.
	 */
	private String entryName = null;
	private String archiveName = null;
	private String baseDir = null;
	private String tempName = null;
	/**
	 * Remote repository version as parsed from the version text; the local value is compared
	 * against it in Success.
	 */
	private String localVersion = null;
	private String repositoryVersion = null;
	private boolean updateRequested = false;
	/**
	 * Scratch values filled while parsing. The handler resets them to empty after each MicroMap.
	 */
	String continent = "";
	String subcontinent = "";
	String country = "";
	String state = "";
	RectF boundingBox = null;
	private boolean dataLoaded = false;
	private boolean ready = false;
	private String username = null;
	private String authToken = null;
	private String downloadTarget = null;
	private boolean downloading = false;
	private boolean updating = false;
	private ReentrantLock lock = new ReentrantLock();
	/**
	 * Mode switch for the listener callbacks: non-null while the version text is being fetched,
	 * null during a file download.
	 */
	private ByteArrayOutputStream downloadBuffer =null;
	String dataVersion = null;
	private String basemapVersion = null;

    /**
     * Looks up the child of parent with the given key. If there is none, it creates one through
     * createEntry, so the new node is also registered in entriesById, and uses the key as its name
     * too.
     */
    private MapCatalogItem findOrCreateChild( String key, MapCatalogItem parent)
    {
    	MapCatalogItem child = parent.findChild( key);
    	if( child == null)
    	{
    		child = createEntry();
    		child.setKey(key);
    		child.setName(key);
    		child.setParent(parent);
    		parent.addChild(child);
    	}
    	return child;
    }
    
    /**
     * Element currently being parsed. RepositoryXmlHandler sets and reads these.
     */
    MapCatalogItem currentMap;
    MapFileEntry currentFile;
    
    /**
     * Unzips entryName from baseDir/archiveName into baseDir. When replace is false and the
     * extracted file already exists, it returns true without touching the zip.
     */
    private boolean extractArchive( boolean replace)
    {
    	String archive = baseDir + "/" + archiveName;
		File file = new File( baseDir + "/" + entryName);
		if( replace && file.exists())
			file.delete();
		if( !file.exists())
    	{
    		return unzipEntry( archive, baseDir, entryName);
    	}
		return true;
	}
    
    /**
     * Deletes depth-first, because File.delete only removes empty directories. The result is that
     * of deleting dir itself, so a directory that does not exist gives false.
     */
    private boolean deleteDirectory
   ( File dir)
    {
    	if( dir.exists())
    	{
	    	File[] files = dir.listFiles();
	    	for( int i = 0; i < files.length; i++)
	    	{
	    		if( files[i].isDirectory())
	    			deleteDirectory( files[i]);
	    		else
	    			files[i].delete();
	    	}
    	}
    	return dir.delete();
    }
    
    /**
     * The content is split on single spaces, commas and newlines. The token after each marker
     * becomes that version, for example "MicroMap-XML-Repository 1.3\nOSMBasemap 2.0" gives 1.3
     * and 2.0. A separator pair such as ", " leaves an empty token, and that empty token is then
     * taken as the version.
     */
    private boolean parseVersionInfo( String content)
    {
    	boolean result = false;
    	if( content != null)
    	{
    		int hits = 0;
    		String[] tokens = content.split("[ ,\n]");
    		for( int i=0; i<tokens.length; i++)
    		{
    			if( "MicroMap-XML-Repository".equals( tokens[i]))
    			{
    				if( i < tokens.length -1)
    				{
    					repositoryVersion = tokens[i+1];
    					if( repositoryVersion != null)
    						repositoryVersion = repositoryVersion.trim();
    					hits++;
    				}
    			}
    			if( "OSMBasemap".equals( tokens[i]))
    			{
    				if( i < tokens.length -1)
    				{
    					basemapVersion = tokens[i+1];
    					if( basemapVersion != null)
    						basemapVersion = basemapVersion.trim();
    					hits++;
    				}
    			}
    		}
    		// Succeeds when exactly two marker occurrences had a token after them.
    		result=( hits == 2);
    	}
    	return result;
    }
    
    /**
     * Returns "1.0" when the file is missing, or when reading fails before any content has been
     * taken.
     */
    final String readVersionFile( String fileName)
    {
   		String version = "1.0";
    	File file = new File( fileName);
		if( !file.exists())
		{
		}
		else
		{
			try
			{
				BufferedInputStream istream = new BufferedInputStream(new FileInputStream( file));
				// A single read of at most 1024 bytes. The unused part of the buffer stays zero,
				// and trim strips those NUL characters along with the whitespace.
				byte[] stuff = new byte[1024];
				istream.read( stuff);
				version = new String( stuff);
				if( version != null)
					version = version.trim();
				istream.close();
			} catch( IOException ex) {
				ex.printStackTrace();
			}
		}
		return version;
    }
    
    /**
     * Returns the text from the last dot on, dot included, so "a.b.smd" gives ".smd". Without a
     * dot it returns null.
     */
    private String getExtension( String value)
    {
    	if( value != null)
    	{
    		int dot = value.lastIndexOf(".");
    		if( dot != -1)
    			return value.substring( dot);
    	}
    	return null;
    }
    
    /**
     * Any same-named file in targetDir is deleted first. The result is that of File.renameTo,
     * which returns false instead of throwing.
     */
    private boolean moveFileInto( String source, String targetDir)
    {
    	File sfile = new File(source);
    	File tfile = new File(targetDir, sfile.getName());
    	if( tfile.exists())
    	{
    		try{ tfile.delete();}catch(Exception ex){};
    	}
    	return sfile.renameTo( tfile);
    }
    
    /**
     * Moves everything in the update directory into the map directory except the completion marker
     * and the ignored file name. A failed move sets the result to false, but the remaining files
     * are still moved.
     */
    final boolean moveDownloadedFiles()
    {
    	String ok = "download_is_ok";
    	String targetDir = MainApplication.getInstance().getPaths().getMapDir();
    	String source = MainApplication.getInstance().getPaths().getUpdateDir();
    	File sourceDir = new File( source);
    	boolean result = true;
    	File[] child = sourceDir.listFiles();
    	if( child != null)
    	{
    		for( int i = 0; i < child.length; i++)
    		{
    			if( !ok.equals( child[i].getName()) && !MainApplication.getInstance().getPaths().getIgnoredFileName().equals( child[i].getName()))
    			{
    				if(!moveFileInto( child[i].getAbsolutePath(), targetDir ))
    					result = false;
    			}
    		}
    		// Removing the marker makes isDownloadComplete false, so the same update is not
    		// applied twice.
    		File finished = new File(source+"/"+ok);
    		finished.delete();
    	}
    	else
    	{
    		// An update directory that cannot be listed (for example a missing one) counts as
    		// failure.
    		return false;
    	}
    	return result;
    }
    
    /**
     * Deletes the update directory and mapDir/deleteFiles recursively. It returns true whatever
     * the delete calls report.
     */
    final boolean clearDownloadDir()
    {
    	String mm = MainApplication.getInstance().getPaths().getMapDir();
    	String mmu = MainApplication.getInstance().getPaths().getUpdateDir();
    	deleteDirectory( new File(mmu));
    	deleteDirectory( new File(mm+"/deleteFiles"));
    	return true;
    }

    /**
     * Path in the tree: continent ("Other" when empty), then subcontinent when given, then country
     * only when a state is also given. Example: Europe, "", Germany, Bavaria files the map as
     * World/Europe/Germany named "Bavaria". With an empty state it is filed under World/Europe and
     * named "Germany". All four strings must be non-null because their length is read.
     */
    final boolean addMapToTree(MapCatalogItem map, String continent, String subcontinent, String country, String state)
    {
    	if( this.worldRegion == null)
    	{
    		this.worldRegion = createEntry();
    		this.worldRegion.setKey("World");
    		this.worldRegion.setName( "World");
    	}
    	MapCatalogItem parent = this.worldRegion;
    	if( continent.length() == 0) continent = "Other";
    	parent = findOrCreateChild(continent,parent);
    	if( subcontinent.length() > 0){
    		parent = findOrCreateChild( subcontinent, parent);
    	}
    	if( country.length() > 0 && state.length() > 0){
    		parent = findOrCreateChild(country,parent);
    	}else {
    		map.setName(country);
    	}
    	if( state.length() > 0){
    		map.setName( state);
    	}
    	parent.addChild(map);
    	return true;
    }
 
 
    
    /**
     * Puts a space before every character after the first that equals its upper-case form. delta
     * counts the spaces already inserted so that buffer positions stay aligned with text
     * positions. "NorthRhineWestphalia" becomes "North Rhine Westphalia". Digits also equal their
     * upper case, so "Area51" becomes "Area 5 1".
     */
    final String splitCamelCase( String text)
    {
    	if( text != null)
    	{
    		String temp = text.toUpperCase();
    		StringBuffer buffer = new StringBuffer( text);
    		int delta = 0;
    		for( int i=1; i<text.length(); i++)
    		{
    			if( text.charAt(i) == temp.charAt(i))
    				buffer.insert( i+delta++, ' ');
    		}
    		return buffer.toString();
    	}
    	return null;
    }

	/**
	 * Compares the versions as floats, so "1.10" is read as 1.1 and is not newer than "1.9". A
	 * string that does not parse makes the result false.
	 */
	private boolean isVersionNewer(String higherVersion, String lowerVersion) {
		float highValue = 0.0f;
		float lowValue = 0.0f;
		try{
			highValue = Float.valueOf(higherVersion).floatValue();
			lowValue = Float.valueOf(lowerVersion).floatValue();
		}catch( NumberFormatException ex){
			return false;
		}
		return highValue > lowValue;
	}
  

	@Override
	public void Cancel() {
		// In file mode the stream is closed and the partial temp file removed. In version mode the
		// buffered text is dropped.
		if( downloadBuffer == null){
			if( outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outputStream = null;
			}
			File file = new File(tempDir, tempName);
			file.delete();
		}else {
			downloadBuffer = null;
		}
		
	}

	@Override
	public void Error() {
		// Cleans up the same way as Cancel.
		if( downloadBuffer == null ){
			if( outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outputStream = null;
			}
			File file = new File(tempDir, tempName);
			file.delete();
		}else {
			downloadBuffer = null;
		}
		
	}

 	private boolean cancelled = false;
 	
 	/**
 	 * URL of the repository zip, downloaded when the remote version is newer.
 	 */
 	private String fallbackUrl;

	@Override
	public void Success() {
		// File mode: the finished temp file replaces the archive and is extracted again. In
		// version mode the else branch evaluates the version text.
		if( downloadBuffer == null ){
			if( outputStream != null){
				try {
					outputStream.close();
					// The lock keeps parseRepositoryXml and unzipEntry from seeing the archive
					// while it is being replaced.
					lock.lock();
					File targetFile = new File( baseDir, archiveName);
					if( targetFile.exists())
						targetFile.delete();
					// If the rename fails, the temp file is deleted and the old archive is already
					// gone. Extraction then fails and the fallback branch runs.
					tempFile.renameTo( targetFile);
					if( tempFile.exists()){
						tempFile.delete();
					}
					// (re)install the archive
					if(extractArchive( true)){
						Context ctx = MainApplication.getInstance();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
						String prefVersion = prefs.getString("settings_micromap_xml_repository_version", null);
						// The new repository version is stored only after extraction succeeds.
						// checkForUpdates reads it as the local version next time.
						if( repositoryVersion != null){
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("settings_micromap_xml_repository_version", this.repositoryVersion);
							ctx.getString(StringResources.micromap_xml_repository_version);
							edit.commit();
						}
					}else	{// archive damaged, reinstall it
						// Extraction failed: the archive is copied again through copyAsset and
						// extracted. The version from the string resources is then stored, so the
						// next check compares against that.
						File dirFile = new File( baseDir, archiveName);
						if(dirFile.exists())
							dirFile.delete();
						MainApplication.getInstance().copyAsset("data" , archiveName, baseDir, false);
						extractArchive( true);
						Context ctx = MainApplication.getInstance();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("settings_micromap_xml_repository_version", ctx.getString(StringResources.micromap_xml_repository_version));
						edit.commit();
					}
					;
					outputStream = null;
					
				} catch (IOException e) {
					// The finally block still releases the lock on this early return.
					return;
				} finally {
					if( lock.isHeldByCurrentThread())
						lock.unlock();
				}
			}
		}else {
			String content = downloadBuffer.toString();
			// Cleared before downloadFile so that the callbacks of the next request go to the temp
			// file.
			downloadBuffer = null;
			if( content != null){
				if( parseVersionInfo( content) ){
					// A newer repository version starts the zip download, which makes Success run
					// again in file mode. The basemap is checked only when the repository is up to
					// date.
					if (repositoryVersion != null && isVersionNewer(repositoryVersion, localVersion)) {
						downloadFile( fallbackUrl);
					} else {
						// isDataComplete must run before isVersionNewer because it fills
						// dataVersion from version.txt when that is still null. No notice is given
						// while a finished download is waiting to be applied.
						if( basemapVersion != null && isDataComplete() && isVersionNewer(basemapVersion, dataVersion) && !isDownloadComplete()){
							MainApplication.getInstance().notifyBasemapUpdate();
						}
					}
				}
			}
		}
		
	}

	@Override
	public void Update(int offset, int size) {
	}

	/**
	 * Bytes go to the version buffer or to the temp-file stream, depending on which request is
	 * running.
	 */
	@Override
	public void UpdateData(byte[] data) {
		if( downloadBuffer == null){
			if( outputStream != null){
				try {
					outputStream.write( data, 0, data.length);
				} catch (IOException e) {
				}
			}
		}else {
			// version info response
			downloadBuffer.write(data, 0, data.length);
		}
	}

	public String getAuthToken() {
		return authToken;
	}

	public boolean isDataDirPresent(){
		if( dataDir != null){
			File file = new File( dataDir);
			return file != null && file.exists();
		}else{
			return false;
		}
	}
	
	/**
	 * Checks a fixed list of basemap files and directories and stops at the first one missing.
	 * Only when all are present is version.txt read into dataVersion, and only once, because a
	 * value already set is kept.
	 */
	public boolean isDataComplete (){
		boolean result=false;
		if( dataDir != null){
			File testDir = new File( dataDir);
			if( testDir.exists()){
				File file = new File(dataDir + "/" + "sdk.properties");
				if( file.exists()){
				        file = new File(dataDir + "/" + "OSM_World_Overview.smd");
				        if( file.exists()){
				        	file = new File( dataDir + "/" + "OSM_World_Overview_RoadCity.smd");
				        	if( file.exists()){
				        		file = new File( dataDir + "/OSM_World_ShoreLine.smd");
				        		if( file.exists()){
						        	file = new File( dataDir + "/themes");
						        	if( file.exists()){
						        		file = new File( dataDir + "/themes/osm.cfg");
						        		if( file.exists()){
								        	file = new File( dataDir + "/themes/osm-terrain.cfg");
								        	if( file.exists()){
								        		file = new File( dataDir + "/themes/osm-outdoor.cfg");
								        		if( file.exists()){
										        	file = new File( dataDir + "/themes/osm-blackwhite.cfg");
										        	if( file.exists()){
										        		file = new File( dataDir + "/resources/svg/amusement_park.svg");
										        		if( file.exists()){
												        	file = new File( dataDir + "/resources/svg/poi/supermarket");
												        	if( file.exists()){
												        		file = new File( dataDir + "/resources/svg/poi/petrol");
												        		if( file.exists()){
														        	file = new File( dataDir + "/resources/svg/poi/food");
														        	if( file.exists()){
														        		file = new File( dataDir + "/resources/svg/poi/bank");
														        		if( file.exists()){
														        			if( dataVersion == null){
														        				dataVersion = readVersionFile( dataDir + "/version.txt");
														        			}
														        			result = true;
														        		}
														        	}
												        		}
												        	}
										        		}
										        	}
								        		}
								        	}
						        		}
						        	}
				        		}
				        	}
				        }
				}
			}
		}
		return result;
	}

	/**
	 * The map file is named by the item's id under the map directory. The item is unselected only
	 * when the delete succeeds.
	 */
	public boolean deleteMapFile( MapCatalogItem map)
	{
		// guard
		if( map == null || map.getId() == null)
			return false;
		
		String rootDir = MainApplication.getInstance().getPaths().getMapDir();

		File file = new File( rootDir, map.getId());
		boolean deleted = file.delete();
		if( deleted)
			map.setSelected( false);
		return deleted;
	}
	
	/**
	 * Kann dazu genutzt werden, eine heruntergeladene Datei nachträglich zu installieren.
	 */
	
	public boolean installArchive( String directory, String entry, String archive, boolean overwrite)
	{
		// These three fields are shared with parseRepositoryXml, downloadFile and Success, so this
		// call also redirects those.
		baseDir = directory;
		entryName = entry;
		archiveName = archive;
		return extractArchive( overwrite);
	}
	
	/**
	 * Deletes the basemap files and the themes and resources trees. It returns false only when
	 * dataDir is null or missing, and ignores the result of each delete.
	 */
	public boolean removeDataFiles(){
		boolean result = false;
		
		if( dataDir != null){
			File testDir = new File( dataDir);
			if( !testDir.exists()){
				return false;
			}else{
				File file = new File(dataDir + "/" + "sdk.properties");
				if( file.exists()){
					file.delete();
				}
				file = new File(dataDir + "/" + "OSM_World_Overview.smd");
				if( file.exists()){
					file.delete();
				}
				file = new File(dataDir + "/" + "OSM_World_Overview_RoadCity.smd");
				if( file.exists()){
					file.delete();
				}
				file = new File( dataDir + "/OSM_World_ShoreLine.smd");
				if( file.exists()){
					file.delete();
				}
				file = new File( dataDir + "/themes");
				if( file.exists()){
					deleteDirectory(file);
				}
				file = new File( dataDir + "/resources");
				if( file.exists()){
					deleteDirectory(file);
				}
				result = true;
			}
		}
		return result;
	}
	
	public void setLocalVersion( String version){
		localVersion = version;
	}
	
	/**
	 * True means installation was started on a StartupTask, not that it has finished.
	 */
	public boolean applyDownload()
	{
		boolean result = false;

		if (isDownloadComplete()) {
			result = true;
			MainApplication.getInstance().setInstalling(true);
					StartupTask startTask = new StartupTask( this);
					startTask.execute(new String[] { });
		}

		return result;
	}
	
	public boolean isDownloadComplete()
	{
		// Auf der lokalen Platte liegen Dateien, die eventuell schon eingespielt werden können
		String mmu = MainApplication.getInstance().getPaths().getUpdateDir() + "/download_is_ok";
		File download = new File(mmu);
		boolean result = download.exists();
		return result;
	}
	
	   /**
	    * Moves into mapDir/deleteFiles every plain file that does not end in .ebmd or .smd, and
	    * every subdirectory except "update" and "deleteFiles". Skipping "deleteFiles" keeps the
	    * directory from being moved into itself. "x.smd" stays and "notes.txt" is moved.
	    */
	   public boolean moveFilesToDelete()
	    {
	    	String mm = MainApplication.getInstance().getPaths().getMapDir();
	    	String toDir = mm + "/deleteFiles";
	    	File dir = new File( toDir);
	    	File mmDir = new File( mm);
	    	if( !dir.exists())
	    	{
	    		dir.mkdir();
	    	}
	    	boolean result = true;
	    	if( mmDir.exists())
	    	{
	    		File[] child = mmDir.listFiles();
	    		for( int i = 0; i < child.length; i++)
	    		{
	    			if( !child[i].isDirectory()){
	    				if( !(".ebmd".equals(getExtension( child[i].getName())) || ".smd".equals(getExtension( child[i].getName())))){
	    					if(!moveFileInto( child[i].getAbsolutePath(), toDir ))result = false;
	    				}
	    			}else{
	    				if( !"update".equals(child[i].getName()) && !"deleteFiles".equals(child[i].getName()))
	    		    		if(!moveFileInto( child[i].getAbsolutePath(), toDir ))result = false;
	    			}
	    		}
	    	}
	    	return result;
	    }

	/**
	 * The check looks at archiveName, but the file read is the extracted entry baseDir/entryName.
	 */
	public boolean parseRepositoryXml()
	{
		if( baseDir == null || archiveName == null)
			return false;
		
		String archive = baseDir + "/" + entryName;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// The tree, the id map and the id counter are reset, so ids start again on every parse.
		worldRegion = null;
		entriesById = null;
		MapCatalogItem.resetIdCounter();
		
		try
		{
			// Held during the parse so that the XML is not swapped out by Success or unzipEntry.
			lock.lock();
			InputStream input = new FileInputStream( archive);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// keep external entities out of the repository file
			try
			{
				// If the parser does not support these features, the exception is ignored and
				// parsing goes on.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ex) {}
			RepositoryXmlHandler handler = new RepositoryXmlHandler( this);
			xr.setContentHandler( handler);
			xr.parse( new InputSource( input));
			// Set only after a parse that completed. Any failure returns false and leaves the flag
			// as it was.
			dataLoaded = true;
		} catch (ParserConfigurationException ex) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if( lock.isHeldByCurrentThread())
				lock.unlock();
		}
		return true;
	}
	
	/**
	 * Rebuilds entries from the files in dataDir whose names contain ".ebmd" and match a catalog
	 * id, filling in each one's local date and size and selecting it. worldRegion must already
	 * exist, so parseRepositoryXml has to run first.
	 */
	public boolean loadEntries(){
		if( dataDir == null)
			return false;
		if( !isDataComplete())
			return false;
		
		entries = new ArrayList<MapCatalogItem>();
		File adir = new File( dataDir);
		File[] files = adir.listFiles();
		for( int i=0; i<files.length; i++)
		{
			String name = files[i].getName();
			if( name != null && name.contains(".ebmd"))
			{
				MapCatalogItem entry = worldRegion.findById( name);
				if( entry != null){
					File mapFile = new File(dataDir, name);
					entry.setLocalDate( mapFile.lastModified());
					entry.setFileSize( mapFile.length());
					entries.add( entry);
					entry.setSelected(true);
				}
			}
		}
		return true;
	}

    public void setDataDir( String dir){
    	dataDir = dir;
    }

    public String getDataDir(){
    	return dataDir;
    }

    public void setMapRoot(String root){
    	mapRoot = root;
    }
    
    public String getMapRoot(){
    	return mapRoot;
    }

    /**
     * Rescans the data directory on every call.
     */
    public ArrayList<MapCatalogItem> getEntries(){
    	loadEntries();
    	return this.entries;
    }
    
    /**
     * Returns null before any entry has been created, or for an unknown id.
     */
    public MapCatalogItem getEntry( long uid){
    	MapCatalogItem result = null;
    	if( entriesById != null){
    		result = this.entriesById.get(uid);
    	}
    	return result;
    }
    
    /**
     * Registering here is what makes region nodes and maps reachable through getEntry.
     */
    public MapCatalogItem createEntry(){
    	MapCatalogItem result = new MapCatalogItem();
    	if( entriesById == null){
    		entriesById = new HashMap<Long,MapCatalogItem>();
    	}
    	entriesById.put( result.getUniqueId(), result);
    	return result;
    }
    
    public MapCatalogItem getWorld(){
    	return worldRegion;
    }
    
    /**
     * Bytes divided by 1048576 with two decimals, so 5242880 gives "5.00 MB.". The decimal
     * separator follows the default locale.
     */
    public String formatSize( MapCatalogItem entry){
    	return String.format("%.2f",(float)entry.getDownloadSize()/1048576.0f) + " MB.";
    }

    public String getOsmUrl(){
    	return osmUrl;
    }
    
    public String getUser(){
    	return user;
    }
    
    public String getPassword(){
    	return password;
    }
    
	/**
	 * Vergleicht die Repository-Versions-Datei des lokalen Repositories mit der
	 * Repository-Versions-Datei des Update-Repositories.
	 */
	public boolean fetchVersionInfo( String origUrl, String fallbackUrl)
	{
		this.fallbackUrl = fallbackUrl;
		httpHandler = new HttpHandler(); 
		downloadBuffer = new ByteArrayOutputStream();
		httpHandler.setMethodUrlBody( "GET", origUrl, null) ;
		httpHandler.doRequest( this);
		return true;
	}
    
    /**
     * Always the latest request. Success replaces it when it starts the zip download.
     */
    private HttpHandler httpHandler;
    private BufferedOutputStream outputStream;
    private String tempDir;
    private File tempFile;
    
	/**
	 * Writes to archiveName + "_temp" in baseDir; Success renames it on completion. It returns
	 * false only when the temp file cannot be opened.
	 */
	public boolean downloadFile(String origUrl){
		httpHandler = new HttpHandler(); 
		httpHandler.setMethodUrlBody( "GET", origUrl, null) ;
		tempDir = baseDir;
		tempName = this.archiveName + "_temp";
		tempFile = new File(tempDir, tempName);
		try {
			outputStream = new BufferedOutputStream( new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			return false;
		}
		httpHandler.doRequest(this);
		return true;
	}
    
    /**
     * Extracts the entry with the given name from the zip file into the target directory.
     */
    public boolean unzipEntry( String zipFile, String targetDir, String alternateName)
    {
    	boolean result = false;
		try {
			ZipFile file = new ZipFile( zipFile);
			// Extracts to a "_temp" name first and renames under the lock, so readers see either
			// the old file or the complete new one.
			File targetFile = new File(targetDir, alternateName + "_temp"); 
			InputStream istream = file.getInputStream( file.getEntry( alternateName));
			try {
				outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
				byte[] buffer = new byte[1024];
				int actual;
				while( ( actual = istream.read( buffer))!= -1)
				{
					outputStream.write( buffer,0,actual);
				}
				istream.close();
				outputStream.close();
				File downloaded = new File(targetDir, alternateName + "_temp"); 
				File renamed = new File( targetDir, alternateName);
				
				// Taken only for the swap. The finally block releases it on every path.
				lock.lock();
				if( downloaded.exists()){	
					if( renamed.exists()){
						renamed.delete();
					}
					result = downloaded.renameTo( renamed);
				}
				
			} catch (FileNotFoundException e) {
				return result;
			}
		} catch (IOException e) {
			return result;
		} finally {
			if( lock.isHeldByCurrentThread()){
				lock.unlock();
			}
		}
		return result;
    }
    
    public String getBaseMapFileName(){
    	return MainApplication.getInstance().getString(StringResources.micromap_basemap_zip_filename);
    }
    
    public String getBaseMapUrl(){
    	return MainApplication.getInstance().getString(StringResources.micromap_basemap_download_url);
    }
    
    public void requestUpdate(){
    	updateRequested = true;
    }
    
    /**
     * A one-shot flag: it is read and cleared in one call.
     */
    public boolean takeUpdateRequest(){
    	boolean result = updateRequested;
    	updateRequested = false;
    	return result;
    }
    
    public boolean isUpdating(){
    	return updating;
    }

    /**
     * Compares the catalog's version file with the local one (fetchVersionInfo); a newer repository is loaded then.
     * Waits for both requests, then reads the repository XML.
     */
    public boolean checkForUpdates(){
    	Context ctx = MainApplication.getInstance();
    	updating = true;
    	// When no archive is set, the names come from the string resources and no existing
    	// extraction is overwritten.
    	if( archiveName == null)
    		installArchive( mapRoot, ctx.getString(StringResources.micromap_xml_filename), ctx.getString(StringResources.micromap_xml_zip_filename), false);
    	// Without an extracted XML the local version is "0", so any remote version that parses as
    	// a number above 0 triggers a download.
    	localVersion = !new File( baseDir, entryName).exists() ? "0" : PreferenceManager.getDefaultSharedPreferences(ctx)
    			.getString("settings_micromap_xml_repository_version", ctx.getString(StringResources.micromap_xml_repository_version));
    	String url = ctx.getString(StringResources.config_download_url_micromap);
    	fetchVersionInfo(url + ctx.getString(StringResources.micromap_xml_version_filename),
    			url + ctx.getString(StringResources.micromap_xml_zip_filename));
    	// Blocks the caller until the requests end. If Success swapped in the zip download during
    	// a join, the loop joins that one too, and it stops once httpHandler is unchanged.
    	for( HttpHandler request = null; request != httpHandler; ){
    		request = httpHandler;
    		try { request.join(); } catch( InterruptedException ex) {}
    	}
    	// Parses whatever XML is present, updated or not.
    	boolean loaded = parseRepositoryXml();
    	updating = false;
    	return loaded;
    }

    public boolean isDataLoaded(){
    	return dataLoaded;
    }
    
    public void setCredentials( String user, String authToken)
    {
    	this.username = user;
    	this.authToken = authToken;
    }
    
    public String getUsername()
    {
    	return this.username;
    }

}
