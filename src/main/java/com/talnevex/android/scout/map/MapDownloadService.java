/*
 * Runs one map download at a time as an Android service, in one of four modes chosen by
 * start-intent extras: a single catalog micro map file, the OSM base map zip (optionally as an
 * update into the update directory), a tile bundle by id, or tiles around given coordinates.
 * onStartCommand passes start intents to handleDownload, which sets the mode flags, posts an
 * ongoing notification and hands the transfer to an HttpHandler or the map manager, with this
 * service as the TileDownloadListener. UpdateData appends received bytes to outStream and Update
 * refreshes the progress text. Success, Error and Cancel finish the download: they rename, unzip
 * or delete files, reset the app-wide download status and stop the service. The fields hold the
 * current download's state across these callbacks, and a null outStream marks the two map-manager
 * modes.
 */
package com.talnevex.android.scout.map;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.scoutlib.DownloadFragment;
import com.talnevex.android.scout.scoutlib.R;
import com.talnevex.android.scout.scoutlib.HttpHandler;
import com.talnevex.android.scout.scoutlib.DimenResources;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.scoutlib.ConfirmDialog;
import com.talnevex.android.scout.scoutlib.StringResources;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MapDownloadService extends Service implements TileDownloadListener {
	/**
	 * Every notification this service posts uses this one id, so each new one replaces the
	 * previous one in the status bar.
	 */
	public static final int MAP_DOWNLOAD_NOTIFICATION_ID = 3128;

	/**
	 * True while a download is running. onStartCommand uses it to route cancel requests and to
	 * refuse new downloads, and Error does nothing unless it is set.
	 */
	private boolean loadActive = false;
	private HttpHandler httpHandler;

	/**
	 * Size in bytes shown in the starting notification as whole kilobytes, for example 3145728
	 * shows as 3072Kb.
	 */
	private long tileBundleSize = 0;
	/**
	 * Display name appended to every notification text. The tile bundle path reads it from an
	 * extra, so it is null when that extra is missing.
	 */
	private String tileBundleName = "";

	private NotificationCompat.Builder downloadNotification;
	/**
	 * Open stream to the file being downloaded in the micro map and base map modes. handleDownload
	 * sets it to null first, so it stays null in both map-manager modes, and the callbacks branch
	 * on that.
	 */
	private BufferedOutputStream outStream;
	private File tempFile;
	/**
	 * Catalog entry of the single micro map being downloaded. It is null in the base map and tile
	 * modes, and Success, Error and Cancel clear it when they finish.
	 */
	private MapCatalogItem downloadMap = null;
	/**
	 * Set by UpdateData when writing to disk fails, so that Cancel reports an error instead of a
	 * plain cancellation and then clears it.
	 */
	private boolean writeToDiskError = false;

	/**
	 * True only in the coordinate tile mode. It is set after the map manager has been asked to
	 * download, and cleared by Success or Error.
	 */
	private boolean downloadMapTiles = false;
	/**
	 * Set for the base map zip download. In that mode Update takes the expected size from a
	 * resource instead of from the caller.
	 */
	private boolean downloadOSMBasemap;
	/**
	 * With the base map download, sends the zip and its contents to the update directory instead
	 * of the map directory, and keeps the existing base map data when the download is cancelled.
	 */
	private boolean downloadOSMBasemapUpdate;

	// Binder given to clients
	private final IBinder binder = new MapDownloadBinder(this);

	/**
	 * Routes a cancel request to whatever performs the transfer: the HttpHandler for a micro map
	 * or the base map, the map manager's tile bundle cancel for a tile bundle, and
	 * cancelTileDownload for coordinate tiles. Only loadActive is changed here; the notification,
	 * the files and the app status are left as they are.
	 */
	private void cancelDownload() {

		if (!downloadMapTiles) {
			if (downloadMap != null || downloadOSMBasemap) {
				if (httpHandler != null) {
					httpHandler.cancelRequest();
				}
			} else {
				MainApplication.getInstance().getMapManager().cancelDownloadTileBundle();
				downloadMapTiles = false;
			}
		} else {
			MainApplication.getInstance().getMapManager().cancelTileDownload();
		}
		loadActive = false;
	}

	/**
	 * Only in update mode, creates an empty marker file named download_is_ok in the update
	 * directory. Success calls it after the zip has been extracted. If creating the file fails,
	 * the exception is only printed.
	 */
	private void createUpdateOKFile() {
		if (downloadOSMBasemapUpdate) {
			String updateOKPath = MainApplication.getInstance().getPaths().getUpdateDir() + "/download_is_ok";

			File updateOKFile = new File(updateOKPath);
			try {
				updateOKFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the installed base map data through the micro map manager. Cancel and Error call it
	 * when a base map download is abandoned.
	 */
	private void deleteBaseMap() {
		MainApplication.getInstance().getMicroMapManager().removeDataFiles();
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * The trailing separator in the prefix keeps a sibling from matching: with base /maps, the
	 * file /maps2/a gives false and /maps/a/b gives true. The base directory itself is also
	 * accepted.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * Extracts every zip entry under the map directory, or under the update directory in update
	 * mode, keeping the entry's relative path. It returns false at the first entry whose path
	 * leaves that directory, at a file that cannot be opened for writing, or on any IOException.
	 * Entries already extracted stay on disk. A file entry needs its parent directory to exist,
	 * from an earlier directory entry or from before, otherwise FileOutputStream throws and the
	 * method returns false.
	 */
	private boolean unzipFiles(String fname) {

		try {
			ZipFile mapFile = new ZipFile(fname);
			Enumeration<? extends ZipEntry> entries = mapFile.entries();
			String mapPath = MainApplication.getInstance().getPaths().getMapDir();
			if (downloadOSMBasemapUpdate)
				mapPath = MainApplication.getInstance().getPaths().getUpdateDir();
			File baseDir = new File(mapPath);

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					Logger.log("MicroMapManager", "Zip File: " + entry.getName());
					String newFilePath = mapPath + "/" + entry.getName();
					File newFile = new File(newFilePath);
					// The path is checked before anything is written, so an entry such as "../x"
					// creates no file.
					if (!isInsideDirectory(baseDir, newFile))
						return false;
					InputStream zipStream = mapFile.getInputStream(entry);
					try {
						// Each extracted file is written through the outStream field, so after
						// extraction that field refers to the last entry's closed stream, not the
						// downloaded zip.
						outStream = new BufferedOutputStream(new FileOutputStream(newFile));
						int n;
						// Copies the entry in 1024-byte chunks until read returns -1 at the end of
						// the entry.
						byte[] buf = new byte[1024];
						while ((n = zipStream.read(buf)) != -1)
							outStream.write(buf, 0, n);

						zipStream.close();
						outStream.close();
					} catch (FileNotFoundException fnfe) {
						return false;
					}
				} else {
					// Directory entries are created with mkdirs so that later file entries inside
					// them can be opened.
					Logger.log("MicroMapManager", "Zip directory: " + entry.getName());
					String dirPath = mapPath + "/" + entry.getName();
					File dirFile = new File(dirPath);
					if (!isInsideDirectory(baseDir, dirFile))
						return false;
					dirFile.mkdirs();
				}
			}
			return true;

		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * The zip was downloaded into the same directory it is extracted into, under the base map file
	 * name. It is deleted after extraction whether or not extraction succeeded, and the extraction
	 * result is returned.
	 */
	private boolean unzipOSMBaseMap() {
		String mapPath = MainApplication.getInstance().getPaths().getMapDir();

		if (downloadOSMBasemapUpdate)
			mapPath = MainApplication.getInstance().getPaths().getUpdateDir();

		String mapName = MainApplication.getInstance().getMicroMapManager().getBaseMapFileName();

		boolean result = unzipFiles(mapPath + "/" + mapName);

		// delete zip File
		File file = new File(mapPath, mapName);
		file.delete();
		return result;
	}

	/**
	 * Listener callback for a cancelled transfer. Normally it clears the notification, closes and
	 * deletes the partial file, resets the app-wide download status and stops the service. When
	 * UpdateData has set writeToDiskError it runs Error instead and then clears the flag.
	 */
	@Override
	public void Cancel() {

		if (!writeToDiskError) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// cancel notification
			notificationManager.cancel(MAP_DOWNLOAD_NOTIFICATION_ID);
			if (downloadMap != null) {
				downloadMap.setEnabled(false);
			}

			loadActive = false;
			if (outStream != null) {
				// delete the temporary file
				try {
					outStream.close();
					// Chooses the directory the same way handleDownload did, so the file deleted
					// below is the one that was being written.
					String mapPath = MainApplication.getInstance().getPaths().getMapDir();
					if (downloadOSMBasemapUpdate)
						mapPath = MainApplication.getInstance().getPaths().getUpdateDir();
					String downloadMapPath = null;
					// A null downloadMap with an open stream means a base map download. Its
					// partial zip is deleted, and outside update mode the existing base map data
					// is removed as well.
					if (downloadMap == null) {
						downloadMapPath = MainApplication.getInstance().getMicroMapManager().getBaseMapFileName();
						if (!downloadOSMBasemapUpdate)
							deleteBaseMap();
					} else {
						downloadMapPath = downloadMap.getId() + "_temp";
					}
					if (downloadMapPath != null) {
						File file = new File(mapPath, downloadMapPath);
						file.delete();
					}
				} catch (IOException e) {
				}
			}
			if (downloadMap != null) {
				downloadMap = null;
			}

			// set status to inactive
			MainApplication.getInstance().setDownloadActive(false);
			// -1 clears the map manager's record of which tile bundle is downloading.
			MainApplication.getInstance().getMapManager().setMapDownloadTileBundleID(-1);
			MainApplication.getInstance().onDownloadStopped();
			// reset the catalog update status
			MainApplication.getInstance().resetCatalogUpdateStatus();
			// exit service
			stopSelf();
		} else {
			// Error acts only while loadActive is still true.
			Error();
			writeToDiskError = false;
			MainApplication.getInstance().onDownloadStopped();
		}
	}

	/**
	 * Listener callback for a failed transfer. It acts only while loadActive is true, and it
	 * clears that flag first, so repeated calls do nothing. It picks the activity that a tap on
	 * the notification opens, deletes any partial file, posts an error notification naming
	 * tileBundleName, resets the download status and stops the service.
	 */
	@Override
	public void Error() {
		if (loadActive == true) {
			if (downloadMap != null) {
				downloadMap.setEnabled(false);
			}

			loadActive = false;

			Intent popupIntent;
			// A null stream means one of the map-manager modes. In those, only coordinate tile
			// downloads may open MapActivity and record the failure through Bsfv.
			if (outStream == null) {
				if (!downloadMapTiles)
					popupIntent = new Intent(MapDownloadService.this, MainActivity.class);
				else {
					if (!MainApplication.getInstance().useMapActivity())
						popupIntent = new Intent(MapDownloadService.this, MainActivity.class);
					else
						popupIntent = new Intent(MapDownloadService.this, MapActivity.class);
					downloadMapTiles = false;
					Bsfv.getInstance().markDownloadFailed();
				}
			} else {
				// delete the temporary file
				try {
					outStream.close();
					// The file branch deletes under the map directory and calls deleteBaseMap for
					// any base map download, whichever directory it was written to.
					String mapPath = MainApplication.getInstance().getPaths().getMapDir();
					String downloadMapPath = null;
					if (downloadMap == null) {
						downloadMapPath = MainApplication.getInstance().getMicroMapManager().getBaseMapFileName();
						deleteBaseMap();
					} else {
						downloadMapPath = downloadMap.getId() + "_temp";
					}
					if (downloadMapPath != null) {
						File file = new File(mapPath, downloadMapPath);
						file.delete();
					}
				} catch (IOException e) {
				}

				popupIntent = new Intent(MapDownloadService.this, MainActivity.class);
			}
			if (downloadMap != null) {
				downloadMap = null;
			}

			// Tells the opened activity that no download is running any more.
			popupIntent.putExtra("com.talnevex.android.scout.DownloadActive", false);

			// set status to inactive
			MainApplication.getInstance().setDownloadActive(false);

			// notify the error
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			downloadNotification = new NotificationCompat.Builder(this).setWhen(when)
					.setSmallIcon(R.drawable.notification_bar_tw).setContentTitle("Download");

			String contentTitle = getString(StringResources.mapdownload_notification_download_title);
			String contentText = getString(StringResources.mapdownload_notification_download_error) + tileBundleName;

			PendingIntent contentIntent = PendingIntent.getActivity(MapDownloadService.this, 0, popupIntent, 0);
			MainApplication.getInstance().getMapManager().setMapDownloadTileBundleID(-1);

			downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent);

			notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());
			MainApplication.getInstance().onDownloadStopped();

			stopSelf();
		}
	}

	@Override
	public void Success() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		downloadNotification = new NotificationCompat.Builder(this).setWhen(when)
				.setSmallIcon(R.drawable.notification_bar_tw).setContentTitle("Download");

		String contentTitle = getString(StringResources.mapdownload_notification_download_title);
		String contentText = getString(StringResources.mapdownload_notification_download_successfull)
				+ tileBundleName;

		Intent startAppIntent;
		if (outStream == null) {
			if (!downloadMapTiles)
				startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
			else {
				if (!MainApplication.getInstance().useMapActivity())
					startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
				else
					startAppIntent = new Intent(MapDownloadService.this, MapActivity.class);
				downloadMapTiles = false;
				if (MainApplication.getInstance().getMapManager() != null)
					MainApplication.getInstance().getMapManager().setMapTileDownloadActive(false);
				Bsfv.getInstance().markDownloadDone();
			}
		} else {
			// In base map update mode a tap may open MapActivity. Other file downloads always open
			// MainActivity.
			if (downloadOSMBasemapUpdate) {
				if (!MainApplication.getInstance().useMapActivity())
					startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
				else
					startAppIntent = new Intent(MapDownloadService.this, MapActivity.class);
			} else
				startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
		}
		startAppIntent.putExtra("com.talnevex.android.scout.DownloadActive", false);
		startAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(MapDownloadService.this, 0, startAppIntent, 0);

		if (downloadMap != null) {
			downloadMap.setEnabled(false);
		}

		loadActive = false;

		if (outStream != null) {
			try {
				outStream.close();
				// A null downloadMap here means the base map zip.
				if (downloadMap == null) {
					// set status to unzipping files
					contentText = getString(StringResources.mapdownload_notification_unpack_osm_basemap)
							+ tileBundleName;
					downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
							.setContentIntent(contentIntent);

					// The unpacking status is posted before the extraction, which runs inside this
					// call, so it stays visible while the files are written.
					notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

					// unpack the downloaded base map
					if (unzipOSMBaseMap() == false) {
						contentText = getString(StringResources.mapdownload_notification_download_error)
								+ tileBundleName;
					} else {

						contentText = getString(StringResources.mapdownload_notification_download_successfull)
								+ tileBundleName;
						// The success text set here is posted below even when the micro map
						// manager is absent.
						if (MainApplication.getInstance().getMicroMapManager() != null) {
							if (downloadOSMBasemapUpdate) {
								createUpdateOKFile();
								contentText = getString(StringResources.mapdownload_notification_base_map_download_successfull);
							} else {
								MainApplication.getInstance().getMicroMapManager().loadEntries();
								MainApplication.getInstance().onBaseMapInstalled();
							}
							downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
									.setContentIntent(contentIntent);

							notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

							MainApplication.getInstance().setDownloadActive(false);
							if ((MainApplication.getInstance().getMicroMapManager() != null) && (downloadOSMBasemapUpdate == false))
								MainApplication.getInstance().getMicroMapManager().loadEntries();
						}
					}
				} else {
					// move the finished temporary file to its final name
					String mapPath = MainApplication.getInstance().getPaths().getMapDir();
					// The catalog entry's file is named by its id. The _temp suffix is dropped
					// only once the whole file has arrived, so for id 42, 42_temp becomes 42.
					String downloadMapPath = downloadMap.getId() + "_temp";
					File file = new File(mapPath, downloadMapPath);
					file.renameTo(new File(mapPath, downloadMap.getId()));

					// reload the catalog
					if (MainApplication.getInstance().getMicroMapManager() != null)
						MainApplication.getInstance().getMicroMapManager().loadEntries();
					MainApplication.getInstance().onMapInstalled();
				}

			} catch (IOException e) {
				// Only closing the stream can throw here. The base map file name is deleted from
				// the map directory, and the final notification and reset below still run after
				// this block.
				String mapPath = MainApplication.getInstance().getPaths().getMapDir();
				String downloadMapPath = MainApplication.getInstance().getMicroMapManager().getBaseMapFileName();
				File file = new File(mapPath, downloadMapPath);
				file.delete();

				downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
						.setContentIntent(contentIntent);

				notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());
				MainApplication.getInstance().onDownloadStopped();
				// exit service
				stopSelf();
			}
		}

		// contentText holds whatever text the branches left. For example, when the base map unzip
		// fails, the final notification shows the download error text.
		downloadNotification.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent);

		notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

		if (downloadMap != null) {
			downloadMap = null;
		}

		// set status to inactive
		MainApplication.getInstance().setDownloadActive(false);
		MainApplication.getInstance().getMapManager().setMapDownloadTileBundleID(-1);
		MainApplication.getInstance().onDownloadStopped();
		// exit service
		stopSelf();
	}

	@Override
	public void Update(int bytesRead, int totalBytes) {
		String contentText;
		long totalSize = totalBytes;
		if (downloadMap != null)
			totalSize = downloadMap.getDownloadSize();

		if (downloadOSMBasemap)
			totalSize = getResources().getInteger(DimenResources.micromap_basemap_size);

		String contentTitle = getString(StringResources.mapdownload_notification_download_title);
		contentText = getString(StringResources.mapdownload_notification_download_ongoing) + tileBundleName + " "
				+ bytesRead / 1024 + " Kb / " + totalSize / 1024 + " Kb.";

		// Coordinate tile downloads replace the byte text with a percentage and no name.
		if (downloadMapTiles) {
			// always use '.' as decimal separator, whatever the locale
			DecimalFormat df = new DecimalFormat("0.0");
			DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
			decimalFormatSymbols.setDecimalSeparator('.');
			df.setDecimalFormatSymbols(decimalFormatSymbols);
			// One decimal place: bytesRead 3 and totalSize 8 give 37.5, shown as "37.5%.".
			float percent = ((float) bytesRead) / ((float) totalSize) * 100;
			contentText = getString(StringResources.mapdownload_notification_download_ongoing) + " "
					+ df.format(percent) + "%.";
		}

		Intent updateDownload;
		if (downloadMap != null)
			updateDownload = new Intent(MapDownloadService.this, MainActivity.class);
		else {
			if (!downloadMapTiles)
				updateDownload = new Intent(MapDownloadService.this, MainActivity.class);
			else {
				if (!MainApplication.getInstance().useMapActivity())
					updateDownload = new Intent(MapDownloadService.this, MainActivity.class);
				else
					updateDownload = new Intent(MapDownloadService.this, MapActivity.class);
			}
		}
		updateDownload.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Marks the tapped activity as opened while a download is still running.
		updateDownload.putExtra("com.talnevex.android.scout.DownloadActive", true);
		PendingIntent updateIntent = PendingIntent.getActivity(MapDownloadService.this, 0, updateDownload, 0);

		downloadNotification.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(updateIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());
	}

	@Override
	public void UpdateData(byte[] buf) {

		if (outStream != null) {
			try {
				outStream.write(buf, 0, buf.length);
			} catch (IOException e) {
				writeToDiskError = true;
				// stop download
				httpHandler.cancelRequest();
			}
		}
	}

	/**
	 * Starts the download an intent describes. It checks the MicromapBasemap extra first, then
	 * MicroMap, and otherwise MapTiles chooses between a tile bundle and coordinate tiles. It
	 * returns false when the micro map id is not in the catalog, a directory is missing or cannot
	 * be created, or the target file cannot be opened, and true otherwise. onStartCommand does not
	 * use the result.
	 */
	boolean handleDownload(Intent intent) {
		// These are cleared so that flags from an earlier download in this service do not steer
		// the callbacks of this one.
		outStream = null;
		downloadOSMBasemap = false;
		downloadOSMBasemapUpdate = false;
		if (intent.getBooleanExtra("com.talnevex.android.scout.MicromapBasemap", false) == false) {
			if (intent.getBooleanExtra("com.talnevex.android.scout.MicroMap", false) == true) {
				// A missing id extra reads as 0 and is looked up like any other id.
				long downloadMapId = intent.getLongExtra("com.talnevex.android.scout.MicroMapID", 0);
				downloadMap = MainApplication.getInstance().getMicroMapManager().getEntry(downloadMapId);
				// The method returns before loadActive is set, so the service stays idle and will
				// accept the next start intent.
				if (downloadMap == null)
					return false;
				tileBundleName = downloadMap.getDisplayName();
				loadActive = true;
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (downloadMap != null)
					downloadMap.setEnabled(true);

				long when = System.currentTimeMillis();
				downloadNotification = new NotificationCompat.Builder(this).setWhen(when)
						.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("Download");

				String contentTitle = getString(StringResources.mapdownload_notification_download_title);
				String contentText = getString(StringResources.mapdownload_notification_download_ongoing)
						+ tileBundleName + " " + tileBundleSize / 1024 + "Kb";

				Intent startAppIntent;
				if (downloadMap == null)
					startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
				else
					startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
				startAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startAppIntent.putExtra("com.talnevex.android.scout.DownloadActive", true);
				startAppIntent.putExtra("com.talnevex.android.scout.Notification", true);
				final PendingIntent contentIntent = PendingIntent.getActivity(MapDownloadService.this, 0,
						startAppIntent, 0);
				downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
						.setContentIntent(contentIntent);

				notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

				String microMapDirectory = MainApplication.getInstance().getPaths().getMapDir();
				File microMapDir = new File(microMapDirectory);
				// The map directory must already exist for a micro map. It is not created here,
				// and the ongoing notification already posted stays up.
				if (microMapDir.exists() == false) {
					loadActive = false;
					return false;
				}

				String urlString;
				// The file is fetched from the OSM base URL followed by "/" and the entry id, for
				// example ".../42" for id 42.
				urlString = MainApplication.getInstance().getMicroMapManager().getOsmUrl() + "/" + downloadMap.getId();

				// set download active
				MainApplication.getInstance().setDownloadActive(true);
				MainApplication.getInstance().getMapManager().setDownloadNotification(true);
				httpHandler = new HttpHandler();
				httpHandler.setMethodUrlBody("GET", urlString, null);

				// credentials for the map server
				httpHandler.setUser(MainApplication.getInstance().getMicroMapManager().getUser());
				httpHandler.setPassword(MainApplication.getInstance().getMicroMapManager().getPassword());

				// create temp File
				String mapFileName = downloadMap.getId() + "_temp";
				tempFile = new File(microMapDirectory, mapFileName);
				try {
					outStream = new BufferedOutputStream(new FileOutputStream(tempFile));
					MainApplication.getInstance().onDownloadStarted();

				} catch (FileNotFoundException e) {
					loadActive = false;
					MainApplication.getInstance().setDownloadActive(false);
					return false;
				}
				// set up http connection once the file is open
				httpHandler.doRequest(MapDownloadService.this);
				return true;
			}
		} else {
			// Base map branch. The update extra is read only here, so a micro map or tile download
			// never uses the update directory.
			downloadOSMBasemap = true;
			if (intent.getBooleanExtra("com.talnevex.android.scout.MicromapBasemapUpdate", false) == true)
				downloadOSMBasemapUpdate = true;
			tileBundleName = getString(StringResources.micromap_basemap_name);
			// The resource size is used both for this text and as the total in every Update.
			tileBundleSize = getResources().getInteger(DimenResources.micromap_basemap_size);

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			downloadNotification = new NotificationCompat.Builder(this).setWhen(when)
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("Download");

			String contentTitle = getString(StringResources.mapdownload_notification_download_title);
			String contentText = getString(StringResources.mapdownload_notification_download_ongoing)
					+ tileBundleName + " " + tileBundleSize / 1024 + "Kb";

			Intent startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
			startAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startAppIntent.putExtra("com.talnevex.android.scout.DownloadActive", true);
			startAppIntent.putExtra("com.talnevex.android.scout.Notification", true);
			final PendingIntent contentIntent = PendingIntent.getActivity(MapDownloadService.this, 0, startAppIntent,
					0);

			downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent);

			notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

			String microMapDirectory = MainApplication.getInstance().getPaths().getMapDir();
			if (downloadOSMBasemapUpdate)
				microMapDirectory = MainApplication.getInstance().getPaths().getUpdateDir();

			File microMapDir = new File(microMapDirectory);
			// create the map directory if it doesn't exist yet
			if (microMapDir.exists() == false) {
				// mkdir creates only the last path element, so a missing parent makes it fail and
				// the method returns false before any transfer starts.
				boolean result = microMapDir.mkdir();
				if (result == false)
					return false;
			}

			String urlString;
			urlString = MainApplication.getInstance().getMicroMapManager().getBaseMapUrl();

			// set download active
			MainApplication.getInstance().setDownloadActive(true);
			MainApplication.getInstance().getMapManager().setDownloadNotification(true);
			// loadActive is set only once the target directory exists, so an early return above
			// leaves the service idle.
			loadActive = true;
			httpHandler = new HttpHandler();
			httpHandler.setMethodUrlBody("GET", urlString, null);

			// credentials for the map server
			httpHandler.setUser(MainApplication.getInstance().getMicroMapManager().getUser());
			httpHandler.setPassword(MainApplication.getInstance().getMicroMapManager().getPassword());

			// create temp File
			String mapFileName = MainApplication.getInstance().getMicroMapManager().getBaseMapFileName();
			tempFile = new File(microMapDirectory, mapFileName);
			try {
				outStream = new BufferedOutputStream(new FileOutputStream(tempFile));
				MainApplication.getInstance().onDownloadStarted();

			} catch (FileNotFoundException e) {
				outStream = null;
				loadActive = false;
				MainApplication.getInstance().setDownloadActive(false);
				return false;
			}
			// set up http connection once the file is open
			httpHandler.doRequest(MapDownloadService.this);
			return true;
		}

		// Neither micro map nor base map was requested. Without MapTiles the intent names a tile
		// bundle by id, otherwise it gives coordinates.
		if (!intent.getBooleanExtra("com.talnevex.android.scout.MapTiles", false)) {
			// start tile bundle download
			long tileBundleID = intent.getLongExtra("com.talnevex.android.scout.TileBundleID", 0);
			// Size and name default to 0 and null. A null name is concatenated into the texts as
			// "null".
			tileBundleSize = intent.getLongExtra("com.talnevex.android.scout.TileBundleSize", 0);
			tileBundleName = intent.getStringExtra("com.talnevex.android.scout.TileBundleName");

			loadActive = true;

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			long when = System.currentTimeMillis();
			downloadNotification = new NotificationCompat.Builder(this).setWhen(when)
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("Download");

			String contentTitle = getString(StringResources.mapdownload_notification_download_title);
			String contentText = getString(StringResources.mapdownload_notification_download_ongoing)
					+ tileBundleName + " " + tileBundleSize / 1024 + "Kb";

			Intent startAppIntent;
			if (downloadMap == null)
				startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
			else
				startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
			startAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startAppIntent.putExtra("com.talnevex.android.scout.DownloadActive", true);
			startAppIntent.putExtra("com.talnevex.android.scout.Notification", true);
			// Passes the bundle id on to the activity opened from the notification.
			startAppIntent.putExtra("tileBundleId", tileBundleID);
			final PendingIntent contentIntent = PendingIntent.getActivity(MapDownloadService.this, 0, startAppIntent,
					0);

			downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent);

			notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

			if (MainApplication.getInstance().getMapManager() != null) {
				// The map manager receives this service as its listener. No output file is opened
				// in this mode.
				MainApplication.getInstance().getMapManager().downloadTileBundle(tileBundleID, this);
				MainApplication.getInstance().getMapManager().setDownloadNotification(true);
				MainApplication.getInstance().setDownloadActive(true);
				// set download status
				MainApplication.getInstance().onDownloadStarted();
			}
		} else {
			// get the map tile parameters
			double[] mt_longitude = intent.getDoubleArrayExtra("com.talnevex.android.scout.Longitude");
			double[] mt_latitude = intent.getDoubleArrayExtra("com.talnevex.android.scout.Latitude");
			double mt_radius = intent.getDoubleExtra("com.talnevex.android.scout.Radius", 0);
			int mt_maxLevel = intent.getIntExtra("com.talnevex.android.scout.MaxLevel", 0);

			loadActive = true;

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			long when = System.currentTimeMillis();
			downloadNotification = new NotificationCompat.Builder(this).setWhen(when)
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("Download");

			String contentTitle = getString(StringResources.mapdownload_notification_download_title);
			String contentText = getString(StringResources.mapdownload_notification_download_ongoing);

			Intent startAppIntent;
			if (!MainApplication.getInstance().useMapActivity())
				startAppIntent = new Intent(MapDownloadService.this, MainActivity.class);
			else
				startAppIntent = new Intent(MapDownloadService.this, MapActivity.class);
			startAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startAppIntent.putExtra("com.talnevex.android.scout.DownloadActive", true);
			startAppIntent.putExtra("com.talnevex.android.scout.Notification", true);
			final PendingIntent contentIntent = PendingIntent.getActivity(MapDownloadService.this, 0, startAppIntent,
					0);
			downloadNotification.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent);

			notificationManager.notify(MAP_DOWNLOAD_NOTIFICATION_ID, downloadNotification.build());

			if (MainApplication.getInstance().getMapManager() != null) {
				// The tile type is fixed to the classic OpenStreetMap type.
				MainApplication.getInstance()
						.getMapManager()
						.downloadMapTiles(MapManager.MAPTYPEOPENSTREETMAPCLASSIC, mt_longitude, mt_latitude,
								mt_radius, mt_maxLevel, this);
				MainApplication.getInstance().getMapManager().setDownloadNotification(true);
				MainApplication.getInstance().setDownloadActive(true);
				// Set only after the map manager accepted the request, so the callbacks treat this
				// as a tile download.
				downloadMapTiles = true;
				// set download status
				MainApplication.getInstance().onDownloadStarted();
			}
		}

		return true;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients get a MapDownloadBinder that wraps this service instance.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (loadActive && "com.talnevex.android.scout.CancelDownload".equals(intent.getAction())) {
				cancelDownload();
				return START_STICKY;
			}

			if ("com.talnevex.android.scout.CancelDownload".equals(intent.getAction())) {
				return START_NOT_STICKY;
			}

			if (!loadActive) {
				handleDownload(intent);
				return START_STICKY;
			}
		}
		return START_NOT_STICKY;
	}
}
