/*
 * Declares an interface with no methods, so implementing classes gain only this type.
 */
package com.galrodor.d.a.f.guidance;

public interface RouteMarker
{
}
