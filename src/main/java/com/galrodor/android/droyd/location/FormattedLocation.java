/*
 * Extends the Android Location with an integer flags field and renders its time, position,
 * bearing, altitude, speed and accuracy as one line of key=value text. appendTo writes that text
 * into a caller's StringBuffer, and toString reuses it. equals and hashCode compare the flags
 * together with the fix values. The date and number formatters are static, so every instance
 * shares them.
 */
package com.galrodor.android.droyd.location;

import android.location.Location;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormattedLocation extends Location
{
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");

	/**
	 * NumberFormat.getInstance uses the default locale, so the decimal separator follows that
	 * locale. With at most six fraction digits and no grouping, 8.123456789 prints as 8.123457.
	 */
	private static NumberFormat positionFormat;
	static
	{
		positionFormat = NumberFormat.getInstance();
		positionFormat.setMaximumFractionDigits(6);
		positionFormat.setGroupingUsed(false);
	}
	private static NumberFormat altitudeFormat;
	static
	{
		altitudeFormat = NumberFormat.getInstance();
		altitudeFormat.setMaximumFractionDigits(1);
		altitudeFormat.setGroupingUsed(false);
	}
	private static NumberFormat speedFormat;
	static
	{
		speedFormat = NumberFormat.getInstance();
		speedFormat.setMaximumFractionDigits(2);
		speedFormat.setGroupingUsed(false);
	}
	private static NumberFormat bearingFormat;
	static
	{
		bearingFormat = NumberFormat.getInstance();
		bearingFormat.setMaximumFractionDigits(1);
		bearingFormat.setGroupingUsed(false);
	}

	/**
	 * The field starts at 0x01, but every constructor overwrites it; the no-argument constructor
	 * stores 0.
	 */
	public int flags = 0x01;

	public FormattedLocation()
	{
		this(0);
	}


	public FormattedLocation(int flags)
	{
		this("invalid", flags);
	}


	public FormattedLocation(String provider, int flags)
	{
		super(provider);
		this.flags = flags;
	}


	/**
	 * Longitude is written before latitude. Accuracy reuses the one-digit bearing format. Example
	 * output: time=… pos=8.5,47.25 bearing=90 alt=400.5 speed=1.25 acc=5
	 */
	public void appendTo(StringBuffer sb)
	{
		sb.append("time=");
		sb.append(timeFormat.format(new Date(getTime())));
		sb.append(" pos=");
		sb.append(positionFormat.format(getLongitude()));
		sb.append(",");
		sb.append(positionFormat.format(getLatitude()));
		sb.append(" bearing=");
		sb.append(bearingFormat.format(getBearing()));
		sb.append(" alt=");
		sb.append(altitudeFormat.format(getAltitude()));
		sb.append(" speed=");
		sb.append(speedFormat.format(getSpeed()));
		sb.append(" acc=");
		sb.append(bearingFormat.format(getAccuracy()));
	}


	@Override
	public boolean equals(Object o)
	{
		if (o instanceof FormattedLocation)
		{
			FormattedLocation fl = (FormattedLocation)o;
			// Floating values are compared with Double.compare and Float.compare, so NaN equals
			// NaN and 0.0 differs from -0.0. The provider and extras play no part in equality.
			return flags == fl.flags
				&& getTime() == fl.getTime()
				&& Double.compare(getLatitude(), fl.getLatitude()) == 0
				&& Double.compare(getLongitude(), fl.getLongitude()) == 0
				&& Double.compare(getAltitude(), fl.getAltitude()) == 0
				&& Float.compare(getBearing(), fl.getBearing()) == 0
				&& Float.compare(getSpeed(), fl.getSpeed()) == 0
				&& Float.compare(getAccuracy(), fl.getAccuracy()) == 0;
		}
		return false;
	}


	@Override
	public int hashCode()
	{
		// Only latitude, longitude, time and flags feed the hash, and equals compares all of them,
		// so equal objects hash alike.
		long bits = Double.doubleToLongBits(getLatitude()) ^ 31 * Double.doubleToLongBits(getLongitude()) ^ getTime();
		return 31 * flags + (int)(bits ^ (bits >>> 32));
	}


	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		appendTo(sb);
		return sb.toString();
	}
}
