/*
 * Holds routing and guidance settings as public fields, with numeric mode and optimization codes
 * that explicit names can override. getMode and getOptimization return the name when set and
 * otherwise fall back to a fixed label table.
 */
package com.galrodor.d.a.f.guidance;

public class RouteOptions {
    public String modeName = null;
    public int mode = 0;
    public String optimizationName = null;
    public int optimization = 0;
    public String rawConfig = null;
    public int maxDetour = 0;
    public int avoidFlags = 0;
    public int guidanceVerbosity = 3;
    public String guidanceLanguage = "en";
    public String guidanceRegion = null;
    
    /**
     * The constructor replaces the zero field defaults with mode 1 and optimization 2, so getMode
     * then gives "feet" and getOptimization gives "fastest".
     */
    public RouteOptions() {
	mode = 1;
	optimization = 2;
    }

    private static String modeLabel(int mode) {
        // Mode codes are single bits; a combined value such as 3 matches no case and gives
        // "other".
        switch(mode) {
        case 1:
            return "feet";
        case 2:
            return "bicycle";
        case 4:
            return "car";
        case 8:
            return "truck";
        case 16:
            return "public transportation";
        default:
            return "other";
        }
    }

    private static String optimizationLabel(int optimization) {
        switch(optimization) {
        case 1:
            return "shortest";
        case 2:
            return "fastest";
        case 3:
            return "easiest";
        case 4:
            return "indoor";
        default:
            return "other";
        }
    }
    
    /**
     * Copies all ten fields by plain assignment.
     */
    public void copyFrom(RouteOptions other) {
        rawConfig = other.rawConfig;
	mode = other.mode;
	modeName = other.modeName;
	optimization = other.optimization;
	optimizationName = other.optimizationName;
	guidanceVerbosity = other.guidanceVerbosity;
	guidanceLanguage = other.guidanceLanguage;
	guidanceRegion = other.guidanceRegion;
	avoidFlags = other.avoidFlags;
	maxDetour = other.maxDetour;
    }

    public String getMode() {
	if (modeName == null) return modeLabel(mode);
	return modeName;
    }

    public String getOptimization() {
	if (optimizationName == null) 
	    return optimizationLabel(optimization);
	return optimizationName;
    }

    /**
     * maxDetour and avoidFlags are not written; a null region prints as "null" through
     * StringBuffer.append.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
	
        buffer.append(" mode=");
	buffer.append(getMode());
	buffer.append(" optimization=");
	buffer.append(getOptimization());
	buffer.append(" guidanceVerbosity=");
	buffer.append(guidanceVerbosity);
	buffer.append(" guidanceLanguage=");
	buffer.append(guidanceLanguage);
	buffer.append(" guidanceRegion=");
	buffer.append(guidanceRegion);
	buffer.append(" rawConfig=");
	if (rawConfig == null) buffer.append("null");
	else                   buffer.append(rawConfig);
	
        return buffer.toString();
    }
}
