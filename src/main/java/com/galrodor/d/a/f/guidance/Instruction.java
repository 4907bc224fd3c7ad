/*
 * Extends Position with road name and number, view and next direction vectors, remaining time and
 * road distance, and writes them after the Position fields on one text line.
 */
package com.galrodor.d.a.f.guidance;

public class Instruction extends Position {
    public String roadName = null;
    public String roadNumber = null;
    public double viewX = 0.0;
    public double viewY = 0.0; 
    public double nextX = 0.0;
    public double nextY = 0.0; 
    /**
     * Distances start at -1 while times start at 0.
     */
    public double roadDistance = -1.0;
    public double remainTime = 0.0;
    public double turnDistance = -1.0;

    @Override
    public void appendTo(StringBuffer buffer) {
	super.appendTo(buffer);
	buffer.append("  viewDir:(");
	buffer.append(viewX);
	buffer.append(",");
	buffer.append(viewY);
	buffer.append(")");
	buffer.append("  next:(");
	buffer.append(nextX);
	buffer.append(",");
	buffer.append(nextY);
	buffer.append(") remain time: ");
	buffer.append(remainTime);
	buffer.append(", road distance: ");
	buffer.append(roadDistance);
	// Name and number are written only when set, unlike the other fields, which always appear.
	if (roadName != null) {
	    buffer.append(" name: ");
	    buffer.append(roadName);
	}
	if (roadNumber != null) {
	    buffer.append(" nr: ");
	    buffer.append(roadNumber);
	}
    }

    @Override
    public String toString() {
	StringBuffer buffer = new StringBuffer();
	appendTo(buffer);
	return buffer.toString();
    }
}
