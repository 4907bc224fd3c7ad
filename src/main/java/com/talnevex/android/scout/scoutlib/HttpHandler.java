/*
 * Runs one HTTP GET or POST on its own thread with Apache HttpClient, then hands the status and
 * body either to a TileDownloadListener or to two native callbacks keyed by
 * requestResponseWrapper. Callers configure first: setBody before setMethod, because the POST
 * entity is built from the body there, and setMethod before setUrl and addHeader, which act on the
 * request it creates. doRequest starts the thread, and run streams the response, passing on chunks
 * once more than 100 KB has built up. cancelRequest aborts the request and sets a flag that run
 * checks between steps.
 */
package com.talnevex.android.scout.scoutlib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;

import com.talnevex.android.scout.map.TileDownloadListener;

/**
 * As a Thread, each instance can be started only once, so a second doRequest on the same object
 * throws IllegalThreadStateException; use one instance per request.
 */
public class HttpHandler extends Thread {

	private static boolean useSSL = true;   // use https
	private static String userAgent = null; // optional User-Agent header
	private byte[] body = null;
	/**
	 * Created by setMethod; until then addHeader and setUrl silently do nothing.
	 */
	private HttpRequestBase httpRequest = null;
	private Object handler;
	private int requestResponseWrapper;
	/**
	 * Set by cancelRequest and cleared by each doRequest; run checks it after every read and
	 * around each chunk it passes on.
	 */
	private boolean cancel = false;
	/**
	 * A non-null listener selects the listener path in run; null selects the native callbacks.
	 */
	private volatile TileDownloadListener downloadListener = null;
	// takes the place of a removed listener, so that the request stays a listener's request
	private static final TileDownloadListener NO_LISTENER = new TileDownloadListener() {
		public void Error() {}
		public void Success() {}
		public void Cancel() {}
		public void UpdateData(byte[] data) {}
		public void Update(int completeTiles, int totalTiles) {}
	};
	private String user = null;
	private String password = null;
	private boolean exception = false;
	private String contentType = null;
	/**
	 * Stays 0 when execute fails before a response arrives, so the native callback then reports
	 * status 0.
	 */
	private int statusCode = 0;
			
	private static native void httpCallback(int requestResponseWrapper, byte[] data, int dataLength, int statusCode, String response, Object context);
	private static native void httpAppendDataCallback(int requestResponseWrapper, byte[] data, int dataLength, Object context);

	public static void setUseSSL(boolean value) {
		useSSL = value;
	}

	public static void setUserAgent(String value) {
		userAgent = value;
	}

	public void addHeader(String name, String value) {
		if (httpRequest != null){
			httpRequest.addHeader(name, value);
			// Kept so that doRequest can build a FileEntity with this type.
			if (name.equals("Content-Type")){
				contentType = value;
			}			
		}
	}
	
	public void cancelRequest(){
		if (httpRequest != null)
			httpRequest.abort();
		cancel = true;
	}

	public void doRequest(int requestResponseWrapper, Object handler) {
		this.requestResponseWrapper = requestResponseWrapper;
		this.handler = handler;
		cancel = false;

		if (contentType != null && body != null && httpRequest instanceof HttpPost) {
			//check if we have a file request
			if (body.length < 150) {
				String s = new String(body);
				if (s.startsWith("file://")) {
					s= s.substring(7);
					HttpPost post = (HttpPost) httpRequest;
					File f = new File(s);
					if (f != null){
						post.setEntity(new FileEntity(f, contentType));				
					}
				}
			}
		}

		this.start();
	}

	public void doRequest(TileDownloadListener listener) {
		downloadListener = listener;
		cancel = false;
		this.start();
	}

	/**
	 * Swapping in NO_LISTENER rather than null keeps run on the listener branch, so no native
	 * callback fires; locking the old listener waits for any callback run is making on it.
	 */
	public void removeDownloadListener(TileDownloadListener listener) {
		if (downloadListener != null) {
			if (downloadListener == listener)
				synchronized (downloadListener) {
					downloadListener = NO_LISTENER;
				}
		}
	}
	

	@Override
	public void run() {
		HttpResponse response;

		// A fresh client and connection manager are built for every request, with http on port 80
		// and https on port 443.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		BasicHttpParams params = new BasicHttpParams();
		SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, params);
				
		// Credentials apply to any host and port, and only when both user and password are set.
		if (password != null && user != null){
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(null, -1), new UsernamePasswordCredentials(user, password));
		}

		try {
			response = httpClient.execute(httpRequest);
	
			if (response == null) {
				if (downloadListener != null) {
					synchronized(downloadListener){
						downloadListener.Error();
					}					
				} else {
					httpCallback(requestResponseWrapper, null, 0, statusCode, null, handler);
					handler = null;
				}
				return;
			}
	
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				entity.getContentType();
	
				InputStream is = entity.getContent();
	
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// With full 64 KB reads, the first leaves tracer at 65536, not over 102400;
					// the second makes it 131072, so those 131072 bytes go out and the buffer
					// restarts.
					byte[] buffer = new byte[64 * 1024]; // 64k temp buffer
					int len;
					int tracer = 0;
					int tracerSum = 0;
	
					while ((len = is.read(buffer)) > -1 && !cancel) {
	
						baos.write(buffer, 0, len);
						if (cancel)
							break;
						tracer += len;
						if (tracer > 100 * 1024) {	// transfer data if larger than 100k
							tracerSum += tracer;
							if (cancel)
								break;
							byte[] barr = baos.toByteArray();
							if (cancel)
								break;
							if (downloadListener != null) {
								synchronized (downloadListener){
									downloadListener.UpdateData(barr);
									// tracerSum is the running byte total of all chunks passed on
									// so far; the second argument is always 0 here.
									downloadListener.Update(tracerSum, 0);
								}						
							} else {
								httpAppendDataCallback(requestResponseWrapper,
										barr, tracer, handler);
							}
							
							if (cancel)
								break;
							baos = new ByteArrayOutputStream();
							tracer = 0;
						}
					}
					// baos now holds only the bytes since the last chunk, and tracer their count;
					// a 300 KB body read in 64 KB pieces ends with 45056 bytes left here.
					if (!cancel){
						is.close();
	
						Header header = response.getFirstHeader("Date");
						String date = (header == null) ? null : header.getValue();
						// Native callers get the remaining body for both 200 and 404; a listener
						// gets data only on 200, and 404 is reported as Error.
						if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 404) {
							byte[] barr = baos.toByteArray();
							if (downloadListener != null) {
								synchronized (downloadListener){
									if (response.getStatusLine().getStatusCode() == 200){
										downloadListener.UpdateData(barr);
										downloadListener.Success();
									}
									else
										downloadListener.Error();
								}
							} else {
								try {
									// handler is cleared whether or not the callback throws, so
									// the context object is released either way.
									httpCallback(requestResponseWrapper, barr, tracer, statusCode, date, handler);
									handler = null;
								} catch (Exception e) {
									handler = null;
								}
							}
						} else {
							if (downloadListener != null) {
								synchronized (downloadListener){
									downloadListener.Error();
								}
							} else {
								try {
									httpCallback(requestResponseWrapper, null, 0, statusCode, date, handler);
									handler = null;
								} catch (Exception e) {
									handler = null;
								}
							}
						}
					}
					else {
						// A cancelled read reports Cancel to a listener, or null data with the
						// last status to native code.
						if (downloadListener != null) {
							synchronized (downloadListener){
								downloadListener.Cancel();
							}
						} else {
							try {
								httpCallback(requestResponseWrapper, null, 0, statusCode, null, handler);
								handler = null;
							} catch (Exception e) {
								handler = null;
							}
						}
					}
				} else {
					if (downloadListener != null) {
						synchronized (downloadListener){
							downloadListener.Error();
						}					
					} else {
						httpCallback(requestResponseWrapper, null, 0, statusCode, null, handler);
						handler = null;
					}
				}
			} else {
				// No entity: a listener treats 304 as success, and native code receives only the
				// status.
				if (downloadListener != null) {
					synchronized (downloadListener){
						if (statusCode == 304) // Not Modified (304) is not an Error 
							downloadListener.Success();
						else
							downloadListener.Error();
					}
				} else {
					try {
						httpCallback(requestResponseWrapper, null, 0, statusCode, null, handler);
						handler = null;
					} catch (Exception e) {handler = null;}
				}					
			}
		} catch (Exception e) {
			// Any exception from executing the request or reading the body ends here as an error.
			if (downloadListener != null) {
				synchronized (downloadListener){
					downloadListener.Error();
				}
			} else {
				try {
					httpCallback(requestResponseWrapper, null, 0, statusCode, null, handler);
					handler = null;
				} catch (Exception ed) {handler = null;}
			}
		}
	}

	public void setBody(byte[] body) {
		int len = body.length;
		this.body = body;
	}

	public void setMethod(String method) {
		if (method.equals("POST")) {

			HttpPost post = new HttpPost();
			if (body != null) {
				if (body.length < 50) {
					String s = new String(body);
					if (!s.startsWith("file://")) {
						post.setEntity(new ByteArrayEntity(body));
					}
				} else {
					post.setEntity(new ByteArrayEntity(body));
				}
			}
			httpRequest = post;
		} else {
			httpRequest = new HttpGet();
		}

		if (userAgent != null) {
			httpRequest.setHeader("User-Agent", userAgent);
		}
	}

	/**
	 * The order matters: setMethod reads the body, and setUrl needs the request setMethod creates.
	 */
	public void setMethodUrlBody(String method, String url, byte[] body) {
		if (body != null)
			setBody(body);
		setMethod(method);
		setUrl(url);
	}
		
	public void setPassword(String pw){
		password = pw;
	}
	
	public void setUrl(String urlString) {
		if (urlString != null) {
			if (!useSSL) {
				if (urlString.contains("https://"))
					urlString = urlString.replace("https://", "http://");
			}
			
			//check for user/password
			if (body != null){
				if (body.length < 50){
					String s = new String(body);
					if (s.contains("userid=")){
						urlString += "?" + s;
					}
				}
			}
			
			try {
				if (httpRequest != null)
					httpRequest.setURI(new URI(urlString));
			}
			catch (URISyntaxException e) {
				// On a malformed URL the request keeps its previous URI, or none.
				e.printStackTrace();
			}
		}
	}
	
	public void setUser(String user){
		this.user = user;
	}
}
