// Stand-in for the Scout native engine (libscout), BSFV download and data: the maker's server can't be
// had, so the download loads the BSFV data (tables Alliance, Student, Mission, Station: id -> fields)
// from the JSON file named by the system property "bsfv.data" into memory. Without that file it fails
// at once (status 1000, failed in the first step); after a load the status is 3: missions and media
// are in and the app fetches the map tiles around the stations.
package com.talnevex.android.scout.bsfv;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.bsfv.Bsfv", isInAndroidSdk = false)
public class ShadowBsfv {

	static int status = 0;
	static JSONObject data = new JSONObject();

	@Implementation
	protected static void setUsernamePassword(String up) {
	}

	@Implementation
	protected static void downloadData(boolean reload) {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("bsfv.data"))), "UTF-8"));
			status = 3;
		} catch (Exception e) {
			status = 1000;
		}
	}

	@Implementation
	protected static void cancelDownload() {
		status = 0;
	}

	@Implementation
	protected static int downloadStatus() {
		return status;
	}

	/** Ids of the rows of a table whose field (if given) has the value. */
	static int[] ids(String table, String field, Object value) {
		JSONObject rows = data.optJSONObject(table);
		List<Integer> ids = new ArrayList<Integer>();
		for (Iterator<String> it = rows == null ? new ArrayList<String>().iterator() : rows.keys(); it.hasNext();) {
			String id = it.next();
			if (field == null || String.valueOf(value).equalsIgnoreCase(rows.optJSONObject(id).optString(field)))
				ids.add(Integer.valueOf(id));
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ids.get(i);
		return result;
	}

	/** Sets the object's fields from its row, then its loaded flag. */
	static void fill(Object object, String table, int id, String loadedFlag) {
		JSONObject rows = data.optJSONObject(table);
		JSONObject row = rows == null ? null : rows.optJSONObject(String.valueOf(id));
		try {
			for (Field f : object.getClass().getDeclaredFields()) {
				if (row == null || !row.has(f.getName()))
					continue;
				f.setAccessible(true);
				Object v = row.get(f.getName());
				if (v instanceof JSONArray) {
					String[] a = new String[((JSONArray) v).length()];
					for (int i = 0; i < a.length; i++)
						a[i] = ((JSONArray) v).getString(i);
					v = a;
				} else if (f.getType() == double.class) {
					v = ((Number) v).doubleValue();
				}
				f.set(object, v);
			}
			Field loaded = object.getClass().getDeclaredField(loadedFlag);
			loaded.setAccessible(true);
			loaded.set(object, true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Resetter
	public static void reset() {
		status = 0;
		data = new JSONObject();
	}
}
