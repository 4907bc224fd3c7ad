/*
 * Stand-in for the WASP REST service (wasp-rest, beets-rest-web) and its image UploadServlet, which can't be had:
 * a small HTTP server on 127.0.0.1 holding in memory what it is sent. Activation codes, users, stakeholders and
 * driver missions are registered by the test or run that starts it.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaspServer {

	private static final String[] BASES = { "/wasp-rest", "/beets-rest-web/webresources" };

	private final HttpServer server;
	/** activation code -> {configcode, expiredate}, asked with the fixed config credentials */
	public final Map<String, JSONObject> configs = new HashMap<String, JSONObject>();
	/** "user:password" -> the user's own stakeholder */
	public final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	public final List<JSONObject> stakeholders = new ArrayList<JSONObject>();
	public final List<JSONObject> woodpiles = new ArrayList<JSONObject>();
	public final List<JSONObject> beetpiles = new ArrayList<JSONObject>();
	/** vehicle id -> its missions */
	public final Map<String, List<JSONObject>> missions = new HashMap<String, List<JSONObject>>();
	/** uploaded images: form fields of each upload, the file's size under "size" */
	public final List<Map<String, String>> images = new ArrayList<Map<String, String>>();

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public WaspServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			if (path.endsWith("/UploadServlet")) {
				images.add(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
				send(ex, 200, null);
				return;
			}
			String rest = null;
			for (String base : BASES) {
				if (path.startsWith(base + "/")) {
					rest = path.substring(base.length() + 1);
				}
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String credentials = auth == null || !auth.startsWith("Basic ") ? ""
					: new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
			if (rest == null) {
				send(ex, 404, null);
			} else if (rest.startsWith("androidconfig/")) {
				if (!"CONFIG_USER:CONFIG_PASSWORD".equals(credentials)) {
					send(ex, 401, null);
					return;
				}
				JSONObject config = configs.get(rest.substring("androidconfig/".length()));
				send(ex, 200, config != null ? config : new JSONObject().put("configcode", "invalid requestcode").put("expiredate", ""));
			} else if (!users.containsKey(credentials)) {
				send(ex, 401, null);
			} else if (rest.equals("stakeholders/me")) {
				send(ex, 200, users.get(credentials));
			} else if (rest.equals("stakeholders")) {
				send(ex, 200, new JSONObject().put("stakeholders", new JSONArray(stakeholders)));
			} else if (rest.equals("woodpiles") && ex.getRequestMethod().equals("POST")) {
				woodpiles.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				send(ex, 201, null);
			} else if (rest.equals("woodpiles")) {
				send(ex, 200, new JSONObject().put("woodpiles", new JSONArray(woodpiles)));
			} else if (rest.equals("beetpiles") && ex.getRequestMethod().equals("POST")) {
				beetpiles.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				send(ex, 201, null);
			} else if (rest.startsWith("drivermission/")) {
				List<JSONObject> list = missions.get(rest.substring("drivermission/".length()));
				send(ex, 200, new JSONObject().put("drivermission", new JSONArray(list != null ? list : new ArrayList<JSONObject>())));
			} else {
				send(ex, 404, null);
			}
		} catch (Exception e) {
			send(ex, 500, null);
		} finally {
			ex.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** An answer without JSON carries no body. */
	private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
		if (json == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The text fields of a multipart/form-data body; a file part gives its size under "size". */
	private static Map<String, String> multipart(String contentType, byte[] body) {
		Map<String, String> fields = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				fields.put(name.group(1), value);
				if (head.contains("filename=")) {
					fields.put("size", String.valueOf(value.length()));
				}
			}
		}
		return fields;
	}
}
