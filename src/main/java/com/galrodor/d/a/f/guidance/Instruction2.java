package com.galrodor.d.a.f.guidance;

/**
 *  Basic instruction.<br>
 */
public class Instruction2
{
    /** Bounds of the 16 compass sectors, in degrees */
    private static double[] sectorBounds = {
        168.75, 146.25, 123.75, 101.25, 78.75, 56.25, 33.75, 11.25,
        -11.25, -33.75, -56.25, -78.75, -101.25, -123.75, -146.25, -168.75
    };
    
    /** Index in instruction-compatible list of points */
    public int index = -1;
    /** Position */
    public double longitude = 0.0, latitude = 0.0;
    /** Node id */
    public int node = -1;
    /** Distance to the next instruction */
    public double distanceToNext = 0.0;
    /** Cumulated distance from origin */
    public double distance = 0.0;
    /** Turn angle */
    public double turnAngle = 0.0;
    /** Bearing */
    public double bearing = 0.0;
    /** Time to the next instruction */
    public double timeToNext = 0.0;
    /** Cumulated time */
    public double time = 0.0;
    /** Number of branches */
    public int branchCount = 0;
    /** Branch number */
    public int branch = 0;
    /** Name of each branch */
    public String[] branchNames = null;
    /** Length in meters of each branch */
    public double[] branchDistances = null;
    /** Heading of each branch (degree) */
    public double[] branchHeadings = null;
    /** True where branch is forbidden */
    public boolean[] branchForbidden = null;
    /** Roundabout number */
    public int roundabout = -1;
    /** Crossing number */
    public int crossing = -1;
    /** Applied rule number */
    public int rule = -1;
    /** Code */
    public String code = null;
    /** Street name */
    public String name = null;
    /** Highway number */
    public String number = null;
    
    /** Generic name text */
    public String signText = null;
    
    
    /**
     * All fields keep their declared defaults: -1 for index, node, roundabout, crossing and rule,
     * zero for numbers, null for arrays and strings.
     */
    public Instruction2()
    {
    }
    
    
    /**
     * Copy constructor; see copyFrom for which fields are shared and which are duplicated.
     */
    public Instruction2(Instruction2 other)
    {
        copyFrom(other);
    }
    
    
    /**
     * Copies every field. Strings are shared because they are immutable. The four branch arrays
     * are cloned, so editing a copy's branches leaves the source untouched. A null array stays
     * null.
     */
    public void copyFrom(Instruction2 other)
    {
        index = other.index;
        longitude = other.longitude;
        latitude = other.latitude;
        node = other.node;
        code = other.code;
        name = other.name;
        number = other.number;
        distanceToNext = other.distanceToNext;
        distance = other.distance;
        turnAngle = other.turnAngle;
        bearing = other.bearing;
        timeToNext = other.timeToNext;
        time = other.time;
        branchCount = other.branchCount;
        branch = other.branch;

        branchNames = other.branchNames == null ? null : other.branchNames.clone();

        branchDistances = other.branchDistances == null ? null : other.branchDistances.clone();

        branchHeadings = other.branchHeadings == null ? null : other.branchHeadings.clone();

        branchForbidden = other.branchForbidden == null ? null : other.branchForbidden.clone();

        roundabout = other.roundabout;
        crossing = other.crossing;
        rule = other.rule;
        signText = other.signText;
    }
    
    
    /**
     * Retrieve a generic name string.
     * 
     * @param rules rules for describing the crossing (not used)
     * @return the generic name text
     */
    public String getSign(TurnRules rules)
    {
        return signText;
    }
    
    
    /**
     * Count the number of branches verifying the bearing criterion.<br>
     * Bearings refer to the branch heading.<br> 
     * 
     * @param minBearing minimum acceptable branch bearing value (degree)
     * @param maxBearing maximum acceptable branch bearing value (degree)
     * 
     * @return the number of branches with bearing value strictly between min and max
     */
    public int countBranchesInRange(double minBearing, double maxBearing)
    {
        int count = 0;
        if(branchHeadings != null) {
            // A reversed pair is swapped, so (90, 30) counts like (30, 90). Equal bounds count
            // nothing because both tests are strict. Bounds are not wrapped around ±180: (170,
            // -170) becomes (-170, 170).
            if(minBearing >= maxBearing) {
                double temp = minBearing;
                minBearing = maxBearing;
                maxBearing = temp;
            }
            // Only the first branchCount headings are read, so branchCount must not exceed the
            // array length.
            for(int index = 0; index < branchCount; index++) {
                if(branchHeadings[index] > minBearing 
                && branchHeadings[index] < maxBearing)
                    count++;
            }
        }
        return count;
    }
    
    
    /**
     * Format the list of branches as a string.<br>
     * The list of branches is a string-separated merge of branch properties.
     * Each branch property is "[name,heading,distance,allowed|forbidden]".
     *  
     * @param separator a string inserted between adjacent branch descriptions 
     * 
     * @return the branches of the crossing as a multi-line text
     */
    public String formatBranches(String separator)
    {
        String text = "";
        // Each array is checked on its own, so a missing or short array leaves an empty field,
        // e.g. "[Main,90,,]". Heading and distance are truncated to whole numbers: 89.9 prints as
        // 89.
        for(int index = 0; index < branchCount; index++) {
            if(index > 0)
                text += separator;
            text += "[";
            if(branchNames != null && index < branchNames.length)
                text += branchNames[index];
            text += ",";
            if(branchHeadings != null && index < branchHeadings.length)
                text += (int) branchHeadings[index];
            text += ",";
            if(branchDistances != null && index < branchDistances.length)
                text += (int) branchDistances[index];
            text += ",";
            if(branchForbidden != null && index < branchForbidden.length)
                text += branchForbidden[index] ? "forbidden" : "allowed";
            text += "]";
        }
        return text;
    }
    
    
    /**
     * Debug utility.
     * 
     * @return a string representing the state of this crossing.
     */
    @Override
    public String toString()
    {
        String text = "";
        text += "[";
        text += index;
        text += "] ";
        text += "position: ";
        text += longitude;
        text += ", ";
        text += latitude;
        text += " (";
        text += node;
        text += ")";
        text += ", rule:";
        text += rule;
        text += ", distance: ";
        text += (int) distance + "m (" + (int) distanceToNext + "m)";
        text += ", time: ";
        text += (int) time + "s (" + (int) timeToNext + "s)";
        text += ", direction: ";
        text += (int) bearing + " (" + (int) turnAngle + ")";
        // Code, name and number are left out when null or empty; every other field is always
        // printed.
        if(code != null && code.length() > 0) {
            text += ", code: "; 
            text += code;
        }
        if(name != null && name.length() > 0) {
            text += ", name: "; 
            text += name;
        }
        if(number != null && number.length() > 0) {
            text += ", nr: "; 
            text += number;
        }
        text += ", roundabout: "; 
        text += roundabout;
        text += ", crossing: "; 
        text += crossing;
        text += ", branch: ";
        text += branch + " (" + branchCount + ")";
        text += ", branches:\n";
        // After the header line, the branches follow one per line.
        text += formatBranches("\n");
        return text;
    }
}
