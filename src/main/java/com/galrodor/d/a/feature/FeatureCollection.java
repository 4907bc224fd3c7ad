/*
 * Stores the features of one named collection in an index by id and in a per-type index by id,
 * locking on the owning manager once it is attached. addFeature and getFeature take that lock and
 * delegate to insertFeature and findFeature, which do no locking, so a caller already holding
 * getLock() may call the latter directly. Insertion can first pass the feature to an optional
 * handler chain, can tag it with a variation property, and stamps the collection name onto it. The
 * per-type list last used is cached for runs of same-type inserts, and clear drops that cache
 * together with both indexes.
 */
package com.galrodor.d.a.feature;

import com.galrodor.core.util.OpenHashtable;
import com.galrodor.map.engine.util.collection.NameCache;
import com.galrodor.map.core.feature.load.FeatureSource;
import com.galrodor.d.a.f.chain.HandlerChain;
import com.galrodor.d.a.f.holder.CacheHolder;
import com.galrodor.geo.BoundingBox;

public class FeatureCollection
{
    static int defaultLevel = 2;
    static float defaultScale = 2.0f;
    static float defaultBias = 1.5f;

    protected FeatureManager manager
                                    = null;
    protected FeatureSource loader  = null;
    protected CacheHolder view      = null;
    protected String name           = null;
    protected NameCache featuresTree
                                    = new NameCache();
    protected OpenHashtable featuresByType
                                    = new OpenHashtable();
    protected BoundingBox helper    = new BoundingBox();
    protected boolean clearable     = true;
    protected Integer variation     = null;
    protected boolean hidden        = false;
    protected HandlerChain processor
                                    = null;

    protected int level             = -1;
    protected NameCache pointIndex
                                    = null;
    protected NameCache lineIndex   = null;
    protected NameCache polygonIndex
                                    = null;

    protected double minScale       = 0;
    protected double maxScale       = Double.MAX_VALUE;

    // per-type index of the most recently inserted feature type
    String lastType                 = null;
    /**
     * lastType is compared by reference in insertFeature, so equal type strings held in different
     * objects still take the hashtable lookup.
     */
    NameCache lastTypeIndex         = null;

    public FeatureCollection(
        String name )
    {
        this.name = name;
    }

    public void setManager( FeatureManager manager )
    {
        this.manager = manager;
    }

    /**
     * Every collection attached to the same manager returns that manager, so they all share one
     * monitor; a detached collection locks on itself.
     */
    public Object getLock()
    {
        if( manager != null )
            return manager;

        return this;
    }

    public void setView( CacheHolder view )
    {
        this.view = view;
    }

    public String getName()
    {
        return name;
    }

    public void setHidden( boolean hidden )
    {
        this.hidden = hidden;
    }

    /**
     * A negative value turns tagging off; for example -1 sets null, while 3 makes insertFeature
     * put ".variation" = 3 on each feature.
     */
    public void setVariation( int v )
    {
        if( v < 0 )
            variation = null;
        else
            variation = new Integer( v );
    }

    public void setScaleRange( double min, double max )
    {
        minScale = min;
        maxScale = max;
    }

    public void addFeature( Feature feature )
    {
        synchronized( getLock() )
        {
            insertFeature( feature );
        }
    }

    /**
     * Does no locking of its own, so the caller must hold getLock(), as addFeature does.
     */
    public void insertFeature( Feature feature )
    {
        // A hidden collection drops the feature before the processor sees it and stores nothing.
        if( hidden )
            return;

        if( processor != null )
            processor.dispatch( feature );

        if( variation != null )
            feature.properties.setProperty( ".variation", variation );

        feature.name = name;

        featuresTree.put( feature.id, feature );

        NameCache list;
        // The cached list is reused only when the same type string object repeats; otherwise the
        // list is fetched from featuresByType, or created and stored there, and then becomes the
        // cached one.
        if( lastTypeIndex == null || feature.type != lastType )
        {
            list = (NameCache)featuresByType.get( feature.type );
            if( list == null )
            {
                list = new NameCache();
                featuresByType.put( feature.type, list );
            }

            lastType = feature.type;
            lastTypeIndex = list;
        }
        else
            list = lastTypeIndex;

        list.put( feature.id, feature );
    }

    public Feature getFeature( long id )
    {
        synchronized( getLock() )
        {
            return findFeature( id );
        }
    }

    public Feature findFeature( long id )
    {
        return (Feature)featuresTree.get( id );
    }

    /**
     * Does nothing when clearable is false. The last-type cache must be reset too, or the next
     * insert of that type would land in a list that featuresByType no longer holds.
     */
    public void clear()
    {
        if( clearable )
            synchronized( getLock() )
            {
                featuresTree.clear();
                featuresByType.clear();

                lastType = null;
                lastTypeIndex = null;
            }
    }

    /**
     * Setting a processor always allocates three new empty indexes, replacing any earlier ones;
     * setting null discards them.
     */
    public void setProcessor( HandlerChain processor )
    {
        this.processor = processor;

        if( processor == null )
        {
            pointIndex = null;
            lineIndex = null;
            polygonIndex = null;
        }
        else
        {
            pointIndex = new NameCache();
            lineIndex = new NameCache();
            polygonIndex = new NameCache();
        }
    }

    public boolean hasProcessor()
    {
        return processor != null;
    }

}
