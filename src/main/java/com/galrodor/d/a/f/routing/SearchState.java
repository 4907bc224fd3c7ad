package com.galrodor.d.a.f.routing;

/**
 * State shared by the address search strategies.
 */
class SearchState
{
}
