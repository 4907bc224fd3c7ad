/*
 * Route produced by a MicroMapSource routing job. Its fields are package-private, so the code that
 * computes the route fills them directly. Info nodes are created lazily, and getInfoNodes returns
 * null while none have been added.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.Route;
import com.galrodor.android.droyd.routing.RouteInfoNode;

import java.util.LinkedList;
import java.util.List;

public class RouteResult
	implements Route
{
	final MicroMapSource source;
	List<Point>     points;
	double                  time;
	double                  distance;
	List<RouteInfoNode> infoNodes;


	/**
	 * Starts empty, with no points and zero time and distance.
	 */
	public RouteResult(MicroMapSource source)
	{
		this.source = source;
		points      = null;
		time        = 0.0;
		distance    = 0.0;
		infoNodes   = null;
	}


	@Override
	public List<Point> getPoints()
	{
		return points;
	}


	public void addInfoNode(RouteInfoNode node)
	{
		if (infoNodes == null)
			infoNodes = new LinkedList<RouteInfoNode>();
		infoNodes.add(node);
	}


	@Override
	public double getTime()
	{
		return time;
	}


	public void describeTo(StringBuffer desc)
	{
		// points must be set before describing, because its size is read without a null check.
		desc.append("points:     ").append(points.size()).append('\n');
		// Time is labelled in seconds and distance in metres; a time of 90.0 prints as "time:
		// 90.0s".
		desc.append("time:       ").append(time).append("s\n");
		desc.append("distance:   ").append(distance).append("m\n");
		if (infoNodes != null)
		{
			desc.append("info nodes: ");
			for (RouteInfoNode node : infoNodes)
				desc.append("  ").append(node.toString()).append('\n');
		}
	}


	@Override
	public double getDistance()
	{
		return distance;
	}


	@Override
	public List<RouteInfoNode> getInfoNodes()
	{
		return infoNodes;
	}


	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		describeTo(sb);
		return sb.toString();
	}
}
