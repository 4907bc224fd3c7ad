/*
 * Serves a staged address search (region, settlement, street, house number) plus postal-code,
 * district, distance, route and one-shot place searches, all over a native map opened through the
 * superclass. The constructor creates the native search handles, filters and scratch points once,
 * and the strategy objects reach them through their owner reference; the static blocks join the
 * type-code tables into pipe-separated filter strings that StreetSearchStrategy passes to the
 * native filters. selectStrategy picks a Matcher by req.maxResults and, for the staged search, by
 * req.key. Selecting a stage resets the later stages, so stale street or house-number lists are
 * never reused after a higher-level choice changes.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.map.engine.util.collection.NameCache;
import com.galrodor.d.a.f.search.Matcher;
import com.galrodor.d.a.f.search.NeverMatcher;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.Filter;
import com.galrodor.jni.MicroMap.Geocoder;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Point2;
import com.galrodor.jni.MicroMap.Search;

//
// Grundgeruest der Adresssuche
//
public class AddressSearch extends VicinityIndex
{
    /**
     * Region type codes; their order matters because regionIndex ranks only the first five, and
     * every code has a radius entry in radiusByKey.
     */
    final static String[] regionKeys=
    {
        "71010810","71010881",
        "71010820","71010882",
        "71010830","71010884",
        "71010840","71010883","71010885",
        "71010850","71010860","71010870",
        "71010890",
        "71010900",
        "71010910",
        "71010920","71010925","71010926",
        "71010930"
    };
    /**
     * Built once by the static block below and used as the type filter for polygonSet when
     * StreetSearchStrategy looks up a settlement's area objects.
     */
    static String regionKeyFilter="";
    /**
     * Maps a region type code to the circle radius that StreetSearchStrategy.applyAreas places
     * around each area point.
     */
    static OpenHashtable radiusByKey=null;

    static
    {
        // Joins with a pipe before every key except the first, so the first two keys give
        // "71010810|71010881" and there is no leading or trailing separator.
        for (int i=0;i<AddressSearch.regionKeys.length;i++)
        {
            if (i>0) AddressSearch.regionKeyFilter+="|";
            AddressSearch.regionKeyFilter+=AddressSearch.regionKeys[i];
        }

        // Suchradius je Ortstyp
        AddressSearch.radiusByKey=new OpenHashtable();
        // All 19 codes of regionKeys get an entry, so the 10000.0 fallback in applyAreas only
        // applies to codes outside this table.
        AddressSearch.radiusByKey.put("71010810",new Double(25000.0));
        AddressSearch.radiusByKey.put("71010881",new Double(25000.0));
        AddressSearch.radiusByKey.put("71010820",new Double(20000.0));
        AddressSearch.radiusByKey.put("71010882",new Double(20000.0));
        AddressSearch.radiusByKey.put("71010830",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010884",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010840",new Double(5000.0));
        AddressSearch.radiusByKey.put("71010883",new Double(5000.0));
        AddressSearch.radiusByKey.put("71010885",new Double(5000.0));
        AddressSearch.radiusByKey.put("71010850",new Double(2500.0));
        AddressSearch.radiusByKey.put("71010860",new Double(2500.0));
        AddressSearch.radiusByKey.put("71010870",new Double(2500.0));
        AddressSearch.radiusByKey.put("71010890",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010900",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010910",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010920",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010925",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010926",new Double(10000.0));
        AddressSearch.radiusByKey.put("71010930",new Double(10000.0));
    }

    Search regionMap=null;
    /**
     * One instance of each staged strategy lives as long as this object and keeps its state
     * between requests; selectStrategy resets them as needed.
     */
    private StreetNameSearch postalCodeStrategy=new StreetNameSearch(this);
    private RouteCursor districtStrategy=new RouteCursor(this);
    private RegionSearch regionStrategy=new RegionSearch(this);
    private SettlementNameSearch settlementStrategy=new SettlementNameSearch(this);
    private StreetSearchStrategy streetStrategy=new StreetSearchStrategy(this);
    private StreetNumberSearch houseNumberStrategy=new StreetNumberSearch(this);

    Search regionHandle=null;
    Search settlementHandle=null;
    private Search streetHandle=null;

    private OneShotSearch placeStrategy=new OneShotSearch(this);

    /**
     * Created once in the constructor and shared by the strategies; StreetSearchStrategy clears
     * resultSet, polygonSet and rectangleSet before it rebuilds them for each settlement.
     */
    Search postalCodeHandle=null;
    Search streetNameHandle=null;
    Search poiHandle=null;
    Search featureHandle=null;
    Search pointHandle=null;
    Filter polygonSet=null;
    Filter rectangleSet=null;
    Filter resultSet=null;
    Filter scratchSet=null;
    Geocoder geoIndex=null;
    /**
     * Scratch points that the strategies overwrite on every point or bounding-box read, so their
     * values are only valid right after the call that fills them.
     */
    Point2 coordA=null;
    Point2 coordB=null;

    private static final String[] streetTypeKeys=
    {
        "31011010",
        "31011020",
        "31011030",
        "31011130",
        "31011040",
        "31011140",
        "31011050",
        "31011060",
        "31011070",
        "31011080",
        "31011081",
        "31011090",
        "31011091",
        "31011100",
        "31011110",
        "31011111",
        "31011150",
        "3102001",
        "3102002",
        "3102003",
        "3102004",
        "3102005",
        "3102006",
        "3102007",
        "3102008",
        "3102009",
        "3102010",
        "3102011",
        "3102012",
        "3102013",
        "9113000",
    };
    /**
     * Filled by the static block below with the street type codes joined by pipes;
     * StreetSearchStrategy uses it to limit resultSet to street objects.
     */
    static String streetTypeFilter="";

    private static final String[] districtKeys=
    {
        "2100000",
        "2116000",
    };
    static String districtFilter="";

    static
    {
        for (int i=0;i<AddressSearch.streetTypeKeys.length;i++)
        {
            if (i>0) AddressSearch.streetTypeFilter+="|";
            AddressSearch.streetTypeFilter+=AddressSearch.streetTypeKeys[i];
        }
        for (int i=0;i<AddressSearch.districtKeys.length;i++)
        {
            if (i>0) AddressSearch.districtFilter+="|";
            AddressSearch.districtFilter+=AddressSearch.districtKeys[i];
        }
    }

    static long[] idBuffer=new long[32];
    static SearchState sharedState=new SearchState();

    private NameCache nameCache=new NameCache();

    static String[] attributeNames={"Hausnummer","Sehenswuerdigkeit","Name"};

    /**
     * Leaves every handle null, so an object built this way cannot run any search that touches the
     * native handles.
     */
    public AddressSearch() {}
    public AddressSearch(String path,int flags)
    {
        super(path,flags);
        // Four name searches, then polygon, multi-polyline, polyline and point searches; mapHandle
        // is read here after super(path,flags) has run.
        regionHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchNames);
        settlementHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchNames);
        streetHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchNames);
        regionMap=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchNames);
        postalCodeHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchPolygon);
        streetNameHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchMultiPolyline);
        poiHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchMultiPolyline);
        featureHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchPolyline);
        pointHandle=MicroMapApi.newSearch(mapHandle,MicroMapApi.searchPoint);
        polygonSet=MicroMapApi.newFilter();
        rectangleSet=MicroMapApi.newFilter();
        resultSet=MicroMapApi.newFilter();
        scratchSet=MicroMapApi.newFilter();
        geoIndex=MicroMapApi.newGeocoder(mapHandle);

        coordA=MicroMapApi.newPoint();
        coordB=MicroMapApi.newPoint();
    }

    /**
     * Caches the record text per id in nameCache, so each id goes to the native database at most
     * once.
     */
    String getRecordText(long id)
    {
        String ret=(String)nameCache.get(id);
        if (ret==null)
        {
            ret=MicroMapApi.getDatabaseGroups(mapHandle,id);
            // An empty string is cached for ids with no record, so later calls hit the cache and
            // getAttribute can call indexOf without a null check.
            if (ret==null) ret="";
            nameCache.put(id,ret);
        }
        return ret;
    }

    /**
     * Returns the text between key and the next '|', for example "state=" in "a=1|state=X|" gives
     * "X"; it returns null when the key is absent or no pipe follows it.
     */
    private String getAttribute(long id,String key)
    {
        String s=getRecordText(id);
        String ret=null;
        int pos=s.indexOf(key,0);
        if (pos>=0)
        {
            int pos2=s.indexOf('|',pos+1);
            if (pos2>=0) ret=s.substring(pos+key.length(),pos2);
        }
        return ret;
    }

    private String getState(long id)
    {
        return getAttribute(id,"state=");
    }

    /**
     * Returns the 1-based position of key among the first five region keys (for example "71010820"
     * gives 3). Null, unknown keys and the fifth key all give 5.
     */
    int regionIndex(String key)
    {
        if (key!=null)
        {
            int count=5<=regionKeys.length ? 5:regionKeys.length;
            for (int i=0;i<count;i++)
            {
                if (key.equals(regionKeys[i])) return i+1;
            }
        }
        return 5;
    }

    /**
     * req.maxResults serves as a mode code here: 10, 11, 21 and 22 pick a single strategy, and 20
     * picks the staged strategy named by req.key. Every rejection or unknown mode returns
     * NeverMatcher.NEVER instead of null.
     */
    public Matcher selectStrategy(SearchRequest req)
    {
        if (enabled)
        {
            if (req.maxResults==10)
            {
                if (!postalCodeStrategy.acceptRequest(req)) return NeverMatcher.NEVER;
                // An accepted postal-code request that has no results falls through to the NEVER
                // return below.
                if (postalCodeStrategy.hasResults()) return postalCodeStrategy;
            }
            else if (req.maxResults==11)
            {
                if (!districtStrategy.query(req)) return NeverMatcher.NEVER;
                return districtStrategy;
            }
            else if (req.maxResults==21)
            {
                // Distance and route strategies are created new on each call, so they keep no
                // state between requests.
                DistanceSearch distanceStrategy=new DistanceSearch(this);
                if (!distanceStrategy.accept(req)) return NeverMatcher.NEVER;
                return distanceStrategy;
            }
            else if (req.maxResults==22)
            {
                RouteRequestBuilder routeStrategy=new RouteRequestBuilder(this);
                if (!routeStrategy.prepare(req)) return NeverMatcher.NEVER;
                return routeStrategy;
            }
            else if (req.maxResults==20)
            {
                // Each stage resets every stage below it before it accepts the request: region
                // clears settlement, street and house number; settlement clears street and house
                // number; street clears only house number.
                if (req.key.equals("region"))
                {
                    // Strassen-Suche und alle abhaengigen Suchen abwirken
                    settlementStrategy.reset();
                    streetStrategy.reset();
                    houseNumberStrategy.close();
                    if (!regionStrategy.acceptRequest(req)) return NeverMatcher.NEVER;
                    return regionStrategy;
                }
                else if (req.key.equals("settlement"))
                {
                    // Strassen-Suche abwirken
                    streetStrategy.reset();
                    houseNumberStrategy.close();
                    if (!settlementStrategy.acceptRequest(req)) return NeverMatcher.NEVER;
                    return settlementStrategy;
                }
                else if (req.key.equals("street"))
                {
                    // Hausnummernsuche abwirken
                    houseNumberStrategy.close();
                    if (!streetStrategy.acceptRequest(req)) return NeverMatcher.NEVER;
                    return streetStrategy;
                }
                else if (req.key.equals("number"))
                {
                    // just check
                    if (!houseNumberStrategy.acceptRequest(req)) return NeverMatcher.NEVER;
                    return houseNumberStrategy;
                }
                else
                {
                    // Strassen-Suche und abhaengige Hausnummer-Suche ignorieren
                    if (!placeStrategy.acceptRequest(req)) return NeverMatcher.NEVER;
                    return placeStrategy;
                }
            }
            else
            {
                Log2.error("unknown search strategy");
                return NeverMatcher.NEVER;
            }
            return NeverMatcher.NEVER;
        }
        else
        {
            // A disabled search matches nothing, whatever the request.
            return NeverMatcher.NEVER;
        }
    }
}
