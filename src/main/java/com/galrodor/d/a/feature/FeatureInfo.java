/*
 * Extends the typed property list with a bounding box list and four numeric limits, and can copy
 * all of them from another instance. setBoundingBox copies the source box's contents into a list
 * this object holds, rather than keeping the caller's reference. When the box is set to null, the
 * old list is set aside, so the next non-null assignment can reuse it instead of allocating.
 */
package com.galrodor.d.a.feature;

import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.BoundingBoxList;

public class FeatureInfo extends TypedProperties
{
    protected BoundingBoxList cachedBoundingBox = null;
    public BoundingBoxList boundingBox = null;
    public double minBbWidth = 0.0;
    public double minBbHeight = 0.0;
    public double ppu = Double.MAX_VALUE;
    public double precision = Double.MAX_VALUE;

    protected BoundingBox helper = new BoundingBox();

    public FeatureInfo()
    {
    }

    /**
     * Copies the type, the pairs, the box contents and the four limits from src; src must not be
     * null.
     */
    public FeatureInfo( FeatureInfo src )
    {
        super();
        copyInfoFrom( src );
    }

    public void copyInfoFrom( FeatureInfo src )
    {
        super.copyFrom( src );

        setBoundingBox( src.boundingBox );
        minBbWidth = src.minBbWidth;
        minBbHeight = src.minBbHeight;
        ppu = src.ppu;
        precision = src.precision;
    }

    /**
     * Example: set A, then null, then B. A's contents go into a new list, null parks that list in
     * cachedBoundingBox, and B is copied into the same list again.
     */
    public void setBoundingBox( BoundingBoxList src )
    {
        if( src != null )
        {
            if( boundingBox == null )
            {
                if( cachedBoundingBox != null )
                    boundingBox = cachedBoundingBox;
                else
                    boundingBox = new BoundingBoxList(); 
            }

            boundingBox.copyFrom( src );
        }
        else
        {
            // keep the instance for reuse on the next non-null assignment
            cachedBoundingBox = boundingBox;
            boundingBox = null;
        }
    }

    public @Override String toString()
    {
        String s = super.toString();

        if( boundingBox != null )
            s += "  boundingbox = " + boundingBox + "\n";
        else
            s += "  boundingbox = null\n";

        s += "  ppu = " + ppu + "\n";
        s += "  precision = " + precision + "\n";
        s += "  min_bb_width = " + minBbWidth + "\n";
        s += "  min_bb_height = " + minBbHeight + "\n";

        return s;
    }
}
