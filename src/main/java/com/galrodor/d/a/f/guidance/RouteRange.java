package com.galrodor.d.a.f.guidance;

import com.galrodor.geo.Location2;

/**
 * A range of a route, between a starting and a finishing point.
 */
public class RouteRange
{
    /** Starting location */
    public Location2 fromPoint = null;
    /** Starting offset */
    public double fromOffset = 0.0;
    /** Starting point name */
    public String fromName = null;
    /** Starting point radius */
    public double fromRadius = 5000.0;
    /** Finishing location */
    public Location2 toPoint = null;
    /** Finishing offset */
    public double toOffset = 0.0;
    /** Finishing point name */
    public String toName = null;
    /** Finishing point radius */
    public double toRadius = 5000.0;
    /** Text description */
    public String note = null;
    /** Range ON/OFF, off by default */
    public boolean enabled = false;
    /** Importance scale (1.0=normal, 0.0=none) */
    public double scale = 1.0;
    
    /** Locked state */
    private boolean locked = false;

    /**
     * Locks the range in its current state.
     */
    public void lock()
    {
        // Nothing in this class clears the flag once it is set.
        this.locked = true;
    }

    /**
     * @return whether the range is locked
     */
    public boolean isLocked()
    {
        return locked;
    }
}
