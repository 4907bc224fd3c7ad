/*
 * Mutable description of one routing job: endpoints, vehicle, optimization, language, ferry use
 * and crossing display. Vehicle and optimization can be set from an enum or from a name. An
 * unknown name switches the enum to CUSTOM and keeps the name. The matching getCustom method
 * returns that name only while the enum is CUSTOM. MicroMapSource reads these getters to build its
 * engine options.
 */
package com.galrodor.android.droyd.routing;

import com.galrodor.android.droyd.map.Point;

public class RoutingRequest
{
	private Point from = null;
	private Point to   = null;
	private Point via[] = null;
	private Vehicle vehicle = Vehicle.CAR;
	private String customVehicle = null;
	private RouteOptimization optimization = RouteOptimization.FASTEST;
	private String customOptimization = null;
	private String  language = null;
	private boolean ferries = true;
	private CrossingDisplay crossingDisplay = CrossingDisplay.NONE;


	public void setFrom(Point p)
	{
		from = p;
	}


	public Point getFrom()
	{
		return from;
	}


	public Point[] getVia()
	{
		return via;
	}


	public void setTo(Point p)
	{
		to = p;
	}


	public Point getTo()
	{
		return to;
	}


	public Vehicle getVehicle()
	{
		return vehicle;
	}


	/**
	 * Clears any custom name, so setVehicle(CUSTOM) leaves getCustomVehicle returning null.
	 */
	public void setVehicle(Vehicle val)
	{
		vehicle = val;
		customVehicle = null;
	}


	/**
	 * Names are matched case-sensitively, so "Car" becomes CUSTOM with the name "Car". A null name
	 * throws NullPointerException at the first equals.
	 */
	public void setVehicleByName(String name)
	{
		customVehicle = null;
		if      (name.equals("car"))      vehicle = Vehicle.CAR;
		else if (name.equals("bicycle"))  vehicle = Vehicle.BICYCLE;
		else if (name.equals("feet"))     vehicle = Vehicle.FEET;
		else
		{
			vehicle = Vehicle.CUSTOM;
			customVehicle = name;
		}
	}


	public String getCustomVehicle()
	{
		return vehicle == Vehicle.CUSTOM ? customVehicle : null;
	}


	public RouteOptimization getOptimization()
	{
		return optimization;
	}


	/**
	 * The custom name is not cleared here. After setOptimizationByName("eco") and then
	 * setOptimization(CUSTOM), getCustomOptimization returns "eco" again.
	 */
	public void setOptimization(RouteOptimization val)
	{
		optimization = val;
	}


	public String getCustomOptimization()
	{
		return optimization == RouteOptimization.CUSTOM ? customOptimization : null;
	}


	public void setOptimizationByName(String name)
	{
		customOptimization = null;
		if      (name.equals("fastest"))  optimization = RouteOptimization.FASTEST;
		else if (name.equals("shortest")) optimization = RouteOptimization.SHORTEST;
		else if (name.equals("indoor"))   optimization = RouteOptimization.INDOOR;
		else
		{
			optimization = RouteOptimization.CUSTOM;
			customOptimization = name;
		}
	}


	public String getLanguage()
	{
		return language;
	}


	public boolean isFerries()
	{
		return ferries;
	}


	public CrossingDisplay getCrossingDisplay()
	{
		return crossingDisplay;
	}


	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("RoutingRequest:");
		// vehicle and opt print the custom names, so both read null unless the enum is CUSTOM.
		buff.append(" vehicle=").append(getCustomVehicle());
		buff.append(" opt=").append(getCustomOptimization());
		buff.append(" ferries=").append(ferries);
		buff.append(" from=").append(from != null ? from.toString() : "null");
		buff.append(" to=").append(to != null ? to.toString() : "null");
		return buff.toString();
	}
}
