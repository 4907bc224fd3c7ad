package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.core.SerialTree;
import com.galrodor.d.a.c.resource.ResourceSource;
import com.galrodor.map.core.feature.load.FeatureLoadBlock;
import com.galrodor.map.core.feature.load.FeatureLoader;
import com.galrodor.geo.BoundingBox;

import java.util.Vector;

/**
 * Generic base class for EBMD processing elements.
 * 
 */
public abstract class MapSearchBase extends FeatureLoader
{
    // downstream chain
    protected SerialTree	        handler2				= null;
    protected ResourceSource        searchCriteria			= null;
    /**
     * Must be set before processBlock or matchesExtent runs, since both read its size with no null
     * check. Every element is used as a RouteCallback.
     */
    protected Vector				handlers				= null;

    // internal states
    boolean			 	initialized2		= false;

    /**
     * constructor.
     */
    public MapSearchBase()
    {
    }

    /**
     * constructor.
     */
    public MapSearchBase(String name)
    {
        super(name);
        this.hasExtent = true;
    }

    /**
     * Set the search criteria.
     */
    public void onEvent(ResourceSource t)
    {
        searchCriteria = t;
    }

    /**
     * Process a load request. The requests of the block are forwarded to all attached handlers.
     */
    @Override
    protected void processBlock(FeatureLoadBlock block) throws Exception
    {
        // without handlers nothing can be done
        int size = handlers.size();
        if (size == 0)
        {
            Log2.warning("no EBMD file available");
            return;
        }

        // distribute the requests to the listening handlers
        for (int i = 0; i < size; ++i)
        {
        	// cancel processing in case of abort and return leaving all requests open
        	if (isAborted())
        		return;
            
            // Abort is checked before each handler, so requests stay open for the handlers not yet
            // run.
            RouteCallback ha = (RouteCallback) handlers.elementAt(i);
            // An exception from one handler is logged and does not stop the others. Progress is
            // reported only for handlers that succeeded.
            try 
            {
                ha.onRouted(block.requests);
                reportStep();
                
            } catch (Exception ex)
            {
            	// attached handler failed, log it and go to the next one
                Log2.warning("ebmd handler " + ha + " failed to handle load requests (" + ex + ")");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return the extent of the data. 
     */
    @Override
    public boolean matchesExtent(BoundingBox extent)
    {
    	// collect the sum of all extents as seen by all handlers
    	extent.reset();
    	// One box is reused for every handler and the result is the union of all of them. true is
    	// returned even when there are no handlers.
    	BoundingBox a = new BoundingBox();
    	for(int i=0, size = handlers.size(); i<size; i++)
    	{
    		((RouteCallback) handlers.elementAt(i)).onLocated(a);
    		extent.unionWith(a);
    	}
    	
    	return true;
    }
}
