/*
 * Loads the MicroMap JNI library once and checks it by reading a revision constant. On desktop
 * JVMs it builds a platform-specific file name, copies that file from the classpath to a temporary
 * file and loads it, then falls back to the system library path. On Android it uses the system
 * library path directly. The loaded flag is set only after the revision lookup succeeds, so a
 * failed attempt can be retried.
 */
package com.galrodor.jni.MicroMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.galrodor.log.Log2;

public class MicroMapLoader {

	private static final String osArch = System.getProperty("os.arch");
	private static final String osName = System.getProperty("os.name");
	private static final String vendorLower = System.getProperty("java.vendor").toLowerCase();
	private static final boolean isAndroid = vendorLower.contains("android");
	private static final String baseDir = isAndroid ? "/sdcard" : ".";
	private static final String logFile = isAndroid ? ":logcat" : baseDir + File.separator + "MicroMap.log";

	private static boolean loaded = false;

	public static boolean loadNativeLibrary() {
		if (!loaded) {
			// Desktop names include the architecture, and every arm variant becomes arm; for
			// example, os.arch amd64 gives MicroMapJNI-amd64.
			String libname = isAndroid ? "MicroMapJNI" : "MicroMapJNI-" + ((osArch.startsWith("arm")) ? "arm" : osArch);
			String libSuffix = ".so";
			String libPrefix = "lib";
			if (!isAndroid) {
				if (osName.startsWith("Windows")) {
					libSuffix = ".dll";
					libPrefix = "";
				}
				else {
					if (osName.startsWith("Mac")) {
						libSuffix = ".dylib";
					}
				}
				// On Linux amd64 this gives libMicroMapJNI-amd64.so; on Windows the prefix is
				// dropped and the suffix becomes .dll.
				String libFullname = libPrefix + libname + libSuffix;
				try {
					InputStream libis = Thread.currentThread().getContextClassLoader().getResourceAsStream(libFullname);
					if (libis != null) {
						File temp;
						try {
							temp = File.createTempFile(libPrefix + libname, libSuffix);
							temp.deleteOnExit();
						}
						catch (Exception e) { Log2.errorWithCause("MicroMapLoader: could not create temporary file!", e); throw e; }
						catch (Throwable t) { Log2.error("MicroMapLoader: could not create temporary file! (" + t.getMessage() + ")"); throw t; }
						OutputStream fout = new FileOutputStream(temp);
						byte[] buffer = new byte[1024];
						int readBytes = 0;
						while((readBytes = libis.read(buffer)) != -1) {
							fout.write(buffer, 0, readBytes);
						}
						libis.close();
						fout.close();
						// System.load needs an absolute file path, so the library is first copied
						// out of the archive.
						System.load(temp.getAbsolutePath());
					}
					else {
						throw new Exception("libname: " + libFullname + " not found");
					}
				}
				catch (Throwable t) {
					// Any failure above, including a missing resource, falls back to loadLibrary
					// with the bare name.
					Log2.warning("MicroMapLoader: could not find library " + libFullname + " in archive (" + t.getMessage() + ")");
					try {
						System.loadLibrary(libname);
					}
					catch (Exception e) {
						Log2.errorWithCause("could not find library " + libname, e);
						return false;
					}
					catch (Throwable t2) {
						Log2.error("could not find library " + libname + " (" + t2 + ")");
						return false;
					}
				}
			}
			else {
				try {
					System.loadLibrary(libname);
				}
				catch (Throwable t) {
					// On Android a load failure is only logged; the revision check below then
					// decides the result.
					Log2.error("could not load library " + libname + " (" + t + ")");
				}
			}
			try {
				// The native constant is borrowed, so its wrapper is built with ownsNative false
				// and never frees it.
				Constant c = new Constant(MicroMapJNI.UMAP_constantGet("UMAP_GENERAL_REVISION"), false);
				Log2.warning("Loaded MicroMap revision " + MicroMapJNI.UMAP_constantGetDescription(Constant.getCPtr(c), c));
				loaded = true;
				return true;
			}
			catch (Throwable t) {
				Log2.error("Faulty micromap library loaded: " + t.getMessage());
				return false;
			}
		}
		else {
			return true;
		}
	}

}
