package com.galrodor.d.a.f.routing;

import com.galrodor.core.util.OpenHashtable;
import java.util.Enumeration;

/**
 * Costs and segment type attributes for one vehicle mode; the types list and key are cached until
 * the next putType.
 */
class ModeCosts
{
	/**
	 * create a costs object for one vehicle type
	 */
	ModeCosts()
	{
		optimizationFor = new OpenHashtable();
		optimizations = new OpenHashtable();
		typeNames = null;
		oneWayKey = null;
	}

	/**
	 * get the LabelAccumulator for a given optimization, creating it if missing
	 */
	private LabelAccumulator getOrCreateOptimization(String optimization)
	{
		LabelAccumulator la = (LabelAccumulator)optimizations.get(optimization);

		if (la == null)
		{
			la = new LabelAccumulator();
			optimizations.put(optimization,la);
		}

		return la;
	}

	/**
	 * is this type configured to be a one way type?
	 */
	public boolean isOneWay(String type)
	{
		SegmentAttributes sa = (SegmentAttributes)optimizationFor.get(type);

		// A type code that was never configured counts as not one way.
		if (sa != null) return sa.isOneway();

		return false;
	}

	/**
	 * get the speed penalty of this type
	 */
	public double getPenalty(String type)
	{
		SegmentAttributes sa = (SegmentAttributes)optimizationFor.get(type);

		// Returns the configured speed value; an unknown type gives 0.0.
		if (sa != null) return sa.getSpeed();

		return 0.0;
	}

	/**
	 * get a possible eta offset of this type
	 */
	public double getEtaOffset(String type)
	{
		SegmentAttributes sa = (SegmentAttributes)optimizationFor.get(type);

		if (sa != null) return sa.getEtaOffset();

		return 0.0;
	}

	/**
	 * put the attributes of a type code
	 *
	 * @param type the type code
	 * @param descr the attributes of the type
	 */
	public void putType(String type, SegmentAttributes descr)
	{
		optimizationFor.put(type,descr);
		// Both caches are dropped so that getTypes and getTypesKey rebuild with the new type.
		typeNames = null;
		oneWayKey = null;
	}

	/**
	 * append the type descriptions
	 */
	public void appendType(StringBuffer out, String type)
	{
		SegmentAttributes descr = (SegmentAttributes)optimizationFor.get(type);

		if (descr != null)
		{
			out.append("tc=").append(type).append(',');
			descr.appendSummary(out);
		}
	}

	/**
	 * build the cost string of an optimization for a route of the given length
	 */
	public String buildCostString(String mode, String optimization, double length, double eta_extra)
	{
		LabelAccumulator la = getOrCreateOptimization(optimization);
		String result = la.getLabels();

		// A negative eta_extra leaves out the smax part; zero still adds "|smax=0.0".
		if (eta_extra >= 0) result += "|smax="+eta_extra;

		// The mode is matched by substring, so any mode name containing "feet" or "bicycle" takes
		// that branch. Example: a motor mode with length 30000 and a maximum value of 10 gets
		// "|virtual=8.0"; at 20000 or less no virtual part is added.
		if (mode.indexOf("feet") < 0)
		{
			if (mode.indexOf("bicycle") < 0)
			{
				if (length > 50000) result += "|virtual="+(la.getMaxValue()*0.6);
				else if (length > 20000) result += "|virtual="+(la.getMaxValue()*0.8);
			}
			else
			{
				if (length > 200000) result += "|virtual="+(la.getMaxValue()*0.1);
				else if (length > 50000) result += "|virtual="+(la.getMaxValue()*0.2);
				else if (length > 10000) result += "|virtual="+(la.getMaxValue()*0.5);
			}
		}
		else
		{
			if (length > 200000) result += "|virtual="+(la.getMaxValue()*0.1);
			else if (length > 50000) result += "|virtual="+(la.getMaxValue()*0.5);
			else if (length > 10000) result += "|virtual="+(la.getMaxValue()*0.7);
		}

		return result;
	}

	/**
	 * get the list of all configured types of the current vehicle
	 *
	 * @return the list of types
	 */
	public String[] getTypes()
	{
		if (typeNames == null)
		{
			// Order follows the hashtable's key enumeration. The cached array itself is returned,
			// so callers share it.
			int cnt = optimizationFor.size();

			typeNames = new String[cnt];

			Enumeration<String> e = optimizationFor.keys();
			for (int i = 0; i < cnt; i++) typeNames[i] = (String)e.nextElement();
		}

		return typeNames;
	}

	/**
	 * get the list of types together with the flag whether all of them are one way
	 */
	public String getTypesKey()
	{
		if (oneWayKey == null)
		{
			String[] types = getTypes();
			StringBuffer out = new StringBuffer();

			if (types != null)
			{
				// With no types the loop does not run and the key is just "|oneway=true".
				boolean isOneway = true;

				for (int i = 0; i < types.length; i++)
				{
					if (i <= 0) out.append("types="); else out.append(',');

					out.append(types[i]);
					// True only if every type is one way; a single two-way type gives
					// "types=1,2|oneway=false".
					isOneway = (isOneway && isOneWay(types[i]));
				}

				if (!isOneway) out.append("|oneway=false");
				else out.append("|oneway=true");
			}

			oneWayKey = out.toString();
		}

		return oneWayKey;
	}

	/**
	 * add a cost for an optimization
	 *
	 * @param optimization the optimization name
	 * @param cost the cost weigth
	 *
	 * @param label a loggable information about how the cost string was calculated
	 */
	public void addCost(String optimization, double cost, String label)
	{
		getOrCreateOptimization(optimization).addLabel(cost,label);
	}

	/**
	 * set the label of an optimization
	 */
	public void setCostLabel(String optimization, String label)
	{
		// Creates the optimization entry if it is missing, so a label may come before any cost.
		getOrCreateOptimization(optimization).tag = label;
	}

	/**
	 * build a readable dump of the settings
	 */
	public void describe(StringBuffer rc)
	{
		Enumeration<String> e;
		String key;

		rc.append("  TYPES:\n");

		for (e = optimizationFor.keys();e.hasMoreElements();)
		{
			key = (String)e.nextElement();

			rc.append("    ").append(key).append(": ");

			((SegmentAttributes)optimizationFor.get(key)).appendDetails(rc);

			rc.append('\n');
		}

		rc.append("  OPTIMIZATIONS:\n");
		for (e = optimizations.keys();e.hasMoreElements();)
		{
			key = (String)e.nextElement();
			LabelAccumulator la = (LabelAccumulator)optimizations.get(key);

			rc.append("    ").append(key).append(": ");

			la.appendLabels(rc);
			rc.append('\n');
		}
	}

	private OpenHashtable optimizationFor;
	private OpenHashtable optimizations;

	private String[] typeNames;
	private String oneWayKey;
}
