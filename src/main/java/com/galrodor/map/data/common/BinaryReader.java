package com.galrodor.map.data.common;

import com.galrodor.d.a.c.io.InputSource2;

import java.util.Vector;

// Byte buffer with a read/write cursor; multi-byte values are big-endian
public class BinaryReader
{
	private static final Vector pool=new Vector();

	public byte[] bytes;
	public int pos=0;
	protected int size=0;

	public BinaryReader(){ this(256); }

	public BinaryReader(int capacity){ bytes=new byte[Math.max(capacity,16)]; }

	public static BinaryReader obtain()
	{
		synchronized(pool)
		{
			if(pool.isEmpty()) return new BinaryReader();
			BinaryReader b=(BinaryReader)pool.lastElement();
			pool.removeElementAt(pool.size()-1);
			return b;
		}
	}

	public void release()
	{
		reset();
		synchronized(pool){ pool.addElement(this); }
	}

	// grows the buffer to at least n bytes, keeping its content
	public void reserve(int n)
	{
		if(n>bytes.length)
		{
			byte[] b=new byte[Math.max(n,bytes.length*2)];
			System.arraycopy(bytes,0,b,0,size);
			bytes=b;
		}
	}

	// reads n bytes at the stream position into the buffer and rewinds the cursor
	public void load(InputSource2 in, int n) throws Exception
	{
		size=0;
		reserve(n);
		size=in.read(bytes,0,n);
		pos=0;
	}

	// takes n bytes from the cursor of src, advancing it
	public void copyFrom(BinaryReader src, int n)
	{
		size=0;
		reserve(n);
		System.arraycopy(src.bytes,src.pos,bytes,0,n);
		src.pos+=n;
		size=n;
		pos=0;
	}

	public boolean hasRemaining(){ return pos<size; }

	public int readIndex()
	{
		int r=((bytes[pos]&0xff)<<24)|((bytes[pos+1]&0xff)<<16)|((bytes[pos+2]&0xff)<<8)|(bytes[pos+3]&0xff);
		pos+=4;
		return r;
	}

	// one unsigned byte
	public int readInt(){ return bytes[pos++]&0xff; }

	public boolean readBoolean(){ return bytes[pos++]!=0; }

	public double readDouble()
	{
		long hi=readIndex()&0xffffffffL;
		return Double.longBitsToDouble((hi<<32)|(readIndex()&0xffffffffL));
	}

	public void reset(){ pos=0; size=0; }

	public void writeByte(int b)
	{
		if(pos>=bytes.length){ size=pos; reserve(pos+1); }
		bytes[pos++]=(byte)b;
	}

	// ends writing: the written bytes become the content, read from the start
	public void finish(){ size=pos; pos=0; }

	public String toString()
	{
		try{ return new String(bytes,0,size,"ISO-8859-1"); }
		catch(java.io.UnsupportedEncodingException exc){ return ""; }
	}
}
