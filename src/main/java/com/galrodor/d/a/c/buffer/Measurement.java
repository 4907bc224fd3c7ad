/*
 * Mutable holder for a single double value that starts at zero.
 */
package com.galrodor.d.a.c.buffer;

public class Measurement
{
	public double value=0;
}
