/*
 * Handles SAX events for the repository XML and builds the map catalog inside a
 * MicroMapRepository. Start tags create an entry for each MicroMap and copy File, Region, Tile and
 * bounding-box attributes into the repository's shared scratch fields. End tags commit them: a
 * File end gives the current map its id, size and date string, a BoundingBox end extends the map's
 * bounds, and a MicroMap end adds the map to the region tree. Elements are matched by localName,
 * so the namespace-aware parser that parseRepositoryXml configures is needed.
 */
package com.talnevex.android.scout.map;

import android.graphics.RectF;
import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RepositoryXmlHandler extends DefaultHandler {
	
	final MicroMapRepository repository;

	public RepositoryXmlHandler( MicroMapRepository r)
	{
		super();
		this.repository = r;
	}
	
	StringBuffer textBuffer = null;
	boolean active = false;
	
	public void characters(char[] ch, int start, int length)	throws SAXException
	{
	}

	public void endDocument() throws SAXException
	{
	}


	public void endElement(String uri, String localName, String qName)	throws SAXException
	{
		// After the map is added, the region fields are reset so that the next MicroMap does not
		// inherit them.
		if( localName.equals( "MicroMap"))
		{
			repository.addMapToTree( repository.currentMap, repository.continent, repository.subcontinent, repository.country, repository.state);
			repository.continent = "";
			repository.subcontinent = "";
			repository.country = "";
			repository.state = "";
			repository.currentMap = null;
		}
		else if( localName.equals( "File"))
		{
			if(repository.currentMap!=null && repository.currentFile!= null)
			{
				// The id is the possibly rewritten file title, which loadEntries matches against
				// the file names on disk.
				repository.currentMap.setId(repository.currentFile.title);
				repository.currentMap.setDownloadSize(repository.currentFile.size);
				repository.currentMap.setDateString(repository.currentFile.path);
			}
		}
		else if( localName.equals( "BoundingBox"))
		{
			if( repository.currentMap != null && repository.boundingBox != null)
			{
				// Extends the bounds by the lower-left corner (bottom, left), then by the
				// upper-right corner (top, right), with y used as latitude and x as longitude.
				repository.currentMap.extendBounds(repository.boundingBox.bottom, repository.boundingBox.left);
				repository.currentMap.extendBounds(repository.boundingBox.top, repository.boundingBox.right);
				repository.boundingBox = null;
			}
		}
	}


	public void startDocument() throws SAXException
	{
		super.startDocument();
		
		
	}


	/**
	 * The checks are separate ifs, not else-ifs, but each tests a different name, so only one
	 * branch runs per element.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if( localName.equals( "MicroMap"))
		{
			repository.currentMap = repository.createEntry();
			String name = attributes.getValue("name");
			repository.currentMap.setKey( name);
			// Display name only; the key keeps the raw attribute.
			String text = repository.splitCamelCase( name);
			repository.currentMap.setName( text);
		}
		if( localName.equals("File"))
		{
			repository.currentFile = new MapFileEntry( repository);
			try
			{
				String fileName = attributes.getValue( "name");
				// The search for the first underscore starts at index 1 and for the second at
				// index 5. If the text between them is all digits, that part is dropped:
				// "OSM_123_Germany.ebmd" gives underscores at 3 and 7 and becomes
				// "OSM_Germany.ebmd". With no underscore substring throws, the exception is
				// swallowed, and title, size and path stay unset.
				int firstUnderscore = fileName.indexOf( '_', 1);
				int secondUnderscore = fileName.indexOf( '_', 5);
				String world = fileName.substring( firstUnderscore + 1, secondUnderscore );
				if( TextUtils.isDigitsOnly( world )){
					fileName = "OSM_" + fileName.substring(secondUnderscore + 1,fileName.length());
				}
				
				repository.currentFile.title = fileName;
				// A bytes value that does not parse leaves size and path unset, while the title is
				// already set.
				repository.currentFile.size = Integer.valueOf( attributes.getValue("bytes"));
				repository.currentFile.path = attributes.getValue("updated");
			} catch (Exception ex)
			{}
		}
		if( localName.equals("Maps"))
		{
			try
			{
				repository.osmUrl = attributes.getValue("osm");
				repository.user = attributes.getValue("user");
				repository.password = attributes.getValue( "password");
		    } catch (Exception ex)
	            {}
        }
        
		// Each tile covers one degree from its corner: lat 48, lon 11 widens the bounds to 48–49
		// and 11–12.
		if( localName.equals("Tile")){
			if( repository.currentMap != null){
				try 
				{
					String lat = attributes.getValue("lat");
					String lon = attributes.getValue("lon");
					float latF = Float.valueOf( lat).floatValue();
					float lonF = Float.valueOf( lon).floatValue();
					repository.currentMap.extendBounds(latF,lonF);
					latF = latF + 1.0f;
					lonF = lonF + 1.0f;
					repository.currentMap.extendBounds(latF,lonF);
				} catch( Exception ex){
				}
			}
		}
		// Region values are stored only inside a MicroMap and used when that MicroMap ends.
		if( localName.equals("Region"))
		{
			if( repository.currentMap != null)
				try
				{
					repository.continent = attributes.getValue("continent");
					repository.subcontinent = attributes.getValue("subcontinent");
					repository.country = attributes.getValue("country");
					repository.state = attributes.getValue("state");
				}catch(Exception ex){}
		}
		if( localName.equals("BoundingBox"))
		{
			if( repository.currentMap != null)
			{
				// The corners come from the UpperLeft and LowerRight children and are applied when
				// BoundingBox ends.
				repository.boundingBox = new RectF();
			}
		}
		if( localName.equals("LowerRight"))
		{
			if( repository.currentMap != null && repository.boundingBox != null)
			{
				try
				{
					String yString = attributes.getValue("y");
					String xString = attributes.getValue("x");
					float yF = Float.valueOf( yString).floatValue();
					float xF = Float.valueOf( xString).floatValue();
					repository.boundingBox.bottom = yF;
					repository.boundingBox.right = xF;
				}
				catch (Exception ex) {}
			}
		}
		if( localName.equals("UpperLeft"))
		{
			if( repository.currentMap != null && repository.boundingBox != null)
			{
				try
				{
					String yString = attributes.getValue("y");
					String xString = attributes.getValue("x");
					float yF = Float.valueOf( yString).floatValue();
					float xF = Float.valueOf( xString).floatValue();
					repository.boundingBox.top = yF;
					repository.boundingBox.left = xF;
				}
				catch (Exception ex) {}
			}
		}		
	}
}
