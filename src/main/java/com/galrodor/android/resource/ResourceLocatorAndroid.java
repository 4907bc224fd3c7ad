/*
 * Opens named resources by trying sources in a fixed order: an http URL, then the class loader if
 * enabled, then a file under the base directory, then the asset manager. The first source that
 * yields a stream wins. It returns null when nothing matched and no asset manager was given.
 */
package com.galrodor.android.resource;

import android.content.res.AssetManager;
import android.os.Environment;

import com.galrodor.d.a.c.resource.ResourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class ResourceLocatorAndroid
	implements ResourceProvider
{
	private String baseDir = null;
	private AssetManager assets = null;
	private boolean checkClassLoader = false;


	public ResourceLocatorAndroid(AssetManager assets, String baseDir, boolean checkClassLoader)
	{
		this.baseDir = baseDir;
		this.assets = assets;
		this.checkClassLoader = checkClassLoader;
	}


	/**
	 * Open a named resource. The resource may be a class loader resource, a file
	 * system file, an asset or a URL.
	 * @see ResourceProvider#open
	 */
	@Override
	public InputStream load(String name)
		throws Exception
	{
		if (name.startsWith("http://"))
			return new URL(name).openStream();
		InputStream in;

		// try class loader...
		if (checkClassLoader)
		{
			in = getClass().getClassLoader().getResourceAsStream(name);
			if (in != null)
				return in;
		}

		// try file in file system
		if (baseDir != null)
		{
			// A relative path is placed under external storage, so base dir "maps" and name
			// "a.png" become <storage>/maps/a.png.
			String fn = (baseDir != null && baseDir.length() > 0) ? (baseDir + "/" + name) : name;
			if (fn.charAt(0) != '/')
				fn = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fn;
			File f = new File(fn);
			// A missing file falls through to the assets step.
			if (f.isFile())
			return new FileInputStream(f);
		}

		if (assets == null)
			return null;

		// Assets are looked up with the same base-directory prefix.
		String fn = (baseDir != null) ? (baseDir + "/" + name) : name;
		return assets.open(fn, AssetManager.ACCESS_STREAMING);
	}


	@Override
	public String toString()
	{
		return "ResourceLocatorAndroid(base dir=" + baseDir + ", check class loader=" + (checkClassLoader ? "true" : "false") + ")";
	}
}
