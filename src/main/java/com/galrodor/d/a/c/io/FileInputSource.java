/*
 * Implements InputSource2 over a read-only RandomAccessFile opened in the constructor, giving the
 * base class's byte and int readers, and readVarintFrom, random access to a file.
 */
package com.galrodor.d.a.c.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInputSource extends InputSource2
{
	File file=null;
	RandomAccessFile raf=null;
	public FileInputSource(File file) throws FileNotFoundException
	{
		super();
		this.file=file;
		raf=new RandomAccessFile(file,"r");
	}

	public File getFile(){ return file;}

	public int read(byte[] buff, int off, int len) throws Exception
	{
		int o=0;
		// Loops because a single read may return fewer bytes than asked. It stops at end of file
		// and returns the count actually read, which can be below len.
		while(o<len)
		{
			int r=raf.read(buff,off+o,len-o);
			if(r<0) break;
			o+=r;
		}
		return o;
	}

	public void seek(int pos) throws Exception
	{
		raf.seek(pos);
	}

	/**
	 * Both values are cast to int and report -1 if the file cannot be queried.
	 */
	public int length(){try{return (int)raf.length();}catch(IOException exc){exc.printStackTrace();} return -1;}
	public int position(){try{return (int)raf.getFilePointer();}catch(IOException exc){exc.printStackTrace();} return -1;}
}
