// Stand-in for the Scout native engine: gpx exchange of core.FileSharingController.
// Plain: writes the waypoints held by ShadowPoi to a gpx file, reads waypoints back from one,
// and imports each track file name handed in once through Tour.importGpxFile.
package com.talnevex.android.scout.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.FileSharingController")
public class ShadowFileSharingController {
	static final Set<String> syncedTracks = new HashSet<String>();
	static final Pattern WPT = Pattern.compile("<wpt\\s+lat=\"([-0-9.]+)\"\\s+lon=\"([-0-9.]+)\"\\s*>(.*?)</wpt>", Pattern.DOTALL);

	@RealObject FileSharingController real;

	@Implementation
	protected void nativeSynchronizeTours(Object[] fileNames) {
		for (Object name : fileNames) {
			if (syncedTracks.add(String.valueOf(name)))
				Tour.importGpxFile(real.getTracksDirectory(), String.valueOf(name));
		}
	}

	@Implementation
	protected void nativeImportWaypoints(String path) {
		File f = new File(path);
		if (!f.isFile())
			return;
		String gpx;
		try (Scanner s = new Scanner(f, "UTF-8")) {
			gpx = s.useDelimiter("\\A").hasNext() ? s.next() : "";
		} catch (IOException e) {
			return;
		}
		Matcher m = WPT.matcher(gpx);
		while (m.find()) {
			double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
			String title = element(m.group(3), "name");
			if (!contains(title, lat, lng)) {
				Poi p = new Poi(-1);
				p.setTitle(title);
				p.setSubtitle(element(m.group(3), "desc"));
				p.setLatLng(lat, lng);
				String type = element(m.group(3), "type");
				p.setCategory(type.matches("\\d+") ? Integer.parseInt(type) : 0);
				p.save();
			}
		}
	}

	@Implementation
	protected void nativeExportWaypoints(String path) {
		new File(path).getParentFile().mkdirs();
		try (Writer w = new FileWriter(path)) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"Scout\">\n");
			for (Poi p : ShadowPoi.stored.values())
				w.write("<wpt lat=\"" + p.latitude + "\" lon=\"" + p.longitude + "\"><name>" + escape(p.title)
						+ "</name><desc>" + escape(p.subtitle) + "</desc><type>" + p.category + "</type></wpt>\n");
			w.write("</gpx>\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static boolean contains(String title, double lat, double lng) {
		for (Poi p : ShadowPoi.stored.values())
			if (title.equals(p.title) && p.latitude == lat && p.longitude == lng)
				return true;
		return false;
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String element(String wpt, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(wpt);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	@Resetter
	public static void reset() {
		syncedTracks.clear();
	}
}
