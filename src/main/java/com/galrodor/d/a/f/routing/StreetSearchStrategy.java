/*
 * Builds the list of street names that lie inside the areas of the settlements already chosen in
 * the request, then narrows it by the typed text and returns the hits one at a time. acceptRequest
 * runs scanSettlements only while streetHandle is null, so the collected name list is reused for
 * later keystrokes until reset frees it. For each settlement, scanSettlements turns area points,
 * area objects and district bounding boxes into spheres and boxes on the owner's resultSet, then
 * adds all street names found there to streetHandle. matches walks the sorted name list, merging
 * streets of the same name into groups and narrowing ambiguous groups to the chosen settlements.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Search;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

//
// Liste der passenden Strassen ermitteln
//
class StreetSearchStrategy extends AbstractRouteRequest
{
    /**
     * Holds the shared native handles and filters; the matches and helpers here read and reset
     * them on every use.
     */
    final AddressSearch owner2;
    /**
     * index is the read cursor into the filtered and sorted names of streetHandle, and count is
     * the number of names left by the last filter.
     */
    private int index=0;
    private int count=0;
    /**
     * Owned by this object: created lazily in scanSettlements and freed only by reset.
     */
    private Search streetHandle=null;
    /**
     * Holds a group of same-named streets waiting to be returned; while it is not empty, matches
     * serves from it before it reads more names.
     */
    private LinkedList<GeoFeature> candidates=new LinkedList<GeoFeature>();
    /**
     * Receives the object ids of one settlement; its length of 10 also decides whether applyPoints
     * is tried first.
     */
    private long[] pointBuffer=new long[10];
    /**
     * Set per group in matches and read when a group is returned, so it refers to the group most
     * recently built.
     */
    boolean ambiguous=false;

    StreetSearchStrategy(AddressSearch owner)
    {
        super(owner);
        this.owner2=owner;
    }

    /**
     * The loop starts from `break` when a settlement yields no area, so settlements after it are
     * not scanned. streetHandle has already been created by then, so acceptRequest still accepts
     * with whatever names were collected.
     */
    private void scanSettlements()
    {
        // Liste der Kreisgebiete in der Suche anlegen
        addRegions();

        // Polygone des Ortes finden und damit die Suche der Strassennamen begrenzen
        for (int i=0;i<request.selectors.length;i++)
        {
            AddressResult e=request.selectors[i];
            if (e.kind.equals("settlement"))
            {
                GeoFeature g=(GeoFeature)e.tag;
                boolean found=false;
                // resultSet is rebuilt for each settlement, so each street scan covers only that
                // settlement's areas, while streetHandle keeps collecting names across
                // settlements.
                MicroMapApi.clearFilter(owner2.resultSet);
                MicroMapApi.addFilterTypeCode(owner2.resultSet,AddressSearch.streetTypeFilter);
                MicroMapApi.clearFilter(owner2.polygonSet);
                MicroMapApi.addFilterTypeCode(owner2.polygonSet,AddressSearch.regionKeyFilter);
                // The area and district filters are both narrowed to the settlement's own map,
                // type and name ids.
                MicroMapApi.setFilterNameIndex(owner2.polygonSet,g.getMapId(),g.getTypeId(),g.getNameId());

                MicroMapApi.clearFilter(owner2.rectangleSet);
                MicroMapApi.addFilterTypeCode(owner2.rectangleSet,AddressSearch.districtFilter);
                MicroMapApi.setFilterNameIndex(owner2.rectangleSet,g.getMapId(),g.getTypeId(),g.getNameId());

                // Punkte des Ortes nur verwenden, wenn sie in den Puffer passen
                int numberOfMainObjects=MicroMapApi.getDatabaseObjectNum(owner2.mapHandle,g.getMapId(),g.getTypeId(),g.getNameId());

                // Statt Polygon der Ortsbegrenzung kann es auch Punkt-Objekte mit Radius geben
                // -oder dies zusaetzlich...
                found=numberOfMainObjects<pointBuffer.length && applyPoints(g);
                if (!found) found=applyAreas();
                boolean found2=found ? found:applyPoints(g);

                // Bounding boxes are always added, so a settlement with only district objects
                // still counts as found.
                boolean found3=applyRectangles();

                if (found2) found=found2;
                if (found3) found=found3;

                // The handle is created even when this settlement has no area.
                if (streetHandle==null) streetHandle=MicroMapApi.newSearch(owner2.mapHandle,MicroMapApi.searchNames);
                if (!found) break;
                MicroMapApi.stopSearch(owner2.streetNameHandle);

                // The search is stopped first so that beginSearch starts a new pass over resultSet
                // instead of continuing an earlier one.
                if (MicroMapApi.beginSearch(owner2.streetNameHandle,owner2.resultSet))
                {
                    do
                    {
                        int index=MicroMapApi.getSearchNameFieldIndex(owner2.streetNameHandle,"Strassenname");

                        // alle Strassen werden unsortiert aufgenommen
                        // dann werden sie intern gefiltert
                        if (index>=0)
                        {
                            // Only rows that have a "Strassenname" field are added; acceptRequest
                            // filters and sorts these names later.
                            MicroMapApi.addSearchNameAndFeatureId(streetHandle,owner2.streetNameHandle,index);
                        }
                    }
                    while(MicroMapApi.nextSearch(owner2.streetNameHandle));
                }
                // Suchbegrenzung wieder rausnehmen...
                MicroMapApi.setDatabaseGroups(owner2.mapHandle,null);
            }
        }
    }

    /**
     * Packs the name value index into the feature id and appends the feature to candidates; the
     * caller is responsible for advancing index.
     */
    GeoFeature addCandidate(Search handle,int index)
    {
        GeoFeature g=new GeoFeature(owner2.mapHandle,handle,index);
        g.setFeatureId(g.packFeatureId(MicroMapApi.getSearchNameValueIndex(handle,index)));
        candidates.add(g);
        return g;
    }

    /**
     * Fills match with the next hit and returns true, or returns false once index reaches count.
     * Neighbouring names that are equal are first collected into candidates, and the loop then
     * runs again to serve them from the group branch.
     */
    @Override
    public boolean matches(final AddressResult match)
    {
        while(true)
        {
            if (candidates.size()==0)
            {
                if (index>=count) return false;
                String name=MicroMapApi.getSearchNameValue(streetHandle,index);
                // Relies on the sort in acceptRequest putting equal names next to each other; at
                // the last name the comparison is with null, so a single street is returned.
                if (name.equals(index+1>=count ? null:MicroMapApi.getSearchNameValue(streetHandle,index+1)))
                {
                    // Gleichnamige Strassen sammeln
                    addCandidate(streetHandle,index);
                    addCandidate(streetHandle,index+1);
                    index+=2;
                    while(index<count && name.equals(MicroMapApi.getSearchNameValue(streetHandle,index)))
                    {
                        addCandidate(streetHandle,index);
                        index++;
                    }
                    // Sorting makes NameComparator-equal entries adjacent, which the group branch
                    // needs in order to merge them.
                    Collections.sort(candidates,NameComparator.INSTANCE);

                    // Mehrdeutig, wenn die Beschreibungen voneinander abweichen
                    ambiguous=false;
                    ListIterator<GeoFeature> it=candidates.listIterator();
                    String firstDesc=null;
                    // Null descriptions at the front are skipped until one becomes the reference;
                    // after that, a null or different description marks the group as ambiguous.
                    while(it.hasNext())
                    {
                        String desc=it.next().getDescription();
                        if (firstDesc!=null)
                        {
                            if (desc==null || !desc.equals(firstDesc)) ambiguous=true;
                            continue;
                        }
                        firstDesc=desc;
                    }

                    // Bei Mehrdeutigkeit nur Strassen in den gewaehlten Orten behalten
                    if (ambiguous)
                    {
                        LinkedList<GeoFeature> list=new LinkedList<GeoFeature>();
                        ListIterator<GeoFeature> it2=candidates.listIterator();
                        while(it2.hasNext())
                        {
                            GeoFeature candidate=it2.next();
                            if (matchesSettlement(candidate)) list.add(candidate);
                        }
                        // If no street lies in a chosen settlement, the whole group is kept so the
                        // name still produces a hit.
                        if (list.size()>0) candidates=list;
                    }
                    continue;
                }
                GeoFeature g=new GeoFeature(owner2.mapHandle,streetHandle,index);
                String suggest=g.getName();
                // Low 32 bits hold the name value index, bits 32–47 the map id and bits 48–55 the
                // shape id; for example, index 5, map 2 and shape 1 give 0x0001000200000005.
                long matchId=MicroMapApi.getSearchNameValueIndex(streetHandle,index)&0xffffffffL
                        |((g.getMapId()&0xffffL)<<32|((g.getShapeId()&0xffL)<<48));
                match.line2=g.getDescription();
                match.fidCount=1;
                match.fids=new long[]{matchId};
                match.kind="street";
                match.line1=suggest;
                match.tag=new GeoFeature(owner2.mapHandle,streetHandle,index);
                index++;
                return true;
            }
            else
            {
                // Infostrings und fids aus dem Gruppensuchen zusammensuchen
                GeoFeature first=candidates.get(0);
                int size=candidates.size();
                long[] result=new long[size];
                result[0]=first.getFirstFeatureId();
                int cnt=1;
                while(cnt<size)
                {
                    GeoFeature second=candidates.get(cnt);
                    if (NameComparator.INSTANCE.compare(first,second)==0)
                    {
                    }
                    else break;
                    result[cnt]=second.getFirstFeatureId();
                    cnt++;
                }
                // A description is shown only for ambiguous groups, where it tells otherwise
                // identical names apart.
                match.line2=ambiguous ? first.getDescription():null;
                match.fidCount=cnt;
                match.fids=result;
                match.kind="street";
                match.line1=first.getName();
                match.tag=first;

                // Die verbrauchten Eintraege entfernen
                for (int i=0;i<cnt;i++) candidates.remove();
                return true;
            }
        }
    }

    /**
     * Keeps streets without a description; otherwise a street matches when its description
     * contains line1 of any settlement selector.
     */
    boolean matchesSettlement(GeoFeature g)
    {
        String desc=g.getDescription();
        if (desc!=null)
        {
            for (int i=0;i<request.selectors.length;i++)
            {
                AddressResult e=request.selectors[i];
                if (!e.kind.equals("settlement")) continue;
                if (desc.indexOf(e.line1)>=0) return true;
            }
            return false;
        }
        return true;
    }

    // Selektionen zurueckziehen und Subkomponenten freigeben
    public void reset()
    {
        // Freeing the handle makes the next acceptRequest run scanSettlements again, and clearing
        // candidates drops any group that was only partly returned.
        if (streetHandle!=null)
        {
            MicroMapApi.freeSearch(streetHandle);
            streetHandle=null;
        }
        candidates.clear();
    }

    @Override
    public boolean acceptRequest(SearchRequest req)
    {
        System.currentTimeMillis();

        if (super.acceptRequest(req))
        {
            // Vorabsuche der Settlements nur fuer ausgewaehlte Orte
            if (streetHandle==null) scanSettlements();
            // streetHandle stays null when the request has no settlement selector, and then the
            // request is rejected.
            if (streetHandle!=null)
            {
                // Each call filters the stored names again by the new text, and sorting afterwards
                // groups equal names for matches.
                String s=MicroMapApi.precompileName(req.value)+"<p1~0>";
                count=(int)MicroMapApi.filterSearchNames(streetHandle,s);
                MicroMapApi.sortSearchNamesByPrecompiledName(streetHandle,count);
                index=0;
                System.currentTimeMillis();
                candidates.clear();
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a circle around each area point of the settlement and returns true if at least one
     * circle was added.
     */
    boolean applyAreas()
    {
        boolean ret=false;
        // Um jeden gefundenen Ortspunkt einen Kreis als Suchbereich legen
        MicroMapApi.stopSearch(owner2.pointHandle);
        // The search is stopped before it begins so the pass starts fresh on polygonSet.
        if (MicroMapApi.beginSearch(owner2.pointHandle,owner2.polygonSet))
        {
            do
            {
                MicroMapApi.getSearchPoint(owner2.pointHandle,owner2.coordA);
                double middlex=MicroMapApi.getPointX(owner2.coordA);
                double middley=MicroMapApi.getPointY(owner2.coordA);
                String typeCode=MicroMapApi.getSearchTypeCode(owner2.pointHandle);
                // For example, type code "71010840" gives 5000.0; a code missing from the table
                // gives 10000.0.
                Double mapRadius=(Double)AddressSearch.radiusByKey.get(typeCode);
                double polygonRadius=mapRadius!=null ? mapRadius.doubleValue():10000.0;
                MicroMapApi.addFilterSphere(owner2.resultSet,middlex,middley,polygonRadius);
                ret=true;
            }
            while(MicroMapApi.nextSearch(owner2.pointHandle));
        }
        return ret;
    }

    /**
     * Adds the bounding box of each district object to resultSet; the search handle is the owner's
     * polygon search, stopped first so it starts fresh.
     */
    boolean applyRectangles()
    {
        boolean ret=false;
        MicroMapApi.stopSearch(owner2.postalCodeHandle);
        if (MicroMapApi.beginSearch(owner2.postalCodeHandle,owner2.rectangleSet))
        {
            do
            {
                MicroMapApi.getSearchBoundingBox(owner2.postalCodeHandle,owner2.coordA,owner2.coordB);
                double x1=MicroMapApi.getPointX(owner2.coordA);
                double y1=MicroMapApi.getPointY(owner2.coordA);
                double x2=MicroMapApi.getPointX(owner2.coordB);
                double y2=MicroMapApi.getPointY(owner2.coordB);
                MicroMapApi.addFilterBoundingBox(owner2.resultSet,x1,y1,x2,y2);
                ret=true;
            }
            while(MicroMapApi.nextSearch(owner2.postalCodeHandle));
        }
        return ret;
    }

    /**
     * Asks for at most pointBuffer.length ids and adds a circle of radius 10000.0 around each
     * valid one. Invalid ids are logged and skipped, and the result is true if any circle was
     * added.
     */
    boolean applyPoints(GeoFeature g)
    {
        boolean ret=false;

        int cnt=MicroMapApi.getDatabaseObjectIds(owner2.mapHandle,g.getMapId(),g.getTypeId(),g.getNameId(),pointBuffer,pointBuffer.length);
        for (int i=0;i<cnt;i++)
        {
            long id=pointBuffer[i];
            MicroMapApi.stopSearch(owner2.pointHandle);
            MicroMapApi.goToSearchId(owner2.pointHandle,g.getMapId(),id);
            // goToSearchId can leave the handle on no object, so isSearchValid is checked before
            // the point is read.
            if (MicroMapApi.isSearchValid(owner2.pointHandle))
            {
                MicroMapApi.getSearchTypeCode(owner2.pointHandle);
                MicroMapApi.getSearchPoint(owner2.pointHandle,owner2.coordA);
                double middlex=MicroMapApi.getPointX(owner2.coordA);
                double middley=MicroMapApi.getPointY(owner2.coordA);
                MicroMapApi.addFilterSphere(owner2.resultSet,middlex,middley,10000.0);
                ret=true;
            }
            else Log2.error("invalid point id "+id);
        }
        return ret;
    }
}
