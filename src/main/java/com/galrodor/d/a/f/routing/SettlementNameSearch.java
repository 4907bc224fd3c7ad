/*
 * Finds settlements by name and pairs each with the regions that contain it. acceptRequest runs a
 * prefix name search and stores the name count; matches then walks the names in order through the
 * shared index. For each name it searches the containing regions, builds one candidate per region,
 * sorts the candidates by line2 and hands them out one per call from pending. Until acceptRequest
 * runs, count is 0 and matches returns false.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.feature.Feature;
import com.galrodor.d.a.f.result.Coordinate;
import com.galrodor.d.a.f.result.ResultProvider;
import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;

import java.util.Collections;
import java.util.LinkedList;

class SettlementNameSearch extends AbstractRouteRequest {
  final AddressSearch owner;

  private int index = 0;
  private int count = 0;

  LinkedList<AddressResult> pending = new LinkedList<AddressResult>();

  SettlementNameSearch(AddressSearch search) {
    super(search);
    this.owner = search;
  }

  public void reset() {
  }

  @Override
  public boolean matches(AddressResult result) {
    // Advances through settlement names until one yields at least one candidate or the names run
    // out; names with no containing region are skipped.
    while (pending.size() == 0 && index < count) {
      String cityEdge = MicroMapApi.getSearchNameValue(owner.settlementHandle, index);
      GeoFeature cityFeature = new GeoFeature(owner.mapHandle, owner.settlementHandle, index);

      // search for regions containing this settlement
      MicroMapApi.clearFilter(owner.polygonSet);
      // The polygon filter is limited to region type codes and to this settlement's name index.
      MicroMapApi.addFilterTypeCode(owner.polygonSet, AddressSearch.regionKeyFilter);
      MicroMapApi.setFilterNameIndex(owner.polygonSet, cityFeature.getMapId(), cityFeature.getTypeId(),
          cityFeature.getNameId());

      this.pending.clear();
      MicroMapApi.stopSearch(owner.pointHandle);
      if (MicroMapApi.beginSearch(owner.pointHandle, owner.polygonSet)) {
        do {
          long regionEdge = MicroMapApi.getSearchObjectId(owner.pointHandle);
          long regionMap = MicroMapApi.getSearchMapId(owner.pointHandle);
          // Packs the low 16 bits of the map id above the 32-bit object id; for example, map 3 and
          // edge 7 give 12884901895.
          long regionId = ((regionMap & 0xffff) << 32 | (regionEdge & 0xffffffffL));

          String regionKey = MicroMapApi.getSearchTypeCode(owner.pointHandle);
          int regionClass = owner.regionIndex(regionKey);

          // extract region names to get at the "Stadtname"
          MicroMapApi.getSearchPoint(owner.pointHandle, owner.coordA);
          double p0 = MicroMapApi.getPointX(owner.coordA);
          double p1 = MicroMapApi.getPointY(owner.coordA);
          Coordinate vicinity = new Coordinate(p0, p1);
          // Looks up region features near the region's point with a distance of 50000, to find a
          // city name that differs from the settlement's own.
          ResultProvider names = owner.find(AddressSearch.regionKeys, regionClass, vicinity, 50000);

          String regionName = null;
          Feature regionFeature;
          // Takes the first non-empty Stadtname property that differs from the settlement name;
          // features without one are skipped.
          while ((regionFeature = names.find(null)) != null) {
            Object city = regionFeature.properties.getProperty("Stadtname");
            if (city == null)
              continue;
            String name = city.toString();
            if (name.length() > 0 && !name.equals(cityEdge)) {
              regionName = name;
              break;
            }
          }

          AddressResult candidate = new AddressResult();
          candidate.fidCount = 1;
          candidate.fids = new long[] {
            regionId
          };
          candidate.kind = "settlement";
          candidate.line1 = cityEdge;

          String resultName = owner.getRecordText(regionMap);

          // line2 becomes the region name alone, the record text alone, or "region, record"; with
          // neither it stays null.
          if (regionName == null) {
            if (resultName != null)
              candidate.line2 = owner.getRecordText(regionMap);
          } else {
            candidate.line2 = regionName;
            if (resultName != null)
              candidate.line2 += ", " + owner.getRecordText(regionMap);
          }

          // The settlement feature is kept in tag so that later code can reach it.
          candidate.tag = cityFeature;
          this.pending.add(candidate);

        } while (MicroMapApi.nextSearch(owner.pointHandle));
      }

      index++;
      if (pending.size() > 0) {
        // Sorting puts null line2 first and then orders alphabetically. The break leaves the
        // remaining names for later calls.
        Collections.sort(this.pending, ResultNameComparator.INSTANCE);
        break;
      }
    }

    if (pending.size() == 0)
      return false;

    // Each call removes one candidate from the head of pending.
    AddressResult next = this.pending.removeFirst();
    result.copyFrom(next);
    return true;
  }

  @Override
  public boolean acceptRequest(SearchRequest request) {
    long queryTr0 = System.currentTimeMillis();
    if (!super.acceptRequest(request))
      return false;

    addRegions();

    String precompile = MicroMapApi.precompileName(request.value);
    String pattern;

    // An empty precompiled value falls back to a pattern for any three-letter start; otherwise the
    // value is anchored as a prefix with the suffix appended.
    if (precompile.length() <= 0)
      pattern = "^[a-zA-Z]{3}";
    else
      pattern = "^" + precompile + "<p1~0>";

    // The options form a pipe-separated list; max-different caps the distinct names at
    // request.maxNames, and types restricts the search to Stadtname.
    String options = "";
    options += "strategy=" + "PrecompiledUnique";
    options += "|shapes=" + "Point,Ring";
    options += "|separator=" + " +-,.:;/\\&$";
    options += "|max-different=" + request.maxNames;
    options += "|types=" + "Stadtname";

    MicroMapApi.stopSearch(owner.settlementHandle);
    MicroMapApi.getSearchNames(owner.settlementHandle, pattern, options);
    // index and count are reset for the new query, and the names are sorted before matches walks
    // them.
    index = 0;
    count = (int) MicroMapApi.getSearchNameSize(owner.settlementHandle);
    MicroMapApi.sortSearchNamesByPrecompiledName(owner.settlementHandle, count);

    MicroMapApi.setDatabaseGroups(owner.mapHandle, null);

    long queryTr1 = System.currentTimeMillis();

    return true;
  }
}
