/*
 * Holds a type string and a growable array of string pairs, where only the first count entries are
 * live. copyFrom reuses the existing pair objects and grows the array only when needed.
 */
package com.galrodor.d.a.feature;

import com.galrodor.properties.StringPair;

public class TypedProperties
{
    public StringPair[] items = null;
    public int count = 0;
    public String type = null;
    public int revision = 0;

    public void copyFrom( TypedProperties src )
    {
        type = src.type;
        resize( src.count );

        for( int i = 0; i < count; i++ )
            items[i].copyFrom( src.items[i] );
    }

    /**
     * Grows only when q exceeds the current capacity, keeping the old pairs and filling new slots
     * with new ones. For example, capacity 4 and q 6 copies 4 pairs, creates 2 and sets count to
     * 6, while q 2 only sets count to 2.
     */
    protected void resize( int q )
    {
        if( ( items == null ) || ( q > items.length ) )
        {
            StringPair[] n = new StringPair[q];
            if( items != null )
                System.arraycopy( items, 0, n, 0, items.length );

            for( int i = ( items != null ? items.length : 0 ); i < q; i++ )
                n[i] = new StringPair();

            items = n;
        }

        count = q;
    }

    public @Override String toString()
    {
        String s = "  type = " + type + "\n";

        for( int i = 0; i < count; i++ )
            s += "  " + items[i].first + " = " + items[i].second + "\n";

        return s;
    }
}
