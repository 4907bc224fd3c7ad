// Stand-in for the Scout native engine (libscout), tour part: keeps the tours in memory by id,
// imports the track points of a GPX file (lat, lon, ele, time, hr), works out length, altitudes
// and climbs, fills Tour through initialize/initializeGeometry and encodes a tour as GPX again.
package com.talnevex.android.scout.core;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.core.Tour", isInAndroidSdk = false)
public class ShadowTour {

	static final class Rec {
		String name, gpxFilename;
		int landscape, adventure, technique, condition, qualificationId = -1, recorded, changed;
		int length, minAlt, maxAlt, up, down;
		boolean isPublic;
		double[] lat, lon, dist;
		int[] alt, hr;
		long[] time;
	}

	static final Map<Long, Rec> TOURS = new TreeMap<Long, Rec>();
	static long nextId = 1;

	private static final Pattern TRK = Pattern.compile("<trk[\\s>]");
	private static final Pattern NAME = Pattern.compile("<name>([^<]*)</name>");
	private static final Pattern PT = Pattern.compile("<trkpt\\b([^>]*?)(/>|>(.*?)</trkpt>)", Pattern.DOTALL);
	private static final Pattern LAT = Pattern.compile("\\blat\\s*=\\s*[\"']([^\"']*)");
	private static final Pattern LON = Pattern.compile("\\blon\\s*=\\s*[\"']([^\"']*)");
	private static final Pattern ELE = Pattern.compile("<ele>([^<]*)</ele>");
	private static final Pattern TIME = Pattern.compile("<time>([^<]*)</time>");
	private static final Pattern HR = Pattern.compile("<(?:\\w+:)?hr>([^<]*)<");

	@RealObject
	private Tour tour;

	@Implementation
	protected static long[] nativeLoadMyTours() {
		synchronized (TOURS) {
			long[] ids = new long[TOURS.size()];
			int i = 0;
			for (Long id : TOURS.keySet())
				ids[i++] = id;
			return ids;
		}
	}

	@Implementation
	protected static long nativeImportGpxFile(String gpxFilePath, String tourName) {
		String gpx;
		try {
			gpx = new String(Files.readAllBytes(new File(gpxFilePath, tourName).toPath()), "UTF-8");
		} catch (Exception e) {
			return -1;
		}
		List<double[]> pts = new ArrayList<double[]>();
		boolean hasHr = false;
		Matcher m = PT.matcher(gpx);
		while (m.find()) {
			String body = m.group(3) == null ? "" : m.group(3);
			Matcher la = LAT.matcher(m.group(1)), lo = LON.matcher(m.group(1));
			if (!la.find() || !lo.find())
				continue;
			Matcher e = ELE.matcher(body), t = TIME.matcher(body), h = HR.matcher(body);
			try {
				double[] p = { Double.parseDouble(la.group(1).trim()), Double.parseDouble(lo.group(1).trim()),
						e.find() ? Double.parseDouble(e.group(1).trim()) : pts.isEmpty() ? 0 : pts.get(pts.size() - 1)[2],
						t.find() ? parseTime(t.group(1).trim()) : 0, h.find() ? Double.parseDouble(h.group(1).trim()) : 0 };
				hasHr |= p[4] != 0;
				pts.add(p);
			} catch (NumberFormatException ex) {
				// a point with unreadable numbers is skipped
			}
		}
		if (pts.isEmpty())
			return -1;
		Rec r = new Rec();
		int n = pts.size();
		r.lat = new double[n]; r.lon = new double[n]; r.dist = new double[n];
		r.alt = new int[n]; r.time = new long[n]; r.hr = hasHr ? new int[n] : null;
		r.minAlt = Integer.MAX_VALUE; r.maxAlt = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			double[] p = pts.get(i);
			r.lat[i] = p[0]; r.lon[i] = p[1]; r.alt[i] = (int) Math.round(p[2]); r.time[i] = (long) p[3];
			if (hasHr)
				r.hr[i] = (int) p[4];
			r.minAlt = Math.min(r.minAlt, r.alt[i]);
			r.maxAlt = Math.max(r.maxAlt, r.alt[i]);
			if (i > 0) {
				r.dist[i] = r.dist[i - 1] + distance(r.lat[i - 1], r.lon[i - 1], r.lat[i], r.lon[i]);
				int climb = r.alt[i] - r.alt[i - 1];
				if (climb > 0) r.up += climb; else r.down -= climb;
			}
		}
		r.length = (int) Math.round(r.dist[n - 1]);
		r.changed = (int) (System.currentTimeMillis() / 1000);
		r.recorded = r.time[0] != 0 ? (int) (r.time[0] / 1000) : r.changed;
		Matcher t = TRK.matcher(gpx), nm = NAME.matcher(gpx);
		int seg = gpx.indexOf("<trkseg");
		r.name = t.find() && nm.find(t.start()) && (seg < 0 || nm.start() < seg)
				? unescape(nm.group(1).trim()) : tourName.replaceFirst("(?i)\\.gpx$", "");
		r.gpxFilename = tourName;
		synchronized (TOURS) {
			long id = nextId++;
			TOURS.put(id, r);
			return id;
		}
	}

	@Implementation
	protected void nativeInitGeometry(long tourId) {
		Rec r = get(tourId);
		if (r == null)
			tour.initializeGeometry(new double[0], new double[0], new int[0], null, new long[0], new double[0]);
		else
			tour.initializeGeometry(r.lat, r.lon, r.alt, r.hr, r.time, r.dist);
	}

	@Implementation
	protected void nativeInitJavaObject(long tourId) {
		Rec r = get(tourId);
		if (r == null)
			return;
		String alt = "+" + small(r.up) + " / -" + small(r.down);
		tour.initialize(r.name, r.gpxFilename, r.landscape, r.adventure, r.technique, r.condition, r.isPublic, false,
				r.length, length(r.length), r.minAlt, small(r.minAlt), r.maxAlt, small(r.maxAlt), r.recorded, r.changed,
				new byte[0], alt, r.qualificationId, r.up, r.down);
	}

	@Implementation
	protected void nativeSave(long id, String name, String gpxFilename, int ratingLandscape, int ratingAdventure, int ratingTechnique, int ratingCondition, boolean isPublic, int qualificationId) {
		Rec r = get(id);
		if (r == null)
			return;
		r.name = name;
		r.gpxFilename = gpxFilename;
		r.landscape = ratingLandscape;
		r.adventure = ratingAdventure;
		r.technique = ratingTechnique;
		r.condition = ratingCondition;
		r.isPublic = isPublic;
		r.qualificationId = qualificationId;
		r.changed = (int) (System.currentTimeMillis() / 1000);
	}

	@Implementation
	protected void nativeDelete(long tourId) {
		synchronized (TOURS) {
			TOURS.remove(tourId);
		}
	}

	@Implementation
	protected String nativeEncodeGpx(long tourId) {
		Rec r = get(tourId);
		if (r == null)
			return null;
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
				+ "<gpx version=\"1.1\" creator=\"TalneVex\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n<trk> <name>")
				.append(String.valueOf(r.name).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</name>\n <trkseg>\n");
		for (int i = 0; i < r.lat.length; i++) {
			sb.append(String.format(Locale.US, "<trkpt lat=\"%.6f\" lon=\"%.6f\"> <ele>%d</ele>", r.lat[i], r.lon[i], r.alt[i]));
			if (r.time[i] != 0)
				sb.append("<time>").append(iso.format(new Date(r.time[i]))).append("</time>");
			if (r.hr != null && r.hr[i] > 0)
				sb.append("<extensions><hr>").append(r.hr[i]).append("</hr></extensions>");
			sb.append("</trkpt>\n");
		}
		return sb.append("</trkseg>\n</trk>\n</gpx>\n").toString();
	}

	private static Rec get(long id) {
		synchronized (TOURS) {
			return TOURS.get(id);
		}
	}

	private static long parseTime(String s) {
		try {
			return OffsetDateTime.parse(s).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static String small(int metres) {
		return String.format(Locale.US, "%.0f %s", Settings.convertToUnit(metres, 0), Settings.getUnitLabel(0));
	}

	private static String length(int metres) {
		return Settings.convertToUnit(metres, 0) <= 1000 ? small(metres)
				: String.format(Locale.US, "%.2f %s", Settings.convertToUnit(metres, 1), Settings.getUnitLabel(1));
	}
}
