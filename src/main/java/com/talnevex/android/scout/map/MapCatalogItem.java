/*
 * Builds a tree of map catalog entries, each with dates, sizes, a geographic bounding box and a
 * selection flag. Every instance gets an increasing unique id from a static counter. A static
 * translation table shared by all items supplies display names. Items are looked up by key among
 * direct children or by id across the whole subtree. Ordering is by raw name.
 */
package com.talnevex.android.scout.map;

import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MapCatalogItem implements Comparable<MapCatalogItem> {
	
	private String key, id, name, dateString;
	private int downloadSize;
	private long localDate, remoteDate, fileSize, uniqueId;
	private ArrayList<MapCatalogItem> children;
	private MapCatalogItem parent;
	private boolean selected, enabled;
	private RectF bounds;
	
	/**
	 * Shared by every instance and by resetIdCounter, with no synchronisation.
	 */
	private static long idCounter = 0;
	private static HashMap<String, String> translations = null;
	
	public MapCatalogItem() {
		localDate = 0;
		fileSize = 0;
		remoteDate = 0;
		children = null;
		parent = null;
		selected = false;
		enabled = false;
		uniqueId = 0;
		bounds = null;
		
		// Pre-increment, so the first item after a reset gets 1. Items made after resetIdCounter
		// can repeat ids of older items.
		uniqueId = ++idCounter;
	}
	
	/**
	 * Returns false and keeps the previous table when either array is null or the lengths differ.
	 * Otherwise it replaces the whole table and silently skips pairs with a null key or text.
	 */
	public static boolean setTranslations(String[] keys, String[] texts) {
		if (keys == null || texts == null) return false;
		if (keys.length == texts.length) {
			translations = new HashMap<String, String>();
			for (int i = 0; i < keys.length; ++i) {
				if (keys[i] == null || texts[i] == null)
					continue;
				
				try {
					translations.put(keys[i], texts[i]);
				} catch (Exception e) {
					// nop
				}
			}
			return true;
		}
		return false;
	}
	
	public static void resetIdCounter() {
		idCounter = 0;
	}
	
	public long getUniqueId() {
		return uniqueId;
	}
	
	public void setKey(String value) {
		key = value;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setName(String value) {
		name = value;
	}
	
	/**
	 * Looks up the key first, then the name, and falls back to the untranslated name, which may be
	 * null.
	 */
	public String getDisplayName() {
		if (translations != null) {
			String text = translations.get(key);
			if (text != null)
				return text;
			
			text = translations.get(name);
			if (text != null)
				return text;
		}
		
		return name;
	}
	
	public void setId(String value) {
		id = value;
	}
	
	public String getId() {
		return id;
	}
	
	public void setDownloadSize(int value) {
		downloadSize = value;
	}
	
	public int getDownloadSize() {
		return downloadSize;
	}
	
	/**
	 * Parses a yyyy-MM-dd date into remoteDate in milliseconds. On null or unparsable input the
	 * exception is swallowed, so dateString changes but remoteDate keeps its previous value.
	 */
	public void setDateString(String value) {
		dateString = value;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date d = sdf.parse(value);
			remoteDate = d.getTime();
		} catch (Exception e) {
			// nop
		}
	}
	
	public void setLocalDate(long value) {
		localDate = value;
	}
	
	public void setFileSize(long value) {
		fileSize = value;
	}
	
	// True only when both dates are known and the local date is older than the remote one.
	public boolean isUpdateAvailable() {
		if (localDate == 0 || remoteDate == 0) return false;
		if (localDate >= remoteDate) return false;
		
		return true;
	}
	
	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	public ArrayList<MapCatalogItem> getChildren() {
		return children;
	}
	
	/**
	 * Does not set the child's parent; that needs a separate setParent call.
	 */
	public void addChild(MapCatalogItem value) {
		if (children == null)
			children = new ArrayList<MapCatalogItem>();
		
		children.add(value);
	}
	
	public void setParent(MapCatalogItem value) {
		parent = value;
	}
	
	/**
	 * Searches only direct children and returns the first whose key matches.
	 */
	public MapCatalogItem findChild(String key) {
		if (children == null || key == null) return null;
		
		MapCatalogItem result = null;
		for (int i = 0; i < children.size(); ++i) {			
			MapCatalogItem child = children.get(i);
			if (key.equals(child.getKey())) {
				result = child;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Depth-first search that checks this item before its children in list order, returning the
	 * first match.
	 */
	public MapCatalogItem findById(String value) {
		if (value == null) return null;
		if (id != null && id.equals(value)) return this;
		
		if (children != null) {
			for (int i = 0; i < children.size(); ++i) {
				MapCatalogItem child = children.get(i);
				MapCatalogItem result = child.findById(value);
				if (result != null)
					return result;
			}
			
			return null;
		} else {
			return null;
		} 
	}
	
	public void setSelected(boolean value) {
		selected = value;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * True once any child has been added; nothing here removes children.
	 */
	public boolean hasChildren() {
		return (children != null);
	}
	
	/**
	 * The top edge holds the largest latitude and bottom the smallest, the reverse of screen
	 * coordinates. For points (lat 10, lng 20) then (lat 12, lng 18) the result is bottom 10, top
	 * 12, left 18, right 20.
	 */
	public void extendBounds(float latitude, float longitude) {
		if (bounds == null) {
			bounds = new RectF();

			bounds.bottom = latitude;
			bounds.top = latitude;
			bounds.left = longitude;
			bounds.right = longitude;
		} else {
			if (bounds.bottom > latitude)
				bounds.bottom = latitude;
			
			if (bounds.top < latitude)
				bounds.top = latitude;
			
			if (bounds.left > longitude)
				bounds.left = longitude;
			
			if (bounds.right < longitude)
				bounds.right = longitude;
		}
	}
	
	public RectF getBounds() {
		return bounds;
	}

	/**
	 * Treats two items as equal whenever either name is null.
	 */
	@Override
	public int compareTo(MapCatalogItem item) {
		if (name == null || item.name == null) return 0;
		
		return name.compareTo(item.name);
	}
}
