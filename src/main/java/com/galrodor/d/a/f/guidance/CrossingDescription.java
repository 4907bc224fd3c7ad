/*
 * Turns an InstructionList of route steps into an ordered list of Maneuver items, plus a small map
 * of extra maneuvers keyed by fixed codes. The constructor stores the list. buildItems then looks
 * up each step's rule and texts in TurnRules and classifies the step by its position and
 * roundabout value. It may also merge a run of short turning steps into one item. Every item
 * passes through addItem, which drops items without text, so getCount can be smaller than the step
 * count. A final pass sets an item's distanceToNext from the gap to the next item when that gap
 * exceeds the TurnRules minimum.
 */
package com.galrodor.d.a.f.guidance;

import com.galrodor.core.util.OpenHashtable;

import java.util.Vector;

public class CrossingDescription {
    /**
     * Maneuvers for the fixed codes, kept apart from items so they never affect getCount or
     * getItem.
     */
    private OpenHashtable router = new OpenHashtable();
    private Vector items = new Vector();
    /**
     * Stays null with the no-argument constructor, which builds nothing.
     */
    private InstructionList crossing = null;

    public CrossingDescription() {}

    public CrossingDescription(TurnRules turnRules, InstructionList crossing) {
	this.crossing = crossing;
        // Items are built before the fixed codes are looked up; the two steps fill different
        // containers.
        buildItems(turnRules);

	addSpecialItem(turnRules, "#NO-GPS");
	addSpecialItem(turnRules, "#REROUTING");
	addSpecialItem(turnRules, "#FOLLOW");
    }

    /**
     * Stores a maneuver with no instruction and typeCode 3 under the code, only when TurnRules
     * returns a direction for it; unlike addItem, it does not check hasValue.
     */
    private void addSpecialItem(TurnRules turnRules, String code) {
	OptionalText text = turnRules.directionFor(code);
	if (text != null) {
	    Maneuver maneuver = new Maneuver(null);
	    maneuver.typeCode = 3;
	    maneuver.text = text;
	    router.put(code, maneuver);	    
	}
    }

    /**
     * Null and empty names both come back as null, so callers need only a null check.
     */
    private String primaryName(Instruction2 instruction) {
	if ((instruction.name == null) ||
	    (instruction.name.length() <= 0)) {
	    return null;
	}
	
	return instruction.name;
    }

    /**
     * Same rule as primaryName, applied to the number field.
     */
    private String secondaryName(Instruction2 instruction) {
	if ((instruction.number == null) ||
	    (instruction.number.length() <= 0)) {
	    return null;
	}
	
	return instruction.number;
    }

    private final static double THRESHOLD = 8.0;

    /**
     * Maps the bearing to a turn code by range; in the four bands nearest straight ahead, the code
     * also depends on the branches counted in a neighbouring range. For example, -30 falls in
     * [-60, -8), so it returns 21 if any branch lies in -180..-60 and 22 otherwise. A bearing of 5
     * falls in [0, 8) and returns 12 only if a branch lies in 0..60; both ends beyond ±170 return
     * 2.
     */
    private int turnClass(Instruction2 instruction) {
	double turnAngle = instruction.bearing;

	if (turnAngle < -170.0) {
	    return 2;

	} else if (turnAngle < -120.0) {
	    return 23;
	    
	} else if (turnAngle < -60.0) {
	    return 20;
	    
	} else if (turnAngle < -THRESHOLD) {
	    int n = instruction.countBranchesInRange(-180.0, -60.0);
	    if (n != 0)
		return 21;
	    else
		return 22;

	} else if (turnAngle < 0.0) {
	    int n = instruction.countBranchesInRange(-60.0, 0.0);
	    if (n > 0)
		return 22;
	    else
		return 1;

	} else if (turnAngle < THRESHOLD) {
	    int n = instruction.countBranchesInRange(0.0, 60.0);
	    if (n > 0)
		return 12;
	    else 
		return 1;

	} else if (turnAngle < 60.0) {
	    int n = instruction.countBranchesInRange(60.0, 180.0);
	    if (n != 0)
		return 11;
	    else
		return 12;

	} else if (turnAngle < 120.0) {
	    return 10;
	    
	} else if (turnAngle < 170.0) {
	    return 13;
	    
	} else {
	    return 2;
	}
    }

    private void buildItems(TurnRules turnRules) {
	int i, k;
	Maneuver maneuver;
	Instruction2 instruction, instruction1;
	OptionalText direction;
	String remark;
	
	for (i=0, k = crossing.size(); i < k; i++) {
	    instruction = crossing.get(i);
	    instruction1 = (i > 0) ? crossing.get(i-1): null;

	    // The rule is written onto the instruction itself, so readers of the list see it after
	    // construction.
	    instruction.rule = turnRules.findRule(instruction.getSign(turnRules));
	    direction = turnRules.directionAt(instruction.rule);
	    remark = turnRules.instructionTextAt(instruction.rule);

	    // Position wins over roundabout state: the first step is always typeCode 1 and the last
	    // always 2, whatever their roundabout value; instruction1 is null only in this branch.
	    if (i == 0) { /* Start */
		maneuver = new Maneuver(instruction);
		maneuver.typeCode = 1;
		maneuver.text = direction;
		maneuver.remark = remark;
		addItem(maneuver);

	    } else if (i == k-1) { /* Destination */
		maneuver = new Maneuver(instruction);
		maneuver.typeCode = 2;
		maneuver.text = direction;
		maneuver.remark = remark;
		addItem(maneuver);

	    } else if ((instruction1.roundabout < 0) && 
 		       (instruction.roundabout > 0)) { /* Go roundabout */
		maneuver = new Maneuver(instruction);
		maneuver.typeCode = 10;
		maneuver.fromRoadName = primaryName(instruction1);
		maneuver.fromRoadNumber = secondaryName(instruction1);
		maneuver.text = direction;
		maneuver.remark = remark;
		addItem(maneuver);

	    } else if (instruction.roundabout > 0) { /* Through roundabout */
		maneuver = new Maneuver(instruction);
		maneuver.typeCode = 12;
		maneuver.text = direction;
		maneuver.remark = remark;
		addItem(maneuver);

	    } else if (instruction.roundabout == 0) {
		maneuver = new Maneuver(instruction);
		maneuver.typeCode = 11;
		maneuver.toRoadName = primaryName(instruction);
		maneuver.toRoadNumber = secondaryName(instruction);
		maneuver.text = direction;
		maneuver.remark = remark;
		addItem(maneuver);

	    } else { /* Follow street */
		// Merging needs TurnRules enabled, a step of at most 25, a bearing within ±120, at least
		// two steps before the destination, and this bearing plus the next within ±180.
		boolean collapseStraights = turnRules.isEnabled();
		
		if (instruction.distance > 25.0) collapseStraights = false;
		if (Math.abs(instruction.bearing) > 120.0)  collapseStraights = false;
		// With i < k-2 the merge loop below runs at least once, so instruction2 is never null when
		// it is used.
		if (i >= k-2) collapseStraights = false;

		if (i < k-1) {
		    Instruction2 next = crossing.get(i+1);
		    double a = instruction.bearing + next.bearing;
		    if ((a > 180.0) || (a < -180.0))
			collapseStraights = false;
		}

		if (collapseStraights) {
		    double originAngle = 0.0;

		    // Branch headings at or beyond ±180 are turned by 180 degrees and normalised, e.g. 200
		    // gives 20 and 180 gives 0; the last such branch wins, and the angle stays 0 if there
		    // is none.
		    for (int j=0; j < instruction.branchCount; j++) {
			double bearing = instruction.branchHeadings[j];
			if ((bearing <= -180.0) || (bearing >= 180.0)) {
			    originAngle = instruction.branchHeadings[j] + 180.0;
			    while (originAngle < -180.0) originAngle += 360.0;
			    while (originAngle > 180.0) originAngle -= 360.0;
			}
		    }
		    
		    // Merge following short segments as long as they keep turning the same way
		    double turnAngle = instruction.bearing;
		    int lastSign = 0;
		    Instruction2 instruction2 = null;
		    int p;
		    for (p = i+1; p < k-1; p++) {
			instruction2 = crossing.get(p);
			// Each step the loop reaches, including the one that ends it, gets its rule set to
			// Integer.MAX_VALUE.
			instruction2.rule = Integer.MAX_VALUE;
			if (instruction2.distance > 25.0)
			    break;
			turnAngle += instruction2.bearing;
			if ((turnAngle > 180.0) || (turnAngle < -180.0))
			    break;
			// The running angle starts at this step's bearing, so bearings 30, 20, -60 give sums
			// 50 (positive) and then -10 (negative), and the loop stops at the second following
			// step.
			int sign = (turnAngle < 0.0) ? -1: +1;
			if ((lastSign != 0) && (lastSign*sign < 0)) break;
			lastSign = sign;
		    }
		    
		    for (int j = i; j < p; j++) {
			Instruction2 skipped = crossing.get(j);

			for (int l=0; l<skipped.branchCount; l++) {
			    if (l == skipped.branch) 
				continue;
			    double bearing = skipped.branchHeadings[l];
			    if ((bearing <= -180.0) || (bearing >= 180.0))
				continue;
			    if (skipped.branchForbidden[l])
				continue;
			    
			    turnRules.canFollow(skipped.branchNames[l],
						instruction1.code);
			}
		    }

		    // The merged step copies the last step reached but takes position, time to next,
		    // crossing and sign text from the first. Its distance and time are differences of the
		    // two steps' to-next values, and its bearing is measured from originAngle and
		    // normalised.
		    Instruction2 instruction3 = new Instruction2(instruction2);
		    instruction3.longitude = instruction.longitude;
		    instruction3.latitude = instruction.latitude;
		    instruction3.distanceToNext = instruction.distanceToNext;
		    instruction3.timeToNext = instruction.timeToNext;
		    instruction3.crossing = instruction.crossing;
		    instruction3.signText = instruction.signText;
		    instruction3.distance = instruction2.distanceToNext - instruction.distanceToNext;
		    instruction3.time = instruction2.timeToNext - instruction.timeToNext;
		    instruction3.bearing = instruction2.turnAngle - originAngle;
		    while (instruction3.bearing < -180.0) instruction3.bearing += 360.0;
		    while (instruction3.bearing > 180.0) instruction3.bearing -= 360.0;
		    instruction3.branchHeadings[instruction3.branch] = instruction3.bearing;
		    instruction3.rule = turnRules.findRule(instruction3.getSign(turnRules));
		    direction = turnRules.directionAt(instruction3.rule);
		    remark = turnRules.instructionTextAt(instruction3.rule);

		    // The first step is overwritten with the merged one, so turnClass below and later
		    // readers of the list see the merged bearing.
		    instruction.copyFrom(instruction3);
		    maneuver = new Maneuver(instruction3);
		    maneuver.typeCode = 20;
		    maneuver.fromRoadName = primaryName(instruction1);
		    maneuver.fromRoadNumber = secondaryName(instruction1);
		    maneuver.toRoadName = primaryName(instruction2);
		    maneuver.toRoadNumber = secondaryName(instruction2);
		    maneuver.turnCode = turnClass(instruction);
		    maneuver.text = direction;
		    maneuver.remark = remark;
		    addItem(maneuver);

		    // The for loop adds one, so handling resumes at p+1 and the step at p counts as folded
		    // in; e.g. i=3 breaking at p=5 resumes at 6. If the loop ran out at p = k-1, i becomes
		    // k-2 so the destination still gets its item.
		    i = (p == k-1) ? p - 1 : p;
		    continue;

		} else {
		    maneuver = new Maneuver(instruction);
		    maneuver.typeCode = 20;
		    maneuver.fromRoadName = primaryName(instruction1);
		    maneuver.fromRoadNumber = secondaryName(instruction1);

		    maneuver.toRoadName = primaryName(instruction);
		    maneuver.toRoadNumber = secondaryName(instruction);
		    maneuver.turnCode = turnClass(instruction);
		    maneuver.text = direction;
		    maneuver.remark = remark;
		    addItem(maneuver);
		}
	    }
	}
	
	// Holds the number of kept items, not a distance.
	int totalDistance = items.size();
	double dontAnnounce = turnRules.getMinDistance();
	
	// A negative minimum skips the pass, leaving every distanceToNext untouched.
	if (dontAnnounce >= 0.0) {
	    for (i = 1; i < totalDistance; i++) {
		Maneuver item0, item1;
		double d;
		
		item0 = (Maneuver)items.elementAt(i-1);
		item1 = (Maneuver)items.elementAt(i);
		// With 350 for the next item and 100 for this one, d is 250: it is stored for a minimum of
		// 200 and ignored for 300. The last item is never changed here.
		d = item1.instruction.distanceToNext - item0.instruction.distanceToNext;
		if (d > dontAnnounce) item0.distanceToNext = d;
	    }
	}
    }

    public int getCount() {
	return items.size();
    }

    /**
     * An index past the end returns the last item; a negative index, or any index on an empty
     * list, throws.
     */
    public Maneuver getItem(int p) {
	if (p >= items.size()) {
	    p = items.size() - 1;
	}

	return (Maneuver)items.elementAt(p);
    }

    /**
     * Maneuvers whose text is null or has no value are dropped silently.
     */
    public void addItem(Maneuver maneuver) {
	if ((maneuver.text == null) ||
	    (!maneuver.text.hasValue())) return;
	items.addElement(maneuver);
    }

    @Override
    public String toString() {
	String s = "CROSSING DESCRIPTION:\n";
	s += crossing.toString() + "\n";
	s += "WAY DESCRIPTION\n";
	for (int i=0, k = this.getCount(); i < k; i++) {
	    Maneuver maneuver = this.getItem(i);
	    s += i; 
	    s += ": ";
	    s += maneuver.toString();
	    s += "\n";
	}
	
	return s;
    }
}
