// Stand-in for the Scout native engine: the trip computer of core.GpsTacho.
// Plain: keeps the fixes handed in while recording, sums their distance and time, shows them in the boxes,
// and saves them as tour through Tour.importGpxFile.
package com.talnevex.android.scout.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.GpsTacho")
public class ShadowGpsTacho {
	static final String[] TITLES = { "Speed", "Distance", "Time", "Average speed", "Altitude", "Heartrate" };
	static final String[] SHORT_TITLES = { "Speed", "Dist", "Time", "Avg", "Alt", "HR" };
	static final String[] UNITS = { "km/h", "km", "", "km/h", "m", "bpm" };
	static final int[] boxes = { 0, 1, 2, 3, 4, 5 };
	static final List<double[]> track = new ArrayList<double[]>();
	static GpsTacho tacho = null;
	static int status = 0;
	static boolean newSegment = true;
	static double distance = 0;
	static long elapsed = 0;

	@RealObject GpsTacho real;

	static void onFix(double[] fix) {
		if (status == RecordingState.Recording.ordinal()) {
			if (!newSegment && !track.isEmpty()) {
				double[] p = track.get(track.size() - 1);
				distance += CoordsHelper.getDistance(p[1], p[0], fix[1], fix[0]);
				elapsed += (long) (fix[4] - p[4]);
			}
			newSegment = false;
			track.add(fix);
		}
		if (tacho != null)
			tacho.fireUpdateAllTachoFields();
	}

	@Implementation
	protected void nativeSetTachoStatus(int s) {
		tacho = real;
		if (s != status)
			newSegment = true;
		status = s;
	}

	@Implementation
	protected void reset() {
		track.clear();
		distance = 0;
		elapsed = 0;
		newSegment = true;
	}

	@Implementation
	protected boolean hasRecordedTour() {
		return !track.isEmpty();
	}

	@Implementation
	protected long saveRecordedTour() {
		if (track.isEmpty())
			return -1;
		File dir = new File(System.getProperty("java.io.tmpdir"));
		String name = "recorded" + System.currentTimeMillis() + ".gpx";
		try (Writer w = new FileWriter(new File(dir, name))) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"Scout\"><trk><trkseg>\n");
			for (double[] p : track)
				w.write(String.format(Locale.US, "<trkpt lat=\"%f\" lon=\"%f\"><ele>%d</ele></trkpt>\n", p[0], p[1], (int) p[2]));
			w.write("</trkseg></trk></gpx>\n");
		} catch (IOException e) {
			return -1;
		}
		return Tour.importGpxFile(dir.getAbsolutePath(), name);
	}

	@Implementation
	protected int[] getAllTachoFields() {
		int[] all = new int[TITLES.length];
		for (int i = 0; i < all.length; i++)
			all[i] = i;
		return all;
	}

	@Implementation
	protected int getTachoField(int boxIndex) {
		return boxIndex >= 0 && boxIndex < boxes.length ? boxes[boxIndex] : -1;
	}

	@Implementation
	protected void setTachoField(int boxIndex, int field) {
		if (boxIndex >= 0 && boxIndex < boxes.length && field >= 0 && field < TITLES.length)
			boxes[boxIndex] = field;
	}

	@Implementation
	protected String getTachoFieldLocalizedTitleLong(int field) {
		return field >= 0 && field < TITLES.length ? TITLES[field] : null;
	}

	@Implementation
	protected void fireUpdateAllTachoFields() {
		tacho = real;
		double[] last = ShadowAndroidGpsDevice.lastFix;
		for (int b = 0; b < boxes.length; b++) {
			int f = boxes[b];
			String value;
			switch (f) {
			case 0: value = last == null ? "-" : String.format(Locale.US, "%.1f", last[3] * 3.6); break;
			case 1: value = String.format(Locale.US, "%.2f", distance / 1000.0); break;
			case 2: value = String.format(Locale.US, "%d:%02d:%02d", elapsed / 3600, elapsed / 60 % 60, elapsed % 60); break;
			case 3: value = String.format(Locale.US, "%.1f", getAverageSpeed()); break;
			case 4: value = last == null ? "-" : String.valueOf((int) last[2]); break;
			default: value = last == null ? "-" : String.valueOf((int) last[5]); break;
			}
			real.onTachoFieldUpdate(b, SHORT_TITLES[f], value, UNITS[f]);
		}
	}

	@Implementation
	protected float getAverageSpeed() {
		return elapsed > 0 ? (float) (distance / elapsed * 3.6) : 0;
	}

	@Implementation
	protected float getRecordedDistance() {
		return (float) distance;
	}

	@Implementation
	protected int getElapsedTime() {
		return (int) elapsed;
	}

	@Resetter
	public static void resetEngine() {
		track.clear();
		tacho = null;
		status = 0;
		newSegment = true;
		distance = 0;
		elapsed = 0;
		for (int i = 0; i < boxes.length; i++)
			boxes[i] = i;
	}
}
