/*
 * Turns a route query into a geocoding search and hands back its matches one at a time as
 * attribute sets. Either constructor builds a SearchRequest from the query's text and limit. If
 * the owner's engine exists, it is asked for a Matcher. Each next call lets that matcher fill one
 * shared AddressResult and copies its set fields into a new Attributes2. It returns null when
 * there is no matcher or no further match.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;
import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.Matcher;
import com.galrodor.d.a.f.search.SearchRequest;

import java.util.Enumeration;

class GeocodeRequest implements PathSupplier {
    final MicroMapSource owner;

    public GeocodeRequest(MicroMapSource owner, RouteQuery source) {
        this.owner = owner;
        this.request = null;
        this.result = new AddressResult();

        SearchRequest rq = new SearchRequest();
        // This constructor caps results at 11, while the attribute-aware constructor below uses
        // 22.
        rq.maxResults = 11;
        rq.maxNames = source.getLimit();
        rq.value = source.getText();
        // With no engine, request stays null and the first call to next already returns null.
        if (owner.engine != null)
            this.request = owner.engine.selectStrategy(rq);
    }

    public GeocodeRequest(MicroMapSource owner, RouteQuery req,
            Attributes2 attrs) {
        this.owner = owner;
        this.request = null;
        this.result = new AddressResult();

        SearchRequest rq = new SearchRequest();
        rq.maxNames = req.getLimit();
        rq.value = req.getText();
        rq.maxResults = 22;
        // search limitations
        // fill with defaults
        if (attrs != null) {
            String hint = attrs.get("requestType");
            String field;
            // The hint names the level just resolved and selects the next level down: region leads
            // to settlement, settlement to street, and street to number|crossing. Any other hint
            // leaves key unset.
            if (hint != null) {
                if (hint.equals("region")) {
                    field = "settlement";
                    rq.key = field;
                } else if (hint.equals("settlement")) {
                    field = "street";
                    rq.key = field;
                } else if (hint.equals("street")) {
                    field = "number|crossing";
                    rq.key = field;
                }
            } else {
                field = "region";
                rq.key = field;
            }
            // A context is put in front of the search text, so context X with text Main searches
            // for [context=X]Main.
            String ctxt = attrs.get("context");
            if (ctxt != null) {
                rq.value = "[context=" + ctxt + "]" + rq.value;
            }
        } else {
            // Without attributes the search starts at the region level, the same as when the hint
            // is missing.
            rq.key = "region";
        }
        if (owner.engine != null)
            this.request = owner.engine.selectStrategy(rq);
    }

    Matcher request;

    /**
     * A single result object is reused, and the matcher writes into it on every call to next.
     */
    AddressResult result;

    @Override
    public Attributes2 next() {
        if (request != null) {
            if (request.matches(result)) {
                Attributes2 item = new Attributes2(result.kind, result.line1);
                if (result.country != null)
                    item.put("country", result.country);
                if (result.state != null)
                    item.put("state", result.state);
                if (result.county != null)
                    item.put("county", result.county);
                if (result.zip != null)
                    item.put("zip", result.zip);
                if (result.city != null)
                    item.put("city", result.city);
                if (result.district != null)
                    item.put("district", result.district);
                if (result.street != null)
                    item.put("street", result.street);
                if (result.streetNumber != null)
                    item.put("streetnumber", result.streetNumber);
                if (result.sight != null)
                    item.put("sight", result.sight);
                if (result.other != null)
                    item.put("other", result.other);
                if (result.houseNumber != null)
                    item.put("housenumber", result.houseNumber);
                // Double.MAX_VALUE marks a coordinate the match did not supply, so that coordinate
                // is left out of the item.
                if (result.longitude != Double.MAX_VALUE)
                    item.put("longitude", String.valueOf(result.longitude));
                if (result.latitude != Double.MAX_VALUE)
                    item.put("latitude", String.valueOf(result.latitude));
                // Extra keys are copied after all the fixed fields.
                if (result.hasExtras()) {
                    Enumeration extras = result.extraKeys();
                    while (extras.hasMoreElements()) {
                        String key = (String) extras.nextElement();
                        item.put(key, result.extra(key));
                    }
                }
                return item;
            }
        }
        return null;
    }
}
