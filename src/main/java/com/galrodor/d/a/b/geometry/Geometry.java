package com.galrodor.d.a.b.geometry;

/**
 * Polygon shape with vertex and shape ID 
 *
 */
public class Geometry extends Polygon
{
	public int[] ids = null;

	public void resize( int count )
	{
		super.resize( count );
		// Keeps ids the same length as the requested count, reallocating only when the length
		// differs.
		if( ids == null || count != ids.length )
		{
			int[] temp = new int[count];
			if( ids != null )
			{
				System.arraycopy( ids, 0, temp, 0, this.count );
			}
			ids = temp;
		}
	}
	
	/**
	 * merge in the vertices of another object, both ordered by ascending id.
	 * Entries with the same id in both objects are taken once, from this object.
	 * The algorithm used is a 2-way merge.
	 * 
	 * @param p
	 */
	public void mergeFrom( Geometry p )
	{
		// len is an upper bound: entries with equal ids are kept once, so the result can only be
		// shorter.
		int c1 = count, c2 = p.count, len = c1+c2;		
		if( xs == null || xs.length < len )
			ensureCapacity( len );
		
		double[] a1x = this.xs, a1y = this.ys;
		byte[] a1p = this.commands;
		int[] a1i = this.ids;
		double[] a2x = p.xs, a2y = p.ys;
		byte[] a2p = p.commands;
		int[] a2i = p.ids;
		
		// move own entries to the end of the buffer
		for( int o=c1-1, d=len-1; o>=0; o--, d-- )
		{
			// Copies back to front because source and target ranges overlap; e.g. c1=3, c2=2 moves
			// entries 0..2 to 2..4.
			a1x[d] = a1x[o]; a1y[d] = a1y[o];
			a1p[d] = a1p[o]; a1i[d] = a1i[o];
		}
		
		// merge both sets into the front of the buffer
		int d=0, o=c2, t=0;
		// Own entries now start at c2; d never passes o, so a write never overwrites an own entry
		// still to be read.
		for( ; ( o < len || t < c2 ); d++ )
		{
			// Both id arrays must be ascending; the smaller id is taken first.
			if( t < c2 && (o >= len || a1i[o] > a2i[t]) )
			{
				a1x[d] = a2x[t]; a1y[d] = a2y[t];
				a1p[d] = a2p[t]; a1i[d] = a2i[t];
				t++;
			}
			else if( o < len && (t >= c2 || a1i[o] < a2i[t]) )
			{
				a1i[d] = a1i[o]; a1x[d] = a1x[o];
				a1y[d] = a1y[o]; a1p[d] = a1p[o];
				o++;
			}
			else // id's match
			{
				// Equal ids: this object's entry is kept and both sides advance, so the result
				// shrinks by one.
				a1x[d] = a1x[o]; a1y[d] = a1y[o];
				a1p[d] = a1p[o]; a1i[d] = a1i[o];
				t++; o++;
			}
		}
		// Example: ids 1,3 merged with 2,3 give 1,2,3 and count 3.
		count = d;
		
		// A negative maxX marks cached bounds as stale, so toEnvelope recomputes them.
		maxX = -1;
	}
	
	public String toString()
	{
		StringBuffer x = new StringBuffer();
		x.append( "SIZE=" ).append( count ).append( " [" );
		
		for( int i=0; i < count; i++ )
		{
			if( i > 0 )
			{
				x.append( "," );
			}
			x.append( "ID:" ).append( this.ids[i] );
			x.append( '(' ).append( this.commands[i] )
			 .append( ',' ).append( this.xs[i] ).append( ',' ).append( this.ys[i] )
			 .append( ')' );
		}
		
		x.append( "]" );
		return( x.toString() );
	}
}
