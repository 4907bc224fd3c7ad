/*
 * Base for map sources whose data comes from files on disk. load resolves a directory, registers
 * it once with the parent's resource list, collects matching files and hands each new one to the
 * subclass's loadFile. Successfully loaded paths are remembered, so later loads skip them. clear
 * forgets the loaded files but keeps the visited directories.
 */
package com.galrodor.android.droyd.routing2;

import android.os.Environment;
import android.util.Log;

import com.galrodor.core.util.OpenHashtable;
import com.galrodor.engine.core.io.FileCollector;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.Enumeration;
import java.util.Vector;

abstract class AbstractFileSource
	extends AbstractMapSource
{
	private final String logTag = AbstractFileSource.class.getName();

	/**
	 * Both tables use the absolute path as key and value. loadedFiles holds only paths whose
	 * loadFile returned true.
	 */
	private OpenHashtable loadedFiles  = new OpenHashtable();
	private OpenHashtable visitedDirs  = new OpenHashtable();


	public AbstractFileSource(String name)
	{
		super(name);
	}


	private Vector<File> listFiles(String dir, String pattern, boolean deep)
	{
		// A relative directory is resolved under external storage, so "maps" becomes
		// <storage>/maps.
		if (!dir.startsWith("/"))
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir;

		// check/add directory to mapsource
		File dirFile = new File(dir);
		// A missing path or a plain file gives null, which load treats as nothing to do.
		if (!dirFile.isDirectory())
			return null;

		String absName = dirFile.getAbsolutePath();
		// visitedDirs survives clear, so each directory is added to the resource list only once.
		if (!visitedDirs.containsValue(absName))
		{
			addDirectory(absName);
			visitedDirs.put(absName, absName);
		}

		final Vector<File> files = new Vector<File>();
		FileCollector.collect(dirFile, pattern, deep, files);
		return files;
	}


	@Override
	public void clear()
	{
		super.clear();
		loadedFiles.clear();
	}


	/**
	 * @return true if successfully loaded, false if already loaded or not loadable
	 */
	protected boolean tryLoad(String absPath)
	{
		// A failed load is not recorded, so a later call retries the same file.
		if (!loadedFiles.containsValue(absPath))
		{
			if (loadFile(absPath))
			{
				loadedFiles.put(absPath, absPath);
				return true;
			}
		}
		return false;
	}


	public void load(String dir, String pattern, boolean deep)
		throws InvalidParameterException
	{
		Vector<File> files = listFiles(dir, pattern, deep);
		if (files == null)
			return;

		for (int i = 0; i < files.size(); i++)
		{
			// An exception from one file is printed, and the loop goes on with the next file.
			try
			{
				File   file = files.get(i);
				String fileName = file.getName();
				if (loadedFiles.get(fileName) == null && !tryLoad(file.getAbsolutePath()))
					Log.w(logTag, "could not open file '" + file.getAbsolutePath() + "'");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * @param path absolute path name
	 * @return true, if the file has been loaded successfully
	 */
	protected abstract boolean loadFile(String path);


	public int getFileCount()
	{
		// Counts the files loaded successfully since the last clear.
		return loadedFiles.size();
	}


	@Override
	public void describe(StringBuffer sb)
	{
		super.describe(sb);
		sb.append("Files:\n");
		Enumeration values = loadedFiles.values();
		while (values.hasMoreElements())
		{
			String name = (String)values.nextElement();
			sb.append("  - ").append(name).append('\n');
		}
	}
}
