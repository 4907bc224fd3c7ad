package com.galrodor.d.a.f.guidance;

/**
 * Progress notification during route extraction.
 */
public interface RouteProgressListener
{
    /**
     * This method is called to signal a progress in route extraction.
     * 
     * @param progress current route extraction progress
     */
    public void onProgress(float progress);
    
    
    /**
     * A new shape has been extracted.
     * 
     * @param shape newly extracted shape
     */
    public void onShape(RouteShape shape);
}
