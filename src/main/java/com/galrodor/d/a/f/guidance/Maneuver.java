package com.galrodor.d.a.f.guidance;

import com.galrodor.core.util.PooledTokenizer;
import com.galrodor.core.util.StringUtil;

/**
 * Turn-by-turn route guidance data.
 */
public class Maneuver
{
    /** Type of maneuver, indicates the effect of a maneuver */
    public int typeCode = -1;
    /** Type of turn, indicates street-wise direction of a maneuver */
    public int turnCode = -1;
    /** Compass direction of a maneuver */
    public int directionCode = -1;
    /** Instruction that generated this maneuver */
    public Instruction2 instruction = null;
    /** Name of the road before the maneuver */
    public String fromRoadName = null;
    /** Number/reference name of the road before the maneuver */
    public String fromRoadNumber = null;
    /** Name of the road after the maneuver */
    public String toRoadName = null;
    /** Number/reference name of the road after the maneuver */
    public String toRoadNumber = null;
    /** Indication of the distance to the corresponding maneuver */
    public double distanceToManeuver = -1.0;
    /** Indication of the distance to the next maneuver */
    public double distanceToNext = -1.0;
    /** Guidance message (with options) */
    public OptionalText text = null;
    /** Debug information */
    public String remark = null;
    
    /** Default display options */
    private static FormatOptions defaultOptions = new FormatOptions();
    
    
    /**
     * Create a new maneuver based on an instruction sent by a route.
     * 
     * @param instruction the corresponding instruction
     */
    public Maneuver(Instruction2 instruction)
    {
        // typeCode and turnCode start at 0, which getTypeName and getTurnName report as "invalid".
        this.instruction = instruction;
        typeCode = 0; // invalid
        turnCode = 0; // invalid
        // The direction comes from the turn angle, not the bearing. Without an instruction it is
        // 30, which getDirectionName reports as "unknown".
        if(instruction != null)
            directionCode = bearingToDirection(instruction.turnAngle);
        else
            directionCode = 30; // unknown
    }
    
    
    /**
     * Adjust the representation of a road name or number string.
     * 
     * @param text the string to process
     * @param format formatting options
     * @return the input string if it is adequate, or a modified version if needed
     */
    private String formatRoadName(String text, FormatOptions format)
    {
        // Null stays null, so formatText drops the keyword. With semiColonToSpaces, "A1;E15"
        // becomes "A1 E15".
        if(text != null) {
            if(format.semiColonToSpaces)
                text = StringUtil.replaceAll(text, ";", " ");
            return text;
        } else return null;
    }
    
    
    /**
     * Convert a bearing value to a direction code.
     * 
     * @param bearing relative bearing value (may be negative)
     * 
     * @return the corresponding direction code
     */
    private int bearingToDirection(double bearing)
    {
        // Eight 45-degree sectors centred on multiples of 45, with boundaries at -157.5, -112.5,
        // -67.5, -22.5, 22.5, 67.5, 112.5 and 157.5. A value on a boundary goes to the higher
        // sector. Negative angles map to the east side: -90 gives 33 (east), 90 gives 37 (west), 0
        // gives 31 (north). Both ends beyond ±157.5 give 35.
        if(bearing < -180.0 + 22.5)
            return 35; // south
        else if(bearing < -180.0 + 3 * 22.5)
            return 34; // south east
        else if(bearing < -180.0 + 5 * 22.5)
            return 33; // east
        else if(bearing < -180.0 + 7 * 22.5)
            return 32; // north east
        else if(bearing < 22.5)
            return 31; // north
        else if(bearing < 3 * 22.5)
            return 38; // north west
        else if(bearing < 5 * 22.5)
            return 37; // west
        else if(bearing < 7 * 22.5)
            return 36; // south west
        else
            return 35; // south
    }
    
    
    /**
     * Format a distance in metric units with a dot as decimal separator.
     * 
     * @param distance distance value to format
     * @return the corresponding readable string
     */
    public static String formatDistance(double distance)
    {
        // Metric units with a dot separator; returns null for zero or negative distances.
        return formatDistanceUnit('.', 0, distance);
    }
    
    
    /**
     * Format a distance using the specified decimal separator and units.
     * 
     * @param language decimal separator character
     * @param unit 1 for yards and miles, 2 for feet and miles, otherwise metric
     * @param distance distance value to format
     * @return the corresponding readable string, or null if the distance is not positive
     */
    public static String formatDistanceUnit(char language, int unit, double distance)
    {
    	// formatText treats the null result as an absent value and drops the keyword.
    	if(distance <= 0.0)
    		return null;
    					
        String distText = null;
    	        
        switch(unit) {
        case 2: // feet and miles
    		// distance / 1609.344 is in miles. 100 m gives 0.062, below 0.1, so 328 ft rounded
    		// down to "320ft". 2500 m gives 1.553, rounded to tenths as 16 and printed "1.6mi".
    		// 1609.344 m gives 10, printed "1mi".
    		double yards = distance / 1609.344;
    		double feet = 5280 * yards;
    		if(yards < 0.1)
    			distText = Integer.toString((int) feet / 10 * 10) + "ft";
    		else if(yards < 10.0) {
    			yards = Math.round(yards * 10);
    			if((int) yards % 10 != 0)
    				distText = Double.toString(yards / 10) + "mi";
    			else
    				distText = Integer.toString((int) yards / 10) + "mi";
    		} else
    			distText = Integer.toString((int) yards) + "mi";
    		break;
        case 1: // yards and miles
    		// yards and feet are declared in case 2 but assigned here; the switch shares one
    		// scope, so they must be set before use. 1760 times miles is yards: 30 m gives 32.8,
    		// rounded down to "30yd", and 100 m gives 109, printed "100yd".
    		yards = distance / 1609.344;
    		feet = 1760 * yards;
    		if(feet < 10.0)
    			distText = Integer.toString((int) feet) + "yd";
    		else if(feet < 50.0)
    			distText = Integer.toString((int) feet / 5 * 5) + "yd";
    		else if(yards < 0.1)
    			distText = Integer.toString((int) feet / 10 * 10) + "yd";
    		else if(yards < 10.0) {
    			yards = Math.round(yards * 10);
    			if((int) yards % 10 != 0)
    				distText = Double.toString(yards / 10) + "mi";
    			else
    				distText = Integer.toString((int) yards / 10) + "mi";
    		} else
    			distText = Integer.toString((int) yards) + "mi";
    		break;
        case 0: // metres and kilometres
        default: 
            // Below 10 m the value is exact metres, below 50 m it rounds down to 5 m, below 1 km
            // it rounds down to 10 m, below 10 km it shows tenths of a kilometre, and above that
            // whole kilometres. 47 gives "45m", 123 gives "120m" and 12345 gives "12km".
            if(distance < 10.0)
                distText = Integer.toString((int) distance) + "m";
            else if(distance < 50.0)
                distText = Integer.toString((int) distance / 5 * 5) + "m";
            else if(distance < 1000.0)
                distText = Integer.toString((int) distance / 10 * 10) + "m";
            else if(distance < 10000.0) {
                // Tenths of a kilometre, rounded: 1234 gives 12, printed "1.2km"; 2000 gives 20,
                // printed "2km"; 9960 gives 100, printed "10km".
                distance = Math.round(distance / 100.0);
                if((int) distance % 10 != 0)
                    distText = Double.toString(distance / 10) + "km";
                else
                    distText = Integer.toString((int) distance / 10) + "km";
            } else
                distText = Integer.toString((int) (distance / 1000.0)) + "km";
            break;
        }
        
        // replace dot by the given separator when necessary
        if(language != '.')
        	distText = distText.replace('.', language);
        
        return distText;
    }
    
    
    /**
     * Retrieve a name for the maneuver type.
     * 
     * @return the canonical name for the maneuver type
     */
    public String getTypeName()
    {
        // Unlisted codes, including the initial -1, give "unknown".
        switch(typeCode) {
        case 20 : return "crossing";
        case 0 : return "invalid";
        case 3 : return "message";
        case 2 : return "end";
        case 1 : return "start";
        case 10 : return "roundabout entry";
        case 11 : return "roundabout exit";
        default:
            return "unknown";
        }
    }
    
    
    /**
     * Get the default text for this maneuver.
     * 
     * @return the corresponding readable status string
     */
    public String getText()
    {
        // Uses the shared static default options.
        return formatText(defaultOptions);
    }
    
    
    /**
     * Format the text of this maneuver with the given options.<br>
     * Each block in brackets holds alternatives separated by '|';
     * the first acceptable alternative is kept, the others are dropped.
     * 
     * @param format formatting options
     * @return the corresponding readable status string
     */
    public String formatText(FormatOptions format)
    {
    	// Null text, or a text with no value, gives null.
    	if(text != null) {
	    	// determine the formatted text
	    	String message = text.getValue();
	    	if(message != null) {
	            // process blocks
	    	    int baseIndex, blockIndex, blockEnd;
	    	    // Blocks are handled left to right, one per pass, always searching from the start
	    	    // of the message. Inserted values are scanned again, so a road name containing
	    	    // brackets is treated as a block. An unmatched '[' stops processing and stays in
	    	    // the text. Brackets do not nest: in "[a[b]c]" the block is "a[b" and "c]" stays
	    	    // as text.
	    	    while(true) {
	    	        baseIndex = message.indexOf('[');
	    	        if(baseIndex < 0)
	    	            break;
	    	        blockIndex = baseIndex + 1; // skip leading delimiter
	    	        blockEnd = message.indexOf(']', blockIndex);
	    	        if(blockEnd < 0)
	    	            break;
	    	        String before = message.substring(0, baseIndex);
	    	        String body = message.substring(blockIndex, blockEnd);
	    	        String after = message.substring(blockEnd + 1); // skip closing delimiter
	    	        
	    	        // process block
                    // separate components of the string (simple)
                    PooledTokenizer fields = PooledTokenizer.obtain();
                    fields.init(body, "|");
                    // If no alternative is accepted, the whole block is removed. Example: "[onto
                    // %N|ahead]" gives "onto Main St" when toRoadName is set and shown, otherwise
                    // "ahead".
                    boolean accepted = false;
                    // calculate replacement values
                    //   the string is built by transfering unaltered sequences
                    //   and replacing keywords by their values (if available)
                    while(fields.hasMoreTokens()) {
                        body = fields.nextToken();
                        
                        // process this field
                        boolean replaced = false;
                        int sepIndex = 0, wordEnd;
                        boolean remains = false;
                        // Each '%' together with the next character is a keyword. A known keyword
                        // that is disabled in the options, one whose value is null, and any
                        // unknown letter are removed along with their '%'.
                        while((sepIndex = body.indexOf('%', sepIndex)) >= 0) {
                            remains = true;
                            
                            // identify the keyword
                            wordEnd = sepIndex + 1;
                            // A trailing '%' ends the scan and stays in the field. Because it
                            // counts as a keyword, the field is accepted only if some other
                            // keyword was replaced.
                            if(wordEnd >= body.length())
                                break;
                            char keyword = body.charAt(wordEnd);
                            String replacement = null;
                            switch(keyword) {
                            case 'M' : if(format.fromRoadNames) 
                                replacement = formatRoadName(fromRoadName, format); 
                                break;
                            case 'N' : if(format.toRoadNames) 
                                replacement = formatRoadName(toRoadName, format); 
                                break;
                            case 'F' : if(format.fromRoadNumbers) 
                                replacement = formatRoadName(fromRoadNumber, format); 
                                break;
                            case 'T' : if(format.toRoadNumbers) 
                                replacement = formatRoadName(toRoadNumber, format); 
                                break;
                            case 'D' : if(format.previousDistances) 
                                replacement = formatDistanceUnit(format.decimalSeparator, format.distanceUnit, distanceToManeuver); 
                                break;
                            case 'E' : if(format.nextDistances) 
                                replacement = formatDistanceUnit(format.decimalSeparator, format.distanceUnit, distanceToNext); 
                                break;
                            // A doubled '%' is kept as "%%" and counts as a replacement, so the
                            // field is accepted.
                            case '%' : replacement = "%%"; break;
                            }
                            
                            // assemble the replacement
                            String prefix = body.substring(0, sepIndex);
                            String suffix = body.substring(wordEnd + 1);
                            if(replacement == null)
                                body = prefix + suffix;
                            else {
                                replaced = true;
                                body = prefix + replacement + suffix;
                                // continue scanning two characters further
                                sepIndex += 2;
                            }
                        }
                        
                        // accept this field if:
                        //   it has no keywords and it is not empty, or
                        //   at least one keyword was replaced
                        if((!remains && body.length() > 0) || (remains && replaced)) {
                            accepted = true;
                            break;
                        }
                    }
                    // resulting message is what did not fit into brackets 
                    // plus the accepted field from within brackets 
                    message = before + (accepted ? body : "") + after;
                    
                    // release the tokenizer
                    fields.recycle();
	            }
	        } else 
		        message = null;
	    	
	    	// capitalize the first letter
	        if(message != null && message.length() > 1) {
	            // A single-character message is left as is. Only the first character changes; the
	            // rest keeps its case.
	            message = message.substring(0, 1).toUpperCase() + message.substring(1);
	        }
	    	
	        return message;
    	} else 
    	    return null;
    }
    
    
    /**
     * Retrieve a name for the turn type.
     * 
     * @return the canonical name for the turn type
     */
    public String getTurnName()
    {
        // Unlisted codes, including the initial -1, give "unknown".
        switch(turnCode) {
        case 2 : return "back";
        case 0 : return "invalid";
        case 12 : return "keep left";
        case 22 : return "keep right";
        case 10 : return "left";
        case 13 : return "sharply left";
        case 23 : return "sharply right";
        case 11 : return "slightly left";
        case 21 : return "slightly right";
        case 20 : return "right";
        case 1 : return "straight";
        default:
            return "unknown";
        }
    }
    
    
    /**
     * Retrieve a name for the direction type.
     * 
     * @return the canonical name for the direction type
     */
    public String getDirectionName()
    {
        // 30, set when there is no instruction, and any other unlisted code give "unknown".
        switch(directionCode) {
        case 33 : return "east";
        case 31 : return "north";
        case 32 : return "north east";
        case 38 : return "north west";
        case 35 : return "south";
        case 34 : return "south east";
        case 36 : return "south west";
        case 37 : return "west";
        default:
            return "unknown";
        }
    }
    
    
    /**
     * Debug information.
     * Dump textual description of this maneuver.
     * 
     * @return debug string representation of this maneuver
     */
    @Override
    public String toString()
    {
        // Distances are printed only when non-negative, so the -1.0 defaults hide them.
        StringBuffer text = new StringBuffer();
        
        text.append("text=");
        text.append(String.valueOf(this.text));
        text.append(",  type=");
        text.append(getTypeName());
        text.append(" (");
        text.append(typeCode);
        text.append(")");
        text.append(", turn=");
        text.append(getTurnName());
        text.append(" (");
        text.append(turnCode);
        text.append(")");
        text.append(", dir=");
        text.append(getDirectionName());
        text.append(" (");
        text.append(directionCode);
        text.append(")");
        if(distanceToManeuver >= 0.0)
            text.append(", dist to=").append(formatDistance(distanceToManeuver));
        if(distanceToNext >= 0.0)
            text.append(", dist next=").append(formatDistance(distanceToNext));
        if(fromRoadName != null)
            text.append(", from road name=").append(fromRoadName);
        if(fromRoadNumber != null)
            text.append(", from road number=").append(fromRoadNumber);
        if(toRoadName != null)
            text.append(", to road name=").append(toRoadName);
        if(toRoadNumber != null)
            text.append(", to road number=").append(toRoadNumber);
        // The full instruction, including its branch lines, is appended last.
        if(instruction != null) {
            text.append(" | crossing: "); 
            text.append(instruction.toString());
        }
        
        return text.toString();
    }
}
