/*
 * Map source backed by a GuidanceRouter engine, which is created on the first file load and then
 * fed each map file. It answers text queries with GeocodeRequest objects and starts a RouteTask
 * for routing requests. toEngineRequest converts a RoutingRequest into RouteOptions for the
 * engine. The queryEnabled and routingEnabled flags let an owner such as MapSourceCollection keep
 * a source for display only.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;
import com.galrodor.log.Log2;
import com.galrodor.map.core.feature.load.FeatureSource;
import com.galrodor.d.a.f.guidance.Instruction;
import com.galrodor.d.a.f.guidance.RouteOptions;
import com.galrodor.d.a.f.routing.GuidanceRouter;

public class MicroMapSource
	extends AbstractFileSource
{
	/**
	 * Default engine size; the constructor argument replaces it.
	 */
	private int maxSize = 2 * 1024 * 1024;

	/**
	 * Stays null until loadFile runs; getEngine2 exposes it.
	 */
	GuidanceRouter  engine = null;
	private Instruction     loader = new Instruction();
	protected boolean       queryEnabled = true;
	protected boolean       routingEnabled = true;


	public MicroMapSource(String name, int maxBytes)
	{
		super(name);
		maxSize = maxBytes;
	}


	/**
	 * Each vehicle maps to a numeric mode: FEET gives 1, BICYCLE gives 2, and CAR falls to default
	 * and gives 4. CUSTOM passes the name in modeName and leaves mode as RouteOptions set it.
	 */
	final RouteOptions toEngineRequest(RoutingRequest req)
	{
		final RouteOptions encore = new RouteOptions();
		encore.rawConfig   = req.getLanguage();
		encore.modeName = null;

		switch (req.getVehicle())
		{
			case BICYCLE:
				encore.mode    = 2;
				break;

			case FEET:
				encore.mode    = 1;
				break;

			case CUSTOM:
				encore.modeName = req.getCustomVehicle();
				break;

			default:
				encore.mode    = 4;
		}

		// optimization
		encore.optimizationName = null;
		switch(req.getOptimization())
		{
			case SHORTEST:
				encore.optimization = 1;
				break;

			case INDOOR:
				encore.optimization = 4;
				break;

			// There is no break here, so CUSTOM stores the name and then runs default, which sets
			// optimization to 2 as well.
			case CUSTOM:
				encore.optimizationName = req.getCustomOptimization();

			default:
				encore.optimization = 2;
		}

		// bit 0 set means: avoid ferries
		if (req.isFerries())
			encore.maxDetour &= ~1;
		else
			encore.maxDetour |= 1;
		// Guidance language and region are fixed here; the request's language goes to rawConfig
		// instead.
		encore.guidanceLanguage   = "de";
		encore.guidanceRegion     = "DE";

		return encore;
	}


	@Override
	public void clear()
	{
		// The engine is unloaded but kept, so the next loadFile reuses it.
		if (engine != null)
			engine.unload();

		super.clear();
	}


	public FeatureSource getEngine2()
	{
		return engine;
	}


	@Override
	public PathSupplier lookup(RouteQuery query)
	{
		// Returns null when queries are disabled; ChainedResultIterator treats that as an empty
		// source.
		if (queryEnabled)
			return new GeocodeRequest(this, query);
		return null;
	}


	@Override
	public PathSupplier lookupWith(RouteQuery query, Attributes2 attr)
	{
		if (queryEnabled)
			return new GeocodeRequest(this, query, attr);
		return null;
	}


	@Override
	public boolean accept(RoutingRequest request, RouteListener listener)
	{
		if (routingEnabled)
		{
			Log2.info("routing request: " + request.toString());
			// Routing runs in the task, so true means only that the request was taken, not that a
			// route was found.
			new RouteTask(this, request, listener).execute();
			return true;
		}
		return false;
	}


	@Override
	public void load(String directory, String pattern, boolean deep)
	{
		super.load(directory, pattern, deep);
		// After the files from this call are loaded, the engine gets the resource list, including
		// the directory just registered.
		if (engine != null)
			engine.applyProfile(getEngine());
	}


	@Override
	protected boolean loadFile(String path)
	{
		// The engine is created even if this first map fails to load, so getEngine2 can be
		// non-null while no files are counted.
		if (engine == null)
			engine = new GuidanceRouter(getName(), maxSize);
		if (engine.loadMap(path))
			return true;
		return false;
	}
}
