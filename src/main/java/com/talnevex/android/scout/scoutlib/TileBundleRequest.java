/*
 * Pairs a region list fragment with a tile bundle and a label. The owner is fixed, the bundle can
 * be replaced, and the label starts null until set.
 */
package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.map.MMTileBundle;

public class TileBundleRequest
{
	public TileBundleRequest(RegionListFragment owner, MMTileBundle bundle)
	{
		this.owner = owner;
		this.bundle = bundle;
	}
	
	final RegionListFragment owner;
	MMTileBundle bundle;
	String label;
}
