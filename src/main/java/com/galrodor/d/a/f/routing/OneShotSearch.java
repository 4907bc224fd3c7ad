/*
 * Search request that, once the base class accepts a request, precompiles the request value,
 * appends a pattern suffix and runs a group query on the owner's regionMap.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;

class OneShotSearch extends AbstractRouteRequest {
  final AddressSearch search;
  
  OneShotSearch(AddressSearch search) {
    super(search);
    this.search = search;
  }

  @Override
  public boolean matches(AddressResult result) {
    // Always false, so a caller pulling results from this matcher receives none.
    return false;
  }
  
  @Override
  public boolean acceptRequest(SearchRequest request) {
    long queryTr0 = System.currentTimeMillis();
    if (!super.acceptRequest(request))
      return false;

    // The previous search on regionMap is stopped before the new group query starts.
    String precompile = MicroMapApi.precompileName(request.value);
    String pattern = precompile + "<p1~0>";

    MicroMapApi.stopSearch(search.regionMap);
    MicroMapApi.getSearchGroups(search.regionMap, pattern);
  	MicroMapApi.getSearchNameSize(search.regionMap);
  	
  	long queryTr1 = System.currentTimeMillis();

    return true;
  }
}
