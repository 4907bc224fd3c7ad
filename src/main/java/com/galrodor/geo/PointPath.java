/*
 * Pairs each stored point with a command byte in a parallel array that overriding resize keeps the
 * same length; addCommand appends the pair and returns its index.
 */
package com.galrodor.geo;

public class PointPath extends PointArray {
	/**
	 * Indices 1 to 4 are true; 0, 5 and 6 stay false.
	 */
	public static final boolean[] validCommands = new boolean[7];
	static {
		validCommands[1] = true;
		validCommands[2] = true;
		validCommands[3] = true;
		validCommands[4] = true;
	}
	public byte[] commands = null;

	public PointPath() {
	}

	public final int addCommand(byte cmd, double x, double y) {
		return addCommand(cmd, pointAt(x, y));
	}

	public int addCommand(byte cmd, Location2 pt) {
		if (points == null || count >= points.length)
			ensureCapacity(count + 1);
		// The given point object is stored by reference, so later changes to it show in the path.
		points[count] = pt;
		commands[count] = cmd;
		return count++;
	}

	@Override
	public void resize(int newSize) {
		super.resize(newSize);
		if (commands == null || newSize != commands.length) {
			byte[] newCommands = new byte[newSize];
			if (commands != null && count > 0)
				System.arraycopy(commands, 0, newCommands, 0, count);
			commands = newCommands;
		}
	}
	
    @Override
    public String toString() {
    	StringBuffer buf = new StringBuffer();
    	buf.append("[");
        for (int i = 0; i < count; i++) {
        	if(i > 0) buf.append(",");
            // Each entry prints as its command number followed by the point.
            buf.append(commands[i]);
        	buf.append("(");
			buf.append(points[i].x);
			buf.append(",");
			buf.append(points[i].y);
			buf.append(")");
        }
		buf.append("]");
		return buf.toString();
    }
}
