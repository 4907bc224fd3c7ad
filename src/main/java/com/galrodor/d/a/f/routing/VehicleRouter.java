package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.csv.CsvReader;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.d.a.f.guidance.RouteOptions;
import com.galrodor.d.a.f.guidance.RouteRange;
import com.galrodor.geo.GeoDistance;
import java.util.Enumeration;

class VehicleRouter
{
	public VehicleRouter()
	{
		routeResult = new RouteOptions();
		modeTable = new OpenHashtable();
	}

	/**
	 * get a vehicle table for a given mode
	 */
	private ModeCosts modeFor(String mode)
	{
		// An unknown mode is created on lookup, so even read-only getters add an empty entry that
		// toString will later list.
		ModeCosts vt = (ModeCosts)modeTable.get(mode);

		if (vt == null)
		{
			vt = new ModeCosts();

			modeTable.put(mode,vt);
		}

		return vt;
	}

	/**
	 * remove an attribute definition
	 *
	 * every section of the attributes that contains "tc=&lt;type&gt;" is cut out.
	 * Sections are delimited by the '|' character.
	 */
	private String stripTypeSection(String attributes, String type)
	{
		// strip any type attribute definition
		String offType = "tc=" + type;
		int pos = -1;

		// Repeats until no occurrence is left. Example: "a|b,tc=3403,s=2|c" becomes "a|c"; a match
		// in the first section removes it up to, but not including, the next '|'.
		while((pos = attributes.indexOf(offType)) >= 0)
		{
			int begin = attributes.lastIndexOf('|',pos);
			int end = attributes.indexOf('|',pos);

			if (begin < 0) begin = 0;
			if (end < 0) end = attributes.length();

			attributes = attributes.substring(0,begin) + attributes.substring(end);
		}

		return attributes;
	}

	/**
	 * copy the given route options into the current ones
	 */
	public void setRouteResult(RouteOptions result)
	{
		routeResult.copyFrom(result);
	}

	/**
	 * get the complete route result object
	 */
	public RouteOptions getRouteResult()
	{
		return routeResult;
	}

	/**
	 * is the current vehicle oneway?
	 */
	public boolean isOneWay()
	{
		return (routeResult.mode == 1);
	}

	/**
	 * is the current vehicle in reversed direction?
	 */
	public boolean isReverse()
	{
		return (routeResult.mode == 2);
	}

	/**
	 * read the vehicle router parameters from a csv table
	 *
	 * @param in the csv table to read
	 */
	public void load(java.io.InputStream in) throws Exception
	{
		parseConfig(new CsvReader(in,false));
	}

	/**
	 * parse the vehicle router parameters
	 *
	 * @param reader the vehicle parameter file
	 */
	public void parseConfig(CsvReader reader) throws Exception
	{
		String mode = null;
		String optimization = null;
		String vehicleType = null;
		double speedPenalty = 1.0;
		double etaOffset = 0;
		double labelCost = 0.0;
		double roadLengthRadius = 0.0;
		double roadLengthCostAdd = 0.0;
		int roadLengthLevel = 0;
		int roadLengthLevelTolerance = 0;
		int oneway = 0;

		boolean uTurn = true;
		double turnspeed = 0;

		// Loading replaces every mode; nothing from an earlier configuration survives.
		modeTable.clear();

		StringBuffer costDescr = new StringBuffer();

		// skip the first line
		reader.readRecord();

		// Blank cells inherit the value of an earlier row: mode, optimization and vehicle type, as
		// well as oneway, speed, eta offset, u-turn, turn speed, radius, level, tolerance and
		// length cost. Only labelCost is reset on each cost row.
		for (;reader.readRecord() > 0;)
		{
			String sval;

			sval = reader.getField(0).trim();
			if (sval.length() > 0) mode = sval;

			sval = reader.getField(1).trim();
			if (sval.length() > 0)
			{
				optimization = sval;

				sval = reader.getField(3).trim();

				// On a row that opens an optimization, column 3 is its label, while the same
				// column is also read as the type code below.
				if (sval.length() > 0) modeFor(mode).setCostLabel(optimization,sval);
			}

			sval  = reader.getField(2).trim();
			if (sval.length() > 0) vehicleType = sval;

			// Rows that come before both a mode and a vehicle type are known are ignored.
			if (mode == null || vehicleType == null) continue;

			// the type code must be numeric or one of the named codes
			String typeCode = reader.getField(3).trim();
			if (typeCode.length() == 0) continue;
			try
			{
				// Besides numeric codes, only these names pass; any other text skips the row
				// without logging.
				if (typeCode.equals("offroad") || typeCode.equals("tracking") || typeCode.equals("Type Code")) { }
				else Integer.parseInt(typeCode);
			}
			catch(Exception e) { continue; }

			// parse the vehicle type descriptions
			if (vehicleType.equals("types"))
			{
				sval = reader.getField(4).trim();
				if (sval.length() > 0)
				{
					// An invalid value is logged and the previous oneway setting stays in use.
					if (sval.equals("0")) oneway = 0;
					else if (sval.equals("1")) oneway = 1;
					else Log2.error("Router config in line " + reader.getLineNumber()+": invalid oneway definition '"+sval+"'");
				}

				sval = reader.getField(7).trim();
				if (sval.length() > 0)
				{
					try
					{
						speedPenalty = Double.parseDouble(sval);

						if (speedPenalty < 0) throw new Exception("no negative speed allowed");
					}
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid speed definition '"+sval+"'");
					}
				}

				sval = reader.getField(6).trim();
				if (sval.length() > 0)
				{
					try { etaOffset = Double.parseDouble(sval); }
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid eta offset definition '"+sval+"'");
					}
				}

				sval = reader.getField(8).trim();
				if (sval.length() > 0)
				{
					try
					{
						uTurn = (Integer.parseInt(sval) == 0) ? false : true;
					}
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid u-turn definition '"+sval+"'");
					}
				}

				// Column 9 is checked for null before it is trimmed, unlike the other columns.
				sval = reader.getField(9);
				if (sval != null)
				{
					sval = sval.trim();
					if (sval.length() > 0)
					{
						try { turnspeed = Double.parseDouble(sval); }
						catch(Exception e2)
						{
							Log2.error("Router config in line " + reader.getLineNumber()+": invalid turn duration definition '"+sval+"'");
						}
					}
				}

				// A later row with the same type code replaces the earlier attributes.
				modeFor(mode).putType(typeCode,new SegmentAttributes(oneway,speedPenalty,etaOffset,uTurn,turnspeed));
			}
			// or maybe the cost descriptions
			else if (vehicleType.equals("costs") && optimization != null)
			{
				sval = reader.getField(4).trim();
				if (sval != null && sval.length() > 0)
				{
					try { roadLengthRadius = Double.parseDouble(sval); }
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid radius definition '"+sval+"'");
					}
				}

				sval = reader.getField(5).trim();
				labelCost = 0.0;

				if (sval != null && sval.length() > 0)
				{
					try { labelCost = Double.parseDouble(sval); }
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid cost definition '"+sval+"'");
					}
				}

				sval = reader.getField(6).trim();
				if (sval.length() > 0)
				{
					try
					{
						roadLengthLevel = Integer.parseInt(sval);

						if (roadLengthLevel < 0) throw new Exception("no negative levels allowed");
					}
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid network level definition '"+sval+"' ("+e2.getMessage()+")");
					}
				}

				sval = reader.getField(7).trim();
				if (sval.length() > 0)
				{
					try
					{
						roadLengthLevelTolerance = Integer.parseInt(sval);

						if (roadLengthLevelTolerance < 0) throw new Exception("no negative levels allowed");
					}
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid network level tolerance definition '"+sval+"' ("+e2.getMessage()+")");
					}
				}

				sval = reader.getField(8).trim();
				if (sval.length() > 0)
				{
					try { roadLengthCostAdd = Double.parseDouble(sval); }
					catch(Exception e2)
					{
						Log2.error("Router config in line " + reader.getLineNumber()+": invalid cost definition '"+sval+"'");
					}
				}

				ModeCosts vt = modeFor(mode);

				costDescr.setLength(0);
				// Offroad costs are written as a single "offroad=<cost>" section without type
				// attributes.
				if (!typeCode.equals("offroad"))
				{
					costDescr.append("c=").append(labelCost).append(',');

					// Appends the type attributes only if a types row for this code came earlier
					// in the same mode, so types must precede costs in the file.
					vt.appendType(costDescr,typeCode);
					if (roadLengthLevel >= 0) costDescr.append(",l=").append(roadLengthLevel);
					if (roadLengthLevelTolerance >= 0) costDescr.append(",m=").append(roadLengthLevelTolerance);
					if (roadLengthRadius > 0) costDescr.append(",r=").append(roadLengthRadius);
					if (roadLengthCostAdd >= 0) costDescr.append(",t=").append(roadLengthCostAdd);
				}
				else costDescr.append("offroad=").append(labelCost);

				vt.addCost(optimization,labelCost,costDescr.toString());
			}
		}
	}

	/**
	 * get the tracking cost for the current range
	 */
	public double getTrackingCost()
	{
		// Returns the configured speed value of the "tracking" type, or 0.0 if none is defined.
		return modeFor(routeResult.getMode()).getPenalty("tracking");
	}

	/**
	 * get the list of all configured types of the current vehicle
	 *
	 * @return the list of types
	 */
	public String[] getTypes()
	{
		return modeFor(routeResult.getMode()).getTypes();
	}

	public String getTypesString()
	{
		return modeFor(routeResult.getMode()).getTypesKey();
	}

	/**
	 * is the tracking type of the current vehicle configured as one way?
	 */
	public boolean isTracking()
	{
		return modeFor(routeResult.getMode()).isOneWay("tracking");
	}

	/**
	 * build the router cost string for the given range
	 *
	 * @param range the range to route
	 * @return the cost string, or the raw configuration if one is set
	 */
	public String buildRoute(RouteRange range)
	{
		// A raw configuration, when set, is returned unchanged and overrides all configured costs.
		if (routeResult.rawConfig == null)
		{
			String mode = routeResult.getMode();
			String optimization = routeResult.getOptimization();

			ModeCosts vt = modeFor(mode);
			// Without an "offroad" type this is 0.0, which still adds "|smax=0.0".
			double extra = modeFor(mode).getEtaOffset("offroad");

			// The straight-line distance between the range end points chooses the virtual factor
			// in buildCostString.
			String result = vt.buildCostString(mode,optimization,GeoDistance.distanceMeters(range.fromPoint.x,range.fromPoint.y,range.toPoint.x,range.toPoint.y),extra);

			// When bit 0 of maxDetour is set, every section naming type 3403 is removed.
			if ((routeResult.maxDetour & 1) != 0) result = stripTypeSection(result,"3403");

			return result;
		}
		return routeResult.rawConfig;
	}

	/**
	 * get a readable dump of the current vehicle router settings
	 */
	@Override
	public String toString()
	{
		StringBuffer out = new StringBuffer();

		out.append("current mode: ").append(routeResult.getMode()).append('\n');

		// Modes are listed in hashtable key order.
		Enumeration e = modeTable.keys();
		while(e.hasMoreElements())
		{
			String mode = (String)e.nextElement();

			out.append("VEHILE ").append(mode).append(":\n");

			ModeCosts vt = (ModeCosts)modeTable.get(mode);

			vt.describe(out);
		}

		return out.toString();
	}

	private RouteOptions routeResult;
	private OpenHashtable modeTable;
}
