/*
 * The constructor sets the shared search handle's filter to the type groups and a sphere around x,
 * y, then starts the search on the road index. find then turns one hit per call into a Feature.
 * Both handles belong to the VicinityIndex, so a new lookup on the same index stops the search of
 * an earlier one.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.result.ResultProvider;
import com.galrodor.d.a.feature.Feature;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.properties.ArrayPropertyMap;

/**
 * Areas of the first given type groups within a distance of a position, one
 * feature per area with its names as properties (e.g. "Stadtname").
 */
class VicinityLookup implements ResultProvider {

  final VicinityIndex index;
  private boolean found;

  VicinityLookup(VicinityIndex index, String[] groups, int groupCount, double x, double y, double distance) {
    this.index = index;
    MicroMapApi.clearFilter(index.searchHandle);
    // Only the first groupCount groups are used, and never more than the array holds.
    for (int i = 0; i < groups.length && i < groupCount; i++)
      MicroMapApi.addFilterTypeCode(index.searchHandle, groups[i]);
    MicroMapApi.addFilterSphere(index.searchHandle, x, y, distance);
    MicroMapApi.stopSearch(index.roadIndex);
    found = MicroMapApi.beginSearch(index.roadIndex, index.searchHandle);
  }

  public Feature find(Object filter) {
    if (!found)
      return null;
    Feature feature = new Feature();
    feature.id = (MicroMapApi.getSearchMapId(index.roadIndex) & 0xffff) << 32
        | (MicroMapApi.getSearchObjectId(index.roadIndex) & 0xffffffffL);
    feature.type = MicroMapApi.getSearchTypeCode(index.roadIndex);
    ArrayPropertyMap names = new ArrayPropertyMap();
    long size = MicroMapApi.getSearchNameSize(index.roadIndex);
    for (long i = 0; i < size; i++)
      names.setProperty(MicroMapApi.getSearchNameType(index.roadIndex, i), MicroMapApi.getSearchNameValue(index.roadIndex, i));
    feature.properties = names;
    found = MicroMapApi.nextSearch(index.roadIndex);
    return feature;
  }
}
