package com.galrodor.d.a.b.geometry;

import com.galrodor.map.data.geo.Envelope;

/**
 * ignore shape, no geometry 
 *
 */
public class EmptyShape implements Shape
{
	public static final EmptyShape INSTANCE = new EmptyShape(); 
	
	public void toEnvelope( Envelope envelope )
	{
		envelope.reset();
	}
}
