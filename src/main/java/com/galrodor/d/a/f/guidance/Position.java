/*
 * Holds one position fix (coordinates, heading vector, speed, altitude, timestamp, accuracy and
 * quality) and renders it as a single text line using static formatters shared by every instance.
 */
package com.galrodor.d.a.f.guidance;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Position {
    private static SimpleDateFormat timeFormat = 
	new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
    /**
     * NumberFormat.getInstance uses the default locale, so the decimal separator can vary;
     * grouping is turned off so large values print without separators.
     */
    private static NumberFormat coordFormat = NumberFormat.getInstance();
    static {
	// Coordinates and heading components keep up to six fraction digits; altitude and accuracy
	// keep one, speed two.
	coordFormat.setMaximumFractionDigits(6);
	coordFormat.setGroupingUsed(false);
    }
    private static NumberFormat altitudeFormat = NumberFormat.getInstance();
    static {
	altitudeFormat.setMaximumFractionDigits(1);
	altitudeFormat.setGroupingUsed(false);
    }
    private static NumberFormat speedFormat = NumberFormat.getInstance();
    static {
	speedFormat.setMaximumFractionDigits(2);
	speedFormat.setGroupingUsed(false);
    }
    private static NumberFormat accuracyFormat = NumberFormat.getInstance();
    static {
	accuracyFormat.setMaximumFractionDigits(1);
	accuracyFormat.setGroupingUsed(false);
    }

    public double longitude;
    public double latitude;
    public double headingX;
    public double headingY;
    public double speed;
    public double altitude;
    /**
     * Passed to Date, so it is read as milliseconds since the epoch.
     */
    public long timestamp;
    public double accuracy;
    public int quality = 0;

    public void appendTo(StringBuffer buffer) {
	buffer.append("time=");
	buffer.append(timeFormat.format(new Date(timestamp)));
	buffer.append(" pos=");
	buffer.append(coordFormat.format(longitude));
	buffer.append(",");
	buffer.append(coordFormat.format(latitude));
	buffer.append(" dir=");
	buffer.append(coordFormat.format(headingX));
	buffer.append(",");
	buffer.append(coordFormat.format(headingY));
	buffer.append(" alt=");
	buffer.append(altitudeFormat.format(altitude));
	buffer.append(" speed=");
	buffer.append(speedFormat.format(speed));
	buffer.append(" acc=");
	buffer.append(accuracyFormat.format(accuracy));
    }

    @Override
    public String toString() {
	StringBuffer buffer = new StringBuffer();
	appendTo(buffer);
	return buffer.toString();
    }
}
