package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.map.core.feature.load.FeatureLoadBlock;
import com.galrodor.geo.BoundingBox;
import com.galrodor.jni.MicroMap.Database2;
import com.galrodor.jni.MicroMap.GeoMapDirect;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Point2;

/**
 * Implements the search through the actual map.
 * 
 */
public class MapFileLoader extends MapSearchBase
{
    /** number of loaded maps */
    private int		loadedCount = 0;

    /** region geometry */
    private Point2	minPoint	= null;
    private Point2	maxPoint	= null;

    /** output projection name */
    private String	regionName	= null;

    protected Database2 mapHandle;

    public MapFileLoader()
    {
        // Default capacity is 5 * 2^20 = 5,242,880.
        this(null, 5 * (1 << 20));
    }
    
    public MapFileLoader(String name, int capacity)
    {
        super(name);
        this.hasExtent = true;
                
        // allocate resources
        mapHandle = MicroMapApi.newDatabase(capacity);
        // Both points are reused by every matchesExtent call.
        minPoint = MicroMapApi.newPoint();
        maxPoint = MicroMapApi.newPoint();
    }

    /**
     * Attach a map file to this loader.
     */
    public boolean loadMap(String path)
    {
        if (path == null)
            return false;
        // A negative result means the map was not loaded. Only successful loads are counted.
        if (MicroMapApi.loadDatabaseMap(mapHandle, path, null) < 0)
        {
            Log2.error("loading map '" + path + "' failed");
            return false;
        }
        ++loadedCount;
        return true;
    }

    /**
     * Reset the loader and unload all map files.
     */
    public void unload()
    {
        // Base state is reset before the files are unloaded.
        reset();
        
        // unload all registered files
        if (mapHandle != null)
            MicroMapApi.unloadAllDatabaseMaps(mapHandle);
        
        // reset counters
        loadedCount = 0;
    }

    /**
     * Return the number of loaded maps.
     */
    public int getLoadedCount()
    {
        return loadedCount;
    }

    /**
     * Process a load request. A block of feature ids associated to a load tile will be resolved through the loaded maps
     * and forwarded to subsequent handlers.
     */
    @Override
    protected void processBlock(FeatureLoadBlock block) throws Exception
    {
        // configure the projections
        MicroMapApi.setProjectionIn(null);
        // Projections are set on every call, so the output uses regionName as it is when this
        // block is processed.
        MicroMapApi.setProjectionOut(regionName);
        
        GeoMapDirect.handleRequests(this, mapHandle.nativePtr, block);
        
        // report progress
        reportStep();
    }

    /**
     * Return the extent of the data.
     */
    @Override
    public boolean matchesExtent(BoundingBox extent)
    {
        // identify region boundaries
        MicroMapApi.setProjectionIn(null);
        MicroMapApi.setProjectionOut(regionName);
        // The extent is reset first, so a failed bounding-box lookup leaves it empty and returns
        // false. Only the loaded maps are used here, not the handlers of the base class.
        extent.reset();
        if (MicroMapApi.getDatabaseBoundingBox(mapHandle, minPoint, maxPoint))
        {
            extent.include(MicroMapApi.getPointX(minPoint), MicroMapApi.getPointY(minPoint));
            extent.include(MicroMapApi.getPointX(maxPoint), MicroMapApi.getPointY(maxPoint));
            return true;
        }
        return false;
    }
}
