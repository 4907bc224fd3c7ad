package com.galrodor.d.a.f.guidance;

/**
 * Options for the text of a maneuver: which road names, numbers and distances
 * are filled in, and how distances are written.
 */
public class FormatOptions
{
    public boolean semiColonToSpaces = true;
    public boolean fromRoadNames = true;
    public boolean toRoadNames = true;
    public boolean fromRoadNumbers = true;
    public boolean toRoadNumbers = true;
    public boolean previousDistances = true;
    public boolean nextDistances = true;
    /** decimal separator of distances */
    public char decimalSeparator = '.';
    /** 0 metres/kilometres, 1 yards/miles, 2 feet/miles */
    public int distanceUnit = 0;
}
