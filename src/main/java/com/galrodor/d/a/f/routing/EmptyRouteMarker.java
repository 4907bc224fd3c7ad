/*
 * Declares an empty package-private class with no members.
 */
package com.galrodor.d.a.f.routing;

class EmptyRouteMarker {
}
