/*
 * Adds a z array to the command path and keeps it parallel by overriding resize. The append
 * methods store x, y, z and the command together, and the text form prints three values per point.
 */
package com.galrodor.geo;

public class CoordPath3D extends CoordPath {
	public double[] zs = null;

    public void addLinePoint3D(double x, double y, double z) {
        // Checking zs is enough because resize keeps every parallel array the same length, so
        // growing here also grows xs, ys and commands.
        if(zs == null || count >= zs.length) ensureCapacity(count + 1);
        xs[count] = x;
        ys[count] = y;
        zs[count] = z;
        // Line points are stored with command 2, curve points with command 5.
        commands[count++] = 2;
    }

    @Override
    public void resize(int newSize) {
        // The superclass call may truncate count first, so only the surviving prefix is copied
        // into the new z array.
        super.resize(newSize);
        if(zs == null || newSize != zs.length) {
            double[] newZs = new double[newSize];
            if(zs != null && count > 0) System.arraycopy(zs, 0, newZs, 0, count);
            zs = newZs;
        }
    }
    
    public void addCurvePoint3D(double x, double y, double z) {
    	if(zs == null || count >= zs.length) ensureCapacity(count + 1);
    	xs[count] = x;
    	ys[count] = y;
    	zs[count] = z;
    	commands[count++] = 5;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        byte lastcom = 1;
        for(int i = 0; i < count; i++) {
            // Prefixes follow the same rule as the 2D text form: one letter per change of
            // remembered command, with 2 through 6 all remembered as 5.
            if(commands[i] != lastcom)
                switch(commands[i]) {
                    case 1:
                        s.append("p ");
                        lastcom = 1;
                        break;

                    case 2:
                        s.append("l ");
                        lastcom = 5;
                        break;

                    case 3:
                        s.append("a ");
                        lastcom = 5;
                        break;

                    case 4:
                        s.append("s ");
                        lastcom = 5;
                        break;

                    case 5:
                        s.append("c ");
                        lastcom = 5;
                        break;

                    case 6:
                        s.append("r ");
                        lastcom = 5;
                        break;
                }
            s.append(xs[i]);
            s.append(' ');
            s.append(ys[i]);
            s.append(' ');
            s.append(zs[i]);
            s.append(' ');
        }

        return s.toString();
    }
}
