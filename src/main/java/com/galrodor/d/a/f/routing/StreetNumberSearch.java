package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.d.a.b.geometry.Point2;
import com.galrodor.d.a.b.geometry.Shape;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.map.engine.util.collection.NameCache;
import com.galrodor.jni.MicroMap.Filter;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Search;

import java.util.LinkedList;

/**
 * Street number search. In addition to the street name, this object requires to receive a reference to the street.
 * 
 */
class StreetNumberSearch extends AbstractRouteRequest
{
    /** reference to handler */
    final AddressSearch	owner3;

    /** current position in search result */
    private int			position	= 0;
    /** size of search result for current request */
    private int			count		= 0;

    /** search structure */
    private Search		resultHandle	= null;

    /**
     * feature cache
     * <p>
     * Stores the point of each candidate under the identifier generated for it.
     * </p>
     */
    NameCache		featureCache	= new NameCache();

    /**
     * constructor
     */
    StreetNumberSearch(AddressSearch parent)
    {
        super(parent);
        owner3 = parent;
    }

    /**
     * collects the candidates and adds every candidate that was not rejected to the search result.
     */
    private void publishResults()
    {
        // fetch results
        LinkedList<StreetCandidate> candidates = new LinkedList<StreetCandidate>();
        collectCandidates(candidates);
        int nCandidates = candidates.size();

        // final results
        for (int i = 0; i < nCandidates; i++)
        {
            StreetCandidate pCandidate = (StreetCandidate) candidates.get(i);
            // Candidates with a negative distance were rejected during collection.
            if (pCandidate.distance < 0.)
                continue;

            MicroMapApi.addSearchNameByIds(resultHandle, pCandidate.typeIndex, pCandidate.valueIndex, pCandidate.nameIndex, pCandidate.typeIndex, pCandidate.featureId, pCandidate.subtypeIndex);
        }

        // reset the database groups
        MicroMapApi.setDatabaseGroups(owner3.mapHandle, null);
    }

    /**
     *             collects pre-computed results.
     */
    private void collectCandidates(LinkedList<StreetCandidate> results)
    {
        // Generated ids restart at 0 for every collection, so points cached by an earlier one must
        // be dropped.
        featureCache.clear();

        // fail if we don't have selectors to work with
        if (request.selectors == null)
        {
            return;
        }

        // assigned ids
        long nextFeatureId = 0;

        // scan take streets 
        for (int i = 0; i < request.selectors.length; ++i)
        {
            AddressResult pResult = request.selectors[i];

            // process all streets
            if (!pResult.kind.equals("street"))
            {
                continue;
            }

            // build an index to find the street
            String streetName = MicroMapApi.precompileName(pResult.line1);
            // Created only once a street selector is seen. Without one, resultHandle stays null
            // and acceptRequest returns false.
            if (resultHandle == null)
                resultHandle = MicroMapApi.newSearch(owner3.mapHandle, MicroMapApi.searchNames);

            // iterate over all street IDs associated to this result
            for (int s = 0; s < pResult.fidCount; ++s)
            {
                // extract features ID from archived ID scheme
                int id = (int) (pResult.fids[s] & 0xffffffffL);
                // This is the inverse of GeoFeature.packFeatureId: the low 32 bits are the street
                // id and bits 32-47 the map id. The shape bits are dropped. Example:
                // 0x0002000300000005 gives map 3, id 5.
                int map = (int) ((pResult.fids[s] >> 32) & 0xffff);

                // search for feature by map ID and street ID in the database
                MicroMapApi.stopSearch(owner3.streetNameHandle);
                MicroMapApi.goToSearchId(owner3.streetNameHandle, map, id);
                // An id that does not resolve is logged and skipped. The remaining ids of the
                // selector are still processed.
                if (!MicroMapApi.isSearchValid(owner3.streetNameHandle))
                {
                    Log2.error("invalid street id [" + map + ":" + id + "]");
                    continue;
                }

                // we accumulate unprocessed results into a local list
                LinkedList<StreetCandidate> temp = new LinkedList<StreetCandidate>();

                // now look for house numbers
                MicroMapApi.getSearchBoundingBox(owner3.streetNameHandle, owner3.coordA, owner3.coordB);
                double minX = MicroMapApi.getPointX(owner3.coordA);
                double minY = MicroMapApi.getPointY(owner3.coordA);
                double maxX = MicroMapApi.getPointX(owner3.coordB);
                double maxY = MicroMapApi.getPointY(owner3.coordB);

                // extend the bounding box by about 50 meters
                double deltaX = 0.00044966016774644586 / Math.cos(minY * Math.PI / 180);
                // The margin is in degrees. For longitude it is divided by cos(latitude) to cover
                // the same ground distance, using the latitude of the lower edge. At 60° latitude
                // cos is 0.5, so deltaX is about 0.0009 instead of 0.00045.
                minX -= deltaX;
                maxX += deltaX;
                minY -= 0.00044966016774644586;
                maxY += 0.00044966016774644586;

                // houses
                MicroMapApi.clearFilter(owner3.scratchSet);
                MicroMapApi.addFilterBoundingBox(owner3.scratchSet, minX, minY, maxX, maxY);
                // Each search handle is stopped before it is restarted with a new filter.
                MicroMapApi.stopSearch(owner3.pointHandle);
                if (MicroMapApi.beginSearch(owner3.pointHandle, owner3.scratchSet)) do
                {
                    // get candidate position
                    MicroMapApi.getSearchPoint(owner3.pointHandle, owner3.coordA);
                    double x = MicroMapApi.getPointX(owner3.coordA);
                    double y = MicroMapApi.getPointY(owner3.coordA);

                    // check distance to street segment (this check is very slow, take care to reject as early as
                    // possible)
                    double dist = MicroMapApi.getSearchNearestPoint(owner3.streetNameHandle, x, y, owner3.coordB);
                    // The box is only a coarse prefilter. This test keeps only points within 50 of
                    // the street itself.
                    if (dist > 50.0)
                    {
                        continue;
                    }

                    // check streetname, if present
                    String value = MicroMapApi.getSearchName(owner3.pointHandle, "Strassenname");
                    boolean fRericMatch = true;
                    if (value != null)
                    {
                        value = MicroMapApi.precompileName(value);
                        // A point tagged with a different street name is dropped. A point with no
                        // street name stays a candidate but can still be rejected by the POI pass.
                        if (!value.equals(streetName))
                            continue;

                        // a candidate with a matching street name is never rejected later on
                        fRericMatch = false;
                    }

                    // find node name index
                    int nameIndex = -1;
                    // The first attribute name found on the object wins. Objects with none of
                    // these attributes are skipped.
                    for (int at = 0; nameIndex < 0 && at < AddressSearch.attributeNames.length; nameIndex = MicroMapApi.getSearchNameFieldIndex(owner3.pointHandle, AddressSearch.attributeNames[at]), ++at)
                        ;
                    if (nameIndex < 0)
                        continue;

                    // return as candidate
                    StreetCandidate pc = 
                        new StreetCandidate(this);
                    pc.lng = x;
                    pc.lat = y;
                    // Map id and object id are stored in typeIndex and subtypeIndex, and
                    // publishResults passes them on in that form.
                    pc.typeIndex = (int) MicroMapApi.getSearchMapId(owner3.pointHandle);
                    pc.subtypeIndex = (int) MicroMapApi.getSearchObjectId(owner3.pointHandle);
                    pc.nameIndex = (int) MicroMapApi.getSearchNameValueIndex(owner3.pointHandle, nameIndex);
                    pc.valueIndex = (int) MicroMapApi.getSearchNameTypeIndex(owner3.pointHandle, nameIndex);
                    pc.distance = dist;
                    pc.matches = fRericMatch;
                    // Point candidates keep featureId -1, so they get no generated id and no
                    // cached point.
                    temp.add(pc);
                } while (MicroMapApi.nextSearch(owner3.pointHandle));

                // objects with a house number, too
                Filter aFilter = MicroMapApi.newFilter();
                MicroMapApi.addFilterBoundingBox(aFilter, minX, minY, maxX, maxY);
                MicroMapApi.stopSearch(owner3.postalCodeHandle);
                // Only objects tagged with a house number become candidates.
                if (MicroMapApi.beginSearch(owner3.postalCodeHandle, aFilter)) do
                {
                    // only objects that carry a house number
                    if (MicroMapApi.getSearchName(owner3.postalCodeHandle, "Hausnummer") == null)
                        continue;

                    // get candidate position
                    MicroMapApi.getSearchPoint(owner3.postalCodeHandle, owner3.coordA);
                    double x = MicroMapApi.getPointX(owner3.coordA);
                    double y = MicroMapApi.getPointY(owner3.coordA);

                    double dist = MicroMapApi.getSearchNearestPoint(owner3.streetNameHandle, x, y, owner3.coordB);
                    if (dist > 50.0)
                        continue;

                    String value = MicroMapApi.getSearchName(owner3.postalCodeHandle, "Strassenname");
                    boolean fRericMatch = true;
                    if (value != null)
                    {
                        value = MicroMapApi.precompileName(value);
                        if (!value.equals(streetName))
                            continue;

                        // a candidate with a matching street name is never rejected later on
                        fRericMatch = false;
                    }

                    // find node name index
                    int nameIndex = -1;
                    for (int at = 0; nameIndex < 0 && at < AddressSearch.attributeNames.length; nameIndex = MicroMapApi.getSearchNameFieldIndex(owner3.postalCodeHandle, AddressSearch.attributeNames[at]), ++at)
                        ;
                    if (nameIndex < 0)
                        continue;

                    // return as candidate
                    StreetCandidate pc = 
                        new StreetCandidate(this);
                    pc.lng = x;
                    pc.lat = y;
                    pc.typeIndex = (int) MicroMapApi.getSearchMapId(owner3.postalCodeHandle);
                    pc.subtypeIndex = (int) MicroMapApi.getSearchObjectId(owner3.postalCodeHandle);
                    pc.nameIndex = (int) MicroMapApi.getSearchNameValueIndex(owner3.postalCodeHandle, nameIndex);
                    pc.valueIndex = (int) MicroMapApi.getSearchNameTypeIndex(owner3.postalCodeHandle, nameIndex);
                    pc.distance = dist;
                    pc.matches = fRericMatch;
                    pc.featureId = -2; // marks a candidate that needs a generated id
                    temp.add(pc);
                } while (MicroMapApi.nextSearch(owner3.postalCodeHandle));
                MicroMapApi.freeFilter(aFilter);

                // reject candidates that are nearer to an object of the filtered type than to the street
                MicroMapApi.clearFilter(owner3.resultSet);
                // The same box, restricted to AddressSearch.streetTypeFilter, is reused below for
                // the nearby-street pass.
                MicroMapApi.addFilterBoundingBox(owner3.resultSet, minX, minY, maxX, maxY);
                MicroMapApi.addFilterTypeCode(owner3.resultSet, AddressSearch.streetTypeFilter);
                MicroMapApi.stopSearch(owner3.poiHandle);
                if (MicroMapApi.beginSearch(owner3.poiHandle, owner3.resultSet)) do
                {
                    // check all candidates against this POI
                    int csize = temp.size();
                    for (int ci = 0; ci < csize; ci++)
                    {
                        StreetCandidate pc = (StreetCandidate) temp.get(ci);
                        if (!pc.matches)
                            continue;
                        // This also skips candidates already rejected by an earlier object.
                        if (!(pc.distance >= 0.0))
                            continue;

                        double dist = MicroMapApi.getSearchNearestPoint(owner3.poiHandle, pc.lng, pc.lat, owner3.coordA);
                        // A candidate nearer to another object of that type than to the searched
                        // street is dropped.
                        if (dist < pc.distance)
                            pc.distance = -1.0; // to be ignored
                    }
                } while (MicroMapApi.nextSearch(owner3.poiHandle));
                // Set after the POI pass, so it affects only the following street search on this
                // filter.
                MicroMapApi.setFilterEdgeIterationMode(owner3.resultSet, MicroMapApi.edgeIterationAll);

                // and finally other streets whose start node is close to this street
                MicroMapApi.stopSearch(owner3.featureHandle);
                // street names already collected
                OpenHashtable nearStreet = new OpenHashtable();
                // nearStreet keeps at most one candidate per street name for each street id.
                if (MicroMapApi.beginSearch(owner3.featureHandle, owner3.resultSet)) do
                {
                    int nameIndex = MicroMapApi.getSearchNameFieldIndex(owner3.featureHandle, "Strassenname");
                    if (nameIndex < 0)
                        continue;

                    // skip unnamed streets, the searched street itself and names already collected
                    String ex = MicroMapApi.getSearchNameValue(owner3.featureHandle, nameIndex);
                    if (ex == null)
                        continue;
                    // Compared with the raw line1, not the precompiled name.
                    if (ex.equals(pResult.line1))
                        continue;
                    if (nearStreet.get(ex) != null)
                        continue;

                    // get start node to return as candidate
                    MicroMapApi.getSearchStartNode(owner3.featureHandle, owner3.coordA);
                    double x = MicroMapApi.getPointX(owner3.coordA);
                    double y = MicroMapApi.getPointY(owner3.coordA);

                    // check distance to street segment (this check is very slow,
                    // take care to reject as early as possible)
                    double dist = MicroMapApi.getSearchNearestPoint(owner3.streetNameHandle, x, y, owner3.coordB);
                    // Only start nodes within 10 of the searched street count, tighter than the 50
                    // used for house points.
                    if (dist > 10.0)
                        continue;

                    // remember this street name
                    nearStreet.put(ex, ex);

                    // return as candidate
                    StreetCandidate pc = 
                        new StreetCandidate(this);
                    pc.lng = x;
                    pc.lat = y;
                    pc.typeIndex = (int) MicroMapApi.getSearchMapId(owner3.featureHandle);
                    pc.subtypeIndex = (int) MicroMapApi.getSearchObjectId(owner3.featureHandle);
                    pc.nameIndex = (int) MicroMapApi.getSearchNameValueIndex(owner3.featureHandle, nameIndex);
                    pc.valueIndex = (int) MicroMapApi.getSearchNameTypeIndex(owner3.featureHandle, nameIndex);
                    pc.distance = dist;
                    pc.matches = false;
                    pc.featureId = -2; // marks a candidate that needs a generated id
                    temp.add(pc);
                }
                while (MicroMapApi.nextSearch(owner3.featureHandle));

                // collect all results after testing for second reject conditions
                int csize = temp.size();
                for (int ci = 0; ci < csize; ++ci)
                {
                    // skip rejected candidates
                    StreetCandidate pc = (StreetCandidate) temp.get(ci);
                    if (pc.distance < 0.0)
                        continue;

                    // is this candidate already in the list ?
                    Boolean fAlreadyIncluded = false;
                    // Duplicates are matched by exact coordinates and nameIndex against all
                    // results so far, including those of earlier street ids. The first one is
                    // kept.
                    int rsize = results.size();
                    for (int ri = 0; ri < rsize; ri++)
                    {
                        StreetCandidate pr = (StreetCandidate) results.get(ri);
                        if (pc.lng != pr.lng || pc.lat != pr.lat)
                            continue;
                        if (pc.nameIndex != pr.nameIndex)
                            continue;
                        fAlreadyIncluded = true;
                        break;
                    }

                    // if not yet listed, add entry and feature
                    if (!fAlreadyIncluded)
                    {
                        Point2 ap = new Point2(pc.lng, pc.lat);

                        // Only candidates marked -2 take an id from the running counter and have
                        // their point cached under it. These ids are unique within one collection.
                        if (pc.featureId == -2)
                        {
                            // assign a generated id
                            pc.featureId = nextFeatureId;

                            // cache the point under the generated id
                            featureCache.put(nextFeatureId, ap);
                            nextFeatureId++;
                        }

                        // add to result list
                        results.add(pc);
                    }
                }
            }
        }
    }

    /**
     * release handles and clear the feature cache.
     */
    public void close()
    {
        // sanity
        if (resultHandle != null)
        {
            // With the handle freed, the next acceptRequest collects the candidates again.
            MicroMapApi.freeSearch(resultHandle);
            resultHandle = null;
        }

        featureCache.clear();
    }

    /**
     * fill mark structure with data from the next match. If a point was cached for the match, it is attached as the
     * tag of the mark.
     */
    @Override
    public boolean matches(AddressResult a)
    {
        // sanity
        if (position >= count)
            return false;

        // read candidate
        String name = MicroMapApi.getSearchNameValue(resultHandle, position);
        long nameIndex = MicroMapApi.getSearchNameValueIndex(resultHandle, position);
        long typeIndex = MicroMapApi.getSearchNameTypeIndex(resultHandle, position);
        long map = MicroMapApi.getSearchNameMapIndex(resultHandle, position);

        // fill in result
        a.line2 = null;
        a.fidCount = 1;
        // Same layout as GeoFeature.packFeatureId without the shape bits: map in bits 32-47,
        // nameIndex in bits 0-31.
        a.fids = new long[1];
        a.fids[0] = 0;
        a.fids[0] |= ((map & 0xffffL) << 32);
        a.fids[0] |= ((long) nameIndex) & 0xffffffffL;

        a.kind = "number";
        a.line1 = name;

        // tag reference to shape in tag
        Shape shape = (Shape) featureCache.get(typeIndex);
        // The tag is set only when the cache holds an entry for this key. Otherwise the previous
        // tag of a is kept.
        if (shape != null)
            a.tag = shape;

        ++position;
        return true;
    }

    /**
     * Accept the request, check if we understand the request and pre-query the information.
     */
    @Override
    public boolean acceptRequest(SearchRequest request)
    {
        long now = System.currentTimeMillis();

        // if we accept the request criteria
        if (!super.acceptRequest(request))
            return false;

        // the candidates are collected only once, later requests reuse them
        if (resultHandle == null)
        {
            // collect the house number candidates
            publishResults();
            
            // remove doublets
            MicroMapApi.removeSearchNamesDoubleIds(resultHandle);
        }
        // Without any street selector no search handle was created, so the request is refused.
        // resultHandle stays null, so a later call tries the collection again.
        if (resultHandle == null)
            return false;

        // filter the collected names by the requested term
        String criteria = MicroMapApi.precompileName(request.value) + "<p1~0>";
        // Each request filters the same collected names anew, and position restarts so matches
        // walks the filtered list from its start.
        count = (int) MicroMapApi.filterSearchNames(resultHandle, criteria);
        MicroMapApi.sortSearchNamesByPrecompiledName(resultHandle, count);
        position = 0;

        // we are - essentially - done
        now = System.currentTimeMillis();
        return true;
    }
}
