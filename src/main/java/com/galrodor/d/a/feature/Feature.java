/*
 * Holds one map feature as public mutable fields: id, type, geometry, property set and a word of
 * bit flags, plus a text dump that names each set flag bit.
 */
package com.galrodor.d.a.feature;

import com.galrodor.d.a.b.geometry.Shape;
import com.galrodor.d.a.b.geometry.EmptyShape;
import com.galrodor.properties.PropertyBase;
import com.galrodor.properties.ReadOnlyProperties;

public class Feature
{
    public String name = null;
    public long id = -1L;
    public String type = null;
    public Shape geometry = null;
    public PropertyBase properties = null;
    public PropertyBase[] attributes = null;
    public int flags = 0;

    /**
     * Replaces the null geometry and properties defaults with the EmptyShape and
     * ReadOnlyProperties singletons, so a new feature never has null in either; id stays -1.
     */
    public Feature()
    {
        id = -1L;
        type = null;
        geometry = EmptyShape.INSTANCE;
        properties = ReadOnlyProperties.INSTANCE;
    }

    public void clearFlag( int mask )
    {
        // Clears every bit that is set in mask and leaves the rest; for example flags 6 with mask
        // 2 becomes 4.
        flags &= ~mask;
    }

    public @Override String toString()
    {
        String r = "id: " + id + "\n";
        r += "type: " + type + "\n";

        // Bits 1 through 64 are printed in ascending order, one label each; higher bits are not
        // shown.
        r += "flags:";
        if( ( flags & 1 ) != 0 )
            r += " isChangable";

        if( ( flags & 2 ) != 0 )
            r += " propChanged";

        if( ( flags & 4 ) != 0 )
            r += " shapeChanged";

        if( ( flags & 8 ) != 0 )
            r += " hasLevel";

        if( ( flags & 16 ) != 0 )
            r += " isDisplay";

        if( ( flags & 32 ) != 0 )
            r += " isMarked";

        if( ( flags & 64 ) != 0 )
            r += " userMark";

        r += "\n";

        r += "properties: " + properties + "\n";
        r += "geometry: " + geometry + "\n";

        return r;
    }
}
