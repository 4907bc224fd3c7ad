/*
 * Encodes and decodes variable-length integers in a BinaryReader's byte array, seven payload bits
 * per byte, with the high bit marking that more bytes follow. Signed values are zigzag-mapped so
 * small magnitudes stay short. Strings are a varint byte length followed by UTF-8 bytes. Readers
 * advance the reader's pos past what they consume, and readVarintFrom reads the same format from
 * an InputSource2.
 */
package com.galrodor.d.a.c.codec;

import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.buffer.CharBuffer;
import com.galrodor.d.a.c.io.InputSource2;

// Variable-length integers, 7 bits per byte, most significant group first
public class VarintCodec
{
	public static void writeUnsigned(BinaryReader b, int value)
	{
		// determine number of bytes needed
		// find highest 1-bit
		int n=0;
		int v=value;
		while((v>>>=7)!=0) n+=7;

		do
		{
			int m=value>>>n;
			// Only the last group lacks the continuation bit, so 300 is written as 0x82 then 0x2C.
			if(n==0) b.writeByte(m & 0x7F);
			else b.writeByte(0x80 | (m & 0x7F));
			n-=7;
		}while(n>=0);
	}

	public static void writeSigned(BinaryReader b, int i)
	{
		int r=0;
		// Zigzag mapping turns 0,-1,1,-2 into 0,1,2,3, putting the sign in bit 0.
		if(i<0) r=~(i<<1); else r=i<<1;
		writeUnsigned(b,r);
	}

	public static int readUnsigned(BinaryReader b)
	{
		int r=0;
		int v;
		do
		{
			// The byte is sign-extended on load, but the 0x80 test and the 0x7f mask still see the
			// original bits.
			v=b.bytes[b.pos++];
			r=(r<<7)|(v&0x7f);
		}while((v&0x80)==0x80);
		return r;
	}

	public static int readSigned(BinaryReader b)
	{
		int v;
		int r=0;
		do
		{
			v=b.bytes[b.pos++];
			r=(r<<7)|(v&0x7f);
		}while((v&0x80)==0x80);

		// Undoes the zigzag mapping: odd values are negative, e.g. 3 becomes ~1 = -2.
		if((r&0x1)==0x1) r=~(r>>>1); else r=r>>>1;
		return r;
	}

	public static long readUnsignedLong(BinaryReader b)
	{
		long r=0;
		long v;
		do
		{
			v=b.bytes[b.pos++];
			r=(r<<7)|(v&0x7f);
		}while((v&0x80)==0x80);
		return r;
	}

	public static long readSignedLong(BinaryReader b)
	{
		long v;
		long r=0;
		do
		{
			v=b.bytes[b.pos++];
			r=(r<<7)|(v&0x7f);
		}while((v&0x80)==0x80);

		if((r&0x1)==0x1) r=~(r>>>1); else r=r>>>1;
		return r;
	}

	public static String readString(BinaryReader b)
	{
		try
		{
			int v;
			int r=0;

			do
			{
				v=b.bytes[b.pos++];
				r=(r<<7)|(v&0x7f);
			}while((v&0x80)==0x80);
			// Decodes r bytes at the current position and then moves pos past them; an encoding
			// failure prints a trace and returns null.
			String s=new String(b.bytes,b.pos,r,"UTF-8");
			b.pos+=r;
			return s;
		}
		catch(java.io.UnsupportedEncodingException exc){exc.printStackTrace();}
		return null;
	}

	public static String readStringInto(BinaryReader reader, CharBuffer into)
	{
		int v;
		int len=0;

		do
		{
			v=reader.bytes[reader.pos++];
			len=(len<<7)|(v&0x7f);
		}while((v&0x80)==0x80);
		// Checks the length against the bytes that remain before any decoding, so a corrupt prefix
		// throws instead of reading past the array.
		if(len<0 || len>reader.bytes.length-reader.pos)
			throw new IndexOutOfBoundsException("string length "+len+" exceeds available data");
		char[] chars=into.chars;
		// Each loop step consumes at least one byte and emits at most one char, so len chars
		// always suffice; the array is replaced only when it is smaller.
		if(chars.length<len){chars=new char[len];into.chars=chars;}
		byte[] bytes=reader.bytes;
		int s=reader.pos;
		int stop=s+len;

		//UTF8 decoding
		int q=0;
		// Decodes by lead-byte pattern; a stray continuation byte, or a sequence cut off by the
		// string's end, is skipped one byte at a time.
		while(s<stop)
		{
			if((bytes[s]&0x80)==0)
			{
				chars[q++]=(char)bytes[s++];
			}
			else if((bytes[s]&0xE0)==0xC0 && s+1<stop)
			{
				chars[q++]=(char)(((bytes[s]&0x1F)<<6)|(bytes[s+1]&0x3F));
				s+=2;
			}
			else if((bytes[s]&0xF0)==0xE0 && s+2<stop)
			{
				chars[q++]=(char)(((bytes[s]&0xF)<<12)|((bytes[s+1]&0x3f)<<6)|(bytes[s+2]&0x3f));
				s+=3;
			}
			else if((bytes[s]&0xF8)==0xF0 && s+3<stop)
			{
				chars[q++]=(char)(((bytes[s]&0x7)<<18)|((bytes[s+1]&0x3f)<<12)|((bytes[s+2]&0x3f)<<6)|(bytes[s+3]&0x3f));
				s+=4;
			}
			else s++;
		}
		// The guards keep s from passing stop, so pos ends exactly after the string's bytes.
		reader.pos=s;

		return new String(chars,0,q);
	}

	public static void skipString(BinaryReader b)
	{
		int v;
		int r=0;
		do
		{
			v=b.bytes[b.pos++];
			r=(r<<7)|(v&0x7f);
		}while((v&0x80)==0x80);
		// Skips a length-prefixed string without decoding it.
		b.pos+=r;
	}

	public static int readVarintFrom(InputSource2 inp) throws Exception
	{
		int v;
		int r=0;
		do
		{
			// readByte returns 0..255, so the same continuation test applies.
			v=inp.readByte();
			r=(r<<7)|(v&0x7f);
		}while((v&0x80)==0x80);
		return r;
	}
}
