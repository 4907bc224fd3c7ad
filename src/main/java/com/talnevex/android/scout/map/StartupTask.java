/*
 * Runs startup map data work in the background. After a five-second pause, which continues even if
 * interrupted, it moves pending deletions and downloads into place and reads the data version. It
 * then clears the startup flag, reloads micro map entries and map data, and finally empties the
 * download directory.
 */
package com.talnevex.android.scout.map;

import android.os.AsyncTask;

import com.talnevex.android.scout.scoutlib.MainApplication;

class StartupTask extends AsyncTask<String, String, Boolean> {
	final MicroMapRepository owner;

	StartupTask(MicroMapRepository owner) {
		this.owner = owner;
	}

	protected void onPreExecute() {

	}

	protected Boolean doInBackground(String ... params) {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.moveFilesToDelete();
		owner.moveDownloadedFiles();
		owner.dataVersion = owner.readVersionFile(owner.dataDir + "/version.txt");

		MainApplication.getInstance().setStartupRunning(false);
		MainApplication.getInstance().getMicroMapManager().loadEntries();
		MainApplication.getInstance().updateMapData();
		owner.clearDownloadDir();
		
		return true;

	}

	protected void onPostExecute(Boolean result) {
	}

}
