/*
 * Map source that reads SMD files into one SmdFileLoader, created on the first load. It takes no
 * part in routing and answers lookups with NullLocationResult. getEngine3 exposes the loader for
 * display settings.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;
import com.galrodor.map.core.feature.load.FeatureSource;
import com.galrodor.d.a.f.route.SmdFileLoader;

import java.io.File;

public class SmdMapSource
	extends AbstractFileSource
{
	private SmdFileLoader reader = null;


	public SmdMapSource(String name)
	{
		super(name);
	}


	@Override
	public void clear()
	{
		// Only the reader is reset. super.clear is not called, so the loaded-file table and
		// getFileCount keep their entries.
		if (reader != null)
			reader.reset();
	}


	public FeatureSource getEngine3()
	{
		return reader;
	}


	@Override
	public PathSupplier lookup(RouteQuery request2)
	{
		return new NullLocationResult(this, request2);
	}


	@Override
	public PathSupplier lookupWith(RouteQuery request2, Attributes2 attr)
	{
		return new NullLocationResult(this, request2);
	}


	@Override
	public boolean accept(RoutingRequest request, RouteListener listener)
	{
		// Always returns false, so a CompositeSource passes the request on.
		return false;
	}


	@Override
	protected boolean loadFile(String path)
	{
		if (reader == null)
			reader = new SmdFileLoader(getName());
		// Any exception from the reader becomes false, which makes load log the file as not
		// openable.
		try
		{
			reader.loadFile(new File(path), false);
			return true;
		}
		catch (Exception exc)
		{
		}
		return false;
	}
}
