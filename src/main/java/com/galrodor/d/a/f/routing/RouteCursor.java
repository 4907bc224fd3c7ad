/*
 * Runs one geocoder query, parses every returned result string into an AddressResult, and hands
 * the cached results out one per matches call. query must run before matches, because resultSet
 * stays null until then.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.Matcher;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;

import java.util.StringTokenizer;

class RouteCursor implements Matcher {
  
  final AddressSearch search;
  int nextIndex;
  AddressResult[] resultSet;
  
  RouteCursor(AddressSearch search) {
    this.search = search;
    nextIndex = 0;
    this.resultSet = null;
  }
  
  public boolean query(SearchRequest request) {
    // Options are both prepended to the query text and passed separately; for example, maxNames 10
    // gives "[limit=10][strategy=auto]".
    String options = "[limit=" + request.maxNames + "]";
    options += "[strategy=auto]";
    
    MicroMapApi.clearGeocoder(search.geoIndex);
    int resultSize = (int) MicroMapApi.startGeocoder(search.geoIndex, options + request.value, options);
    this.resultSet = new AddressResult[resultSize];

    for ( int i = 0 ; i < resultSize ; i++ )
      resultSet[i] = parseResult(MicroMapApi.getGeocoderResult(search.geoIndex, i));

    this.nextIndex = 0;
    return true;
  }

  @Override
  public boolean matches(AddressResult result) {
    // Each call copies the next cached result and advances; once all are consumed it returns false
    // until query resets nextIndex.
    if (this.nextIndex < this.resultSet.length) {
      result.copyFrom(this.resultSet[this.nextIndex]);
      this.nextIndex++;
      return true;
    }
    return false;
  }

  protected AddressResult parseResult(String options) {
    AddressResult result = new AddressResult();

    // Entries are split on '|' and each entry at its first '='; entries without '=' are ignored,
    // and "output" fills line1.
    StringTokenizer tkn = new StringTokenizer(options, "|");
    while (tkn.hasMoreElements()) {
      String entry = tkn.nextToken();
      int position = entry.indexOf('=');
      if (position < 0)
        continue;

      String key = entry.substring(0, position);
      String value = entry.substring(position + 1, entry.length());

      if (key.equals("output"))
        result.line1 = value;
      else
        result.setField(key, value);
    }

    // If either coordinate is MAX_VALUE both are set to it, so a half-known position counts as
    // unknown.
    if (result.longitude == Double.MAX_VALUE || result.latitude == Double.MAX_VALUE) {
      result.longitude = Double.MAX_VALUE;
      result.latitude = Double.MAX_VALUE;
    }

    result.buildLines();
    result.classify();

    return result;
  }
}
