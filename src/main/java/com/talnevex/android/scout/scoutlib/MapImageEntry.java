/*
 * Holds one cached map image, storing its bitmap, name and file path together with the ImageCache
 * that owns it.
 */
package com.talnevex.android.scout.scoutlib;

import android.graphics.Bitmap;

public class MapImageEntry
{
	final ImageCache owner;

	String name;

	Bitmap bitmap;

	String path;

	public MapImageEntry(final ImageCache owner, final Bitmap bitmap,
			final String name, final String path)
	{
		this.owner = owner;
		this.name = name;
		this.bitmap = bitmap;
		this.path = path;
	}
}
