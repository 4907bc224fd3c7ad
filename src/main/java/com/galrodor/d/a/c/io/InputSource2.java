/*
 * Abstract random-access byte source. Subclasses supply read, seek, length and position, and this
 * class builds unsigned byte and big-endian int reads on a shared 8-byte scratch buffer.
 */
package com.galrodor.d.a.c.io;

// Random-access byte source with big-endian integer reads
public abstract class InputSource2
{
	byte[] buffer=null;
	
	public InputSource2(){ buffer=new byte[8]; }

	public int readByte() throws Exception
	{
		read(buffer,0,1);
		return ((int)buffer[0])&0xff;
	}

	public abstract int read(byte[] buff, int off, int len) throws Exception;

	public int readInt() throws Exception
	{
		read(buffer,0,4);
		// Big-endian: bytes 01 02 03 04 give 0x01020304.
		return ((((int)buffer[0])&0xff)<<24)
			|((((int)buffer[1])&0xff)<<16)
			|((((int)buffer[2])&0xff)<<8)
			|((int)buffer[3]&0xff);
	}

	public abstract void seek(int pos) throws Exception;

	public abstract int length();
	public abstract int position();
}
