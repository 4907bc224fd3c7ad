package com.galrodor.map.core.feature.load;

import com.galrodor.core.util.WildcardMatcher;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.d.a.f.chain.HandlerChain;
import com.galrodor.d.a.f.holder.CacheHolder;
import com.galrodor.d.a.feature.FeatureCollection;
import com.galrodor.d.a.feature.FeatureManager;
import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.EmptyProjection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base for feature sources: filters incoming load blocks by enabled flag, extent, ppu range, type
 * filters and the grid cache, and owns the collections that receive loaded features.
 */
public abstract class FeatureSource
{
  private FeatureManager handler = null;
                          // a handler managing the collections of features loaded
  protected CacheHolder styleSet = null;
                          // a style set to use with the collection; if this is null
                          // the style set will be taken from the handler
  protected String namePrefix = null;
                          // a prefix to use for the feature set name
  protected Vector listeners = new Vector();
                          // listeners for load events sent by this loader
  protected BoundingBox bounds = null;
  protected int zoomLevel = -1;
                          // the zoom level used for features created by this loader
  protected WildcardMatcher[] includeFilters = null;
                          // one of these must be matched
  protected WildcardMatcher[] excludeFilters = null;
                          // none of these may be matched
  protected double minPpu = 0.0;
                          // limits for pixel-per-unit values;
                          // requests with smaller or larger
                          // ppu values are not loaded
  protected double maxPpu = 0.0;
                          // limits for ppu values, see minPpu
  private boolean active = true;
  protected boolean hasExtent = false;
  protected boolean forceDefaultStyle = false;
                          // indicates that the whole style chain should be disabled
  protected boolean dirty = false;
  protected OpenHashtable cache = null;
                          // cache of the already loaded grid cells per feature class
  protected boolean loaded = false;
  protected FeatureCollection singleResult = null;
                          // if not null, all requests are collected in this feature
                          // collection instead of separate collections in: requestCache
  protected OpenHashtable requestCache = new OpenHashtable();
                          // requested collections stored by name
  protected String label = null;
  protected boolean enabled = true;
                          // true, if this feed is active
  private EmptyProjection extent = null;


  public FeatureSource()
  {
    this(null);
  }


  /**
   * Ppu limits start fully open, replacing the 0.0 field defaults.
   */
  public FeatureSource(String namePrefix)
  {
  	minPpu = -Double.MAX_VALUE;
    maxPpu = Double.MAX_VALUE;
    this.namePrefix = namePrefix;
  }

  public void setPpuRange(double minPpu, double maxPpu)
  {
    this.minPpu = minPpu;
    this.maxPpu = maxPpu;
  }

  protected FeatureCollection createRequest(String name)
  {
    String qualName = this.qualifyName(name);
    return new FeatureCollection(qualName);
  }

  protected String qualifyName(String name)
  {
    return this.namePrefix+"."+name;
  }

  /**
   * With singleResult set, every name maps to that one collection.
   */
  protected FeatureCollection findRequest(String name)
    throws Exception
  {
    if (this.singleResult==null)
    {
      return (FeatureCollection)this.requestCache.get(name);
    }
    else
    {
      return this.singleResult;
    }
  }


  /**
   * New collections are configured, given to the handler if there is one, and stored under the
   * unqualified name, so each name is created only once.
   */
  protected FeatureCollection getOrCreateRequest(String name)
    throws Exception
  {
    if (this.singleResult==null)
    {
      FeatureCollection req = this.findRequest(name);
      if (req==null)
      {
        req = this.createRequest(name);
        this.configureRequest(req);
        if (this.handler!=null) this.handler.addCollection(req);
        this.requestCache.put(name, req);
      }
      return req;
    }
    else
    {
      return this.singleResult;
    }
  }


  /**
   * An own styleSet takes precedence over the handler's view; with neither, no view is set.
   */
  protected void configureRequest(FeatureCollection req)
  {
    req.setVariation(this.zoomLevel);
    req.setScaleRange(this.minPpu, this.maxPpu);
    if (this.styleSet==null)
    {
      if (this.handler!=null) req.setView(this.handler.getView());
    }
    else req.setView(this.styleSet);

    if (this.forceDefaultStyle) req.setProcessor(HandlerChain.root);
  }


  /**
   * Overwrites the event's source with this loader; listeners are called synchronously in order.
   */
  protected void fireEvent(LoadEvent event)
  {
    event.source = this;
    for(int idx = 0; idx<this.listeners.size(); idx++)
    {
      LoadListener il = (LoadListener)(this.listeners.elementAt(idx));
      il.onLoadEvent(event);
    }
  }


  public abstract boolean matchesExtent(BoundingBox extents);

  /**
   * Returns null when there is nothing to load: source disabled, region outside the extent, ppu
   * ranges disjoint, no requests, or every request culled. Returns the same block when no request
   * changed, otherwise a new block holding only requests and level.
   */
  protected FeatureLoadBlock filterBlock(FeatureLoadBlock block)
  {
    if (!this.enabled) return null;
    // handle the trivial case with object IDs
    if (block.objectIds!=null) return block;

    // test the extent bounds
    BoundingBox ext = new BoundingBox();
    if (this.matchesExtent(ext))
    {
      // if we match these extents, we need to test against the bounds
      if (!block.region.intersects(ext)) return null;
    }

    // test the Ppu limits
    if (block.ppuHigh<this.minPpu) return null;
    if (block.ppuLow>this.maxPpu) return null;

    // test the contained individual features
    FeatureRequest[] org_requests = block.requests;
    if (org_requests!=null)
    {
      int count = 0;
      FeatureRequest[] new_requests = new FeatureRequest[org_requests.length];
      boolean changed = false;
      for(int idx = 0; idx<org_requests.length; idx++)
      {
        FeatureRequest orgreq = org_requests[idx];

        FeatureRequest nreq = this.filterFeature(orgreq);

        if (nreq!=null)
        {
          count++;
          if (nreq!=orgreq) changed = true;
        }
        new_requests[idx] = nreq;
      }

      if (count!=0)
      {
        if (count==org_requests.length)
        {
          if (changed)
          {
            FeatureLoadBlock res = new FeatureLoadBlock(new_requests);
            res.level = block.level;
            return res;
          }
          else
          {
            return block;
          }
        }
        else
        {
          // Compacts the surviving requests, keeping their order.
          FeatureRequest [] filtered_requests = new FeatureRequest[count];
          int mpos = 0;
          for(int idx = 0; idx<org_requests.length; idx++) if (new_requests[idx]!=null)
          {
            filtered_requests[mpos] = new_requests[idx];
            mpos++;
          }
          FeatureLoadBlock res = new FeatureLoadBlock(filtered_requests);
          res.level = block.level;
          return res;
        }
      }
      else
      {  // count==0
        return null;
      }
    }
    else
    {  // org_requests==null
      return null;
    }
  }


  /**
   * One grid per feature type; a null type is stored under "".
   */
  protected GridLevel getOrCreateEntry(String name)
  {
    if (this.cache==null) this.cache = new OpenHashtable();
    GridLevel entry = (GridLevel)(this.cache.get(name));
    if (entry==null)
    {
      entry = new GridLevel();
      this.cache.put(name, entry);
    }
    return entry;
  }


  /**
   * Without a cache only the ppu and type filters apply. With a cache, returns null when all
   * covered cells are already loaded, or a copy limited to the missing cells.
   */
  protected FeatureRequest filterFeature(FeatureRequest req)
  {
    if ((req.ppu<this.minPpu)||(req.ppu>this.maxPpu)) return null;
    if (!this.isAllowed(req.type)) return null;
    // Grid caching is active only when cache is non-null; neither this method nor cacheBlock
    // creates it.
    if (this.cache==null) return req;

    // need to check if the actual object is in the cache
    GridLevel gridLevel = this.getOrCreateEntry((req.type==null)?(""):(req.type));
    return gridLevel.cullFeature(req);
  }

  protected void cacheBlock(FeatureLoadBlock block)
  {
    if ((this.cache==null)||(block==null)) return;
    FeatureRequest[] reqs = block.requests;
    if (reqs==null) return;

    for(int i = 0; i<reqs.length; i++) this.cacheFeature(reqs[i]);
  }


  /**
   * Applies the same filters as filterFeature, so only requests that could have been loaded are
   * indexed.
   */
  protected void cacheFeature(FeatureRequest req)
  {
    if ((req.ppu<this.minPpu)||(req.ppu>this.maxPpu)) return;
    if (!this.isAllowed(req.type)) return;

    // need to check if the actual object is in the cache
    GridLevel gridLevel = this.getOrCreateEntry((req.type==null)?(""):(req.type));
    gridLevel.indexFeature(req);
  }


  /**
   * A null key always passes. An empty include array lets nothing pass.
   */
  protected boolean isAllowed(String key)
  {
    if (key==null) return true;

    if (this.includeFilters!=null)
    {  // include filters replace the exclude filters:
           // the key must match one of them
      for(int idx = 0; idx<this.includeFilters.length; idx++)
      {
        WildcardMatcher filter = this.includeFilters[idx];
        if (filter.matches(key)) return true;
      }
      return false;
    }

    if (this.excludeFilters!=null)
    {
      for(int idx = 0; idx<this.excludeFilters.length; idx++)
      {
        WildcardMatcher filter = this.excludeFilters[idx];
        if (filter.matches(key)) return false;
      }
    }

    return true;
  }

  /**
   * Resets the object cache used by this feature loader, so that all objects are
   * reloaded, and clears the requested collections
   */
  public void reset()
  {
    // A new table only when caching is on, so reset does not turn caching on. Collections are
    // emptied, not removed, and stay registered.
    if (this.cache!=null) this.cache = new OpenHashtable();
    for(Enumeration iter = this.requestCache.values(); iter.hasMoreElements();)
    {
      FeatureCollection freq = (FeatureCollection)(iter.nextElement());
      freq.clear();
    }
  }
}
