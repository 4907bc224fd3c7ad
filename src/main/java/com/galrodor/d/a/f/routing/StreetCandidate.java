package com.galrodor.d.a.f.routing;

/**
 * Container for candidate to answer housenumber on street question.
 * 
 */
class StreetCandidate
{
    /** reference to parent handler for inner class rules */
    final StreetNumberSearch	owner;

    public double	lng;
    public double	lat;
    public int		typeIndex;
    public int		subtypeIndex;
    public int		nameIndex;
    public int		valueIndex;
    public double	distance;
    public boolean	matches;
    public long	featureId;

    /**
     * constructor
     */
    StreetCandidate(StreetNumberSearch parent)
    {
        owner = parent;

        // initialize to defaults
        lng = java.lang.Double.MAX_VALUE;
        lat = java.lang.Double.MAX_VALUE;
        typeIndex = -1;
        subtypeIndex = -1;
        nameIndex = -1;
        valueIndex = -1;
        // A negative distance marks a rejected candidate, and publishResults and collectCandidates
        // skip it. featureId -1 means no generated id. collectCandidates uses -2 for a candidate
        // that needs one.
        distance = -1;
        // true leaves the candidate open to rejection by the POI pass.
        matches = true;
        featureId = -1;
    }
}
