/*
 * Walks a directory and appends each file whose name matches the pattern to out. It descends into
 * subdirectories only when deep is set, and the names of directories themselves are never matched.
 */
package com.galrodor.engine.core.io;

import com.galrodor.core.util.WildcardMatcher;

import java.io.File;
import java.util.Vector;

/**
 * Collects the files of a directory whose names match a wildcard pattern.
 */
public class FileCollector
{
	public static void collect(File dir, String pattern, boolean deep, Vector<File> out)
	{
		collect(dir, new WildcardMatcher(pattern), deep, out);
	}

	private static void collect(File dir, WildcardMatcher matcher, boolean deep, Vector<File> out)
	{
		File[] files = dir.listFiles();
		// listFiles gives null for a non-directory or an I/O error; then nothing is added.
		if (files == null)
			return;
		for (File f : files)
		{
			if (f.isDirectory())
			{
				if (deep)
					collect(f, matcher, true, out);
			}
			else if (matcher.matches(f.getName()))
				out.add(f);
		}
	}
}
