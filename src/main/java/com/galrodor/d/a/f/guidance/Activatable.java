package com.galrodor.d.a.f.guidance;

/**
 * Enables or disables an object.
 */
public interface Activatable
{
    /**
     * Enables or disables this object.
     * 
     * @param enabled new activation state (true means enable)
     */
    public void setActive(boolean enabled);
}
