/*
 * Stand-in for the MicroMap catalog server, which can't be had: an HTTP server on 127.0.0.1 serving the files of a
 * folder the test or run gives it (version text, repository zip, map files, basemap zip) under the path the app's
 * URL resources name. Files below the map folder need HTTP Basic auth when the repository XML names user/password.
 */
package servers;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MicroMapServer {

	private final HttpServer server;
	private final File folder;
	private final String base;
	/** paths asked for, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * @param port the port of the app's URL resources
	 * @param base the path the folder is served under, e.g. "/micromap/"
	 * @param maps the sub-folder holding the map files, e.g. "maps"
	 */
	public MicroMapServer(int port, String base, File folder, String maps, final String user, final String password) throws IOException {
		this.folder = folder;
		this.base = base;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(base, this::handle);
		HttpContext mapContext = server.createContext(base + maps + "/", this::handle);
		if (user != null) {
			mapContext.setAuthenticator(new BasicAuthenticator("micromap") {
				@Override
				public boolean checkCredentials(String u, String p) {
					return user.equals(u) && password.equals(p);
				}
			});
		}
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requests.add(path);
			File file = new File(folder, path.substring(base.length()));
			if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		} finally {
			ex.close();
		}
	}
}
