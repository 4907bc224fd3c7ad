/*
 * Reads comma-separated UTF-8 text line by line into a reusable field array. readRecord splits one
 * line, handling double-quoted fields with backslash-escaped quotes. When a header was read, it
 * checks the field count against the header. getField and getFieldCount then expose that record
 * until the next call.
 */
package com.galrodor.csv;

import com.galrodor.core.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CsvReader
{
	String[] header  = null;
	/**
	 * The array doubles when a line has more fields than its length, and each record overwrites
	 * its contents.
	 */
	String[] fields  = new String[16];
	int      fieldCount = 0;
	BufferedReader reader = null;
	private int  lineNumber = 0;
	private char separator = ',';

	public CsvReader(InputStream in, boolean useHeader)
		throws IOException
	{
		header  = null;
		fields  = new String[16];
		fieldCount = 0;
		reader = null;

		reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 1024);

		if (useHeader)
			readHeader();
	}


	public int readRecord()
		throws IOException
	{
		fieldCount = 0;
		// The counter advances before reading, so the call that hits end of input also advances
		// it.
		lineNumber++;

		String line = reader.readLine();
		if (line == null)
			return -1;

		char[] buffer = line.toCharArray();
		int pos = 0;
		int len = buffer.length;

		// The loop runs one step past len, so a line ending in the separator yields a trailing
		// empty field: "a," gives "a" and "". An empty line gives one empty field.
		while  ( pos < len + 1)
		{
			String field;

			if (pos != len)
			{
				if (buffer[pos] != '"')
				{
					int i;

					for (i = pos; i < len && buffer[i] != separator; ++i)
						;

					field = new String(buffer, pos, i - pos);
					pos = i + 1;
				}
				else
				{
					int i;
					boolean quoted = false;

					// find the closing quote, skipping escaped quotes
					for (i = pos + 1; i < len; ++i)
					{
						if (buffer[i] == '"')
						{
							if (buffer[i-1] != '\\')
								break;
							quoted = true;
						}
					}

					field = new String(buffer, pos + 1, i - pos - 1);
					if (quoted)
						field = StringUtil.replaceAll(field, "\\\"", "\"");

					// Skips the closing quote and the separator after it. With no closing quote, i
					// equals len, the field runs to the end of the line, and the loop ends.
					pos = i + 2;
				}
			}
			else
			{
				field = "";
				pos++;
			}

			if (fieldCount == fields.length)
			{
				String[] tmp = new String[fields.length * 2];
				System.arraycopy(fields, 0, tmp, 0, fieldCount);
				fields = tmp;
			}
			fields[fieldCount++] = field;
		}
		// A header of 3 columns with the line "x,y" throws with data=2.
		if (header != null && fieldCount != header.length)
			throw new IOException("Format error in line " + lineNumber + ": different number of columns (header=" + header.length + ", data=" + fieldCount + ")");
		return fieldCount;
	}


	public void readHeader()
		throws IOException
	{
		int n = readRecord();
		// Empty input gives n = -1 and a zero-length header.
		header = new String[Math.max(n, 0)];
		for (int i = 0; i < n; ++i)
			header[i] = fields[i];
	}


	public void close()
		throws IOException
	{
		reader.close();
	}


	public int getLineNumber()
	{
		return lineNumber;
	}


	/**
	 * Needs a header to have been read. The match is exact and case-sensitive, and the result is
	 * -1 when the name is absent.
	 */
	public int getColumnIndex(String name)
	{
		for (int i = 0; i < header.length; ++i)
		if (header[i].equals(name))
			return i;
		return -1;
	}


	public int getFieldCount()
	{
		return fieldCount;
	}


	public String getField(int index)
	{
		if (index >= fieldCount) return null;
		return fields[index];
	}
}
