/*
 * Holds a reusable char array that VarintCodec.readStringInto grows and fills; chars must be
 * non-null before that call.
 */
package com.galrodor.d.a.c.buffer;

public class CharBuffer
{
	public char[] chars;
}
