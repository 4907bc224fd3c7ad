/*
 * Carries one notification from a FeatureManager to its listeners. It holds an int code from the
 * constants below, plus the loader or the collection involved, depending on which constructor
 * built it. FeatureManager creates COLLECTION_ADDED events with the collection and IMPORT_DONE
 * events with the load event's source; its other events carry only the code.
 */
package com.galrodor.d.a.feature;

import com.galrodor.map.core.feature.load.FeatureRequest;
import com.galrodor.map.core.feature.load.FeatureSource;

public class FeatureEvent
{
    public FeatureManager source    = null;
    public int type                 = 0;
    public FeatureRequest[] items   = null;
    public FeatureCollection collection
                                    = null;
    public FeatureSource loader     = null;

    /**
     * Codes run from 1 to 8, and toString maps each one to its name, written with a space in place
     * of the underscore.
     */
    public static final int MODIFIED            = 1;
    public static final int LOADING_STARTED     = 2;
    public static final int LOADING_DONE        = 3;
    public static final int IMPORT_DONE         = 4;
    public static final int COLLECTION_ADDED    = 5;
    public static final int COLLECTION_REMOVED  = 6;
    public static final int LOADER_ADDED        = 7;
    public static final int LOADER_REMOVED      = 8;

    public FeatureEvent()
    {
    }

    public FeatureEvent( FeatureManager source,
                         int type )
    {
        this.source = source;
        this.type = type;
    }

    public FeatureEvent( FeatureManager source,
                         int type,
                         FeatureSource loader )
    {
        this.source = source;
        this.type = type;
        this.loader = loader;
    }

    public FeatureEvent( FeatureManager source,
                         int type,
                         FeatureCollection collection )
    {
        this.source = source;
        this.type = type;
        this.collection = collection;
    }

    /**
     * Any code outside 1 to 8 yields null, so concatenating the result prints "null".
     */
    public @Override String toString()
    {
        switch( type )
        {
            case MODIFIED: return "MODIFIED";
            case LOADING_STARTED: return "LOADING STARTED";
            case LOADING_DONE: return "LOADING DONE";
            case IMPORT_DONE: return "IMPORT DONE";
            case COLLECTION_ADDED: return "COLLECTION ADDED";
            case COLLECTION_REMOVED: return "COLLECTION REMOVED";
            case LOADER_ADDED: return "LOADER ADDED";
            case LOADER_REMOVED: return "LOADER REMOVED";
        }

        return null;
    }

}
