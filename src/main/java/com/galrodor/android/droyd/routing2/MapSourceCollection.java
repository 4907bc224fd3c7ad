/*
 * Builds the standard set of four map sources from one directory and registers those that found
 * files. loadAll clears them, then loads the detailed SMD files, the SMD world files, the overview
 * micro map and the detailed micro maps. When an overview exists, it splits the display scale
 * between overview and detail at a ppu of 100.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.map.core.feature.load.FeatureSource;
import com.galrodor.d.a.f.routing.MapSearchBase;

public class MapSourceCollection
	extends CompositeSource
{
	/**
	 * Each micro source gets 1024*1024 bytes instead of MicroMapSource's default.
	 */
	private MicroMapSource microDetail   = new MicroMapSource("MicroMapDetail",   1024 * 1024);
	private MicroMapSource microOverview = new MicroMapSource("MicroMapOverview", 1024 * 1024);
	private SmdMapSource    smdDetail   = new SmdMapSource("SMDDetail");
	private SmdMapSource    smdOverview = new SmdMapSource("SMDOverview");
	private String          directory = null;


	public MapSourceCollection(String name, String directory)
	{
		super(name);
		this.directory = directory;
		loadAll();
	}


	public void loadAll()
	{
		smdDetail.clear();
		smdOverview.clear();
		microDetail.clear();
		microOverview.clear();

		// detailed SMD maps
		smdDetail.load(directory, "*.smd&!*World*.smd", true);
		if (smdDetail.getFileCount() > 0)
			addSource(smdDetail);

		boolean haveOverview = false;

		// SMD world maps
		smdOverview.load(directory, "*World*Road*City*.smd", true);
		// The second World load below skips files already loaded by this one, because tryLoad
		// tracks paths.
		if (smdOverview.getFileCount() > 0)
			haveOverview = true;

		smdOverview.load(directory, "*World*.smd", true);
		if (smdOverview.getFileCount() > 0)
		{
			addSource(smdOverview);

			FeatureSource base = smdOverview.getEngine3();
			base.setPpuRange(0, 100);
		}

		// micro map overview, used for display only
		microOverview.load(directory, "*OVERVIEW.ebmd", true);
		microOverview.queryEnabled   = false;
		microOverview.routingEnabled = false;
		// getEngine2 stays null until a file load was attempted, so setPpuRange runs only after
		// that. A non-null engine may still hold no map, hence the file count check.
		MapSearchBase base = (MapSearchBase)microOverview.getEngine2();
		if (base != null)
		{
			base.setPpuRange(0, 100);
			if (microOverview.getFileCount() > 0)
			{
				addSource(microOverview);
				haveOverview = true;
			}
		}

		// detailed micro maps
		microDetail.load(directory, "*.ebmd&!*OVERVIEW.ebmd", true);
		microDetail.load(directory, "*.umap", true);
		base = (MapSearchBase)microDetail.getEngine2();
		if (base != null)
		{
			// With an overview present, the detail engine covers ppu 100 and up and the overview
			// covers 0 to 100. Without an overview, the detail range is left as the engine sets
			// it.
			if (haveOverview)
				base.setPpuRange(100, Double.MAX_VALUE);
			if (microDetail.getFileCount() > 0)
				addSource(microDetail);
		}
	}
}
