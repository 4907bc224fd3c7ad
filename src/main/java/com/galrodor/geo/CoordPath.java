/*
 * Extends the coordinate arrays with a parallel byte array of per-point commands, resized together
 * with the coordinates, and renders the path as text in which a letter prefix marks each change of
 * command.
 */
package com.galrodor.geo;

import com.galrodor.d.a.c.list.ObjectList;

public class CoordPath extends CoordArray {
	private static final ObjectList defaultStyle = new ObjectList();
	public byte[] commands = null;

	public CoordPath() {
	}

	public void addCurvePoint(double x, double y) {
		if (xs == null || count >= xs.length)
			ensureCapacity(count + 1);
		xs[count] = x;
		ys[count] = y;
		// Curve points are stored with command 5.
		commands[count++] = 5;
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
		StringBuffer s = new StringBuffer();
		byte lastcom = 1;
		for (int i = 0; i < count; i++) {
			// A prefix letter is written only when the command differs from the last remembered
			// one; every command from 2 to 6 is remembered as 5, so, for example, curve points
			// that follow a line point get no new prefix.
			if (commands[i] != lastcom)
				switch (commands[i]) {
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
				}
			s.append(xs[i]);
			s.append(' ');
			s.append(ys[i]);
			s.append(' ');
		}
		return s.toString();
	}
}
