/*
 * Synchronizes tour files with native storage off the UI thread. doInBackground makes sure the
 * folder named by the first parameter exists, collects the names of its non-directory entries and
 * hands them to the controller's native synchronization, holding isRunningSyncTours true
 * meanwhile. onPostExecute then passes this task to each non-null listener in updateListener.
 */
package com.talnevex.android.scout.core;

import android.os.AsyncTask;

import com.talnevex.android.scout.map.SessionListener;

import java.io.File;
import java.util.ArrayList;

class TourSyncTask extends AsyncTask<String, Integer, Boolean> {

	final FileSharingController controller;
	
	TourSyncTask(FileSharingController host) {
		controller = host;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		
		controller.isRunningSyncTours=true;
		
		File toursFolder = new File(params[0]);

		if (!toursFolder.exists()) {
			toursFolder.mkdir();
		}
		
		// get the filenames from FS
		File gpxFiles[] = toursFolder.listFiles();
		
		// listFiles returns null when the path is not a readable directory, and native
		// synchronization is then skipped.
		if (gpxFiles != null) {
				
			// skip directories	
			ArrayList<String> filenames = new ArrayList<String>();
			for (File gpxFile:gpxFiles) {
				if (!gpxFile.isDirectory()) {
					filenames.add(gpxFile.getName());					
				}				
			}

			Object[] foundNativeTours = filenames.toArray();
			controller.nativeSynchronizeTours(foundNativeTours);
		}
		
		controller.isRunningSyncTours=false;		
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (controller.updateListener==null) {
			return;
		}
		
		for(int i=0; i<controller.updateListener.size(); i++) {
    		SessionListener listener = (SessionListener) controller.updateListener.get(i);
			if (listener != null) {
    			listener.onSessionResponse(this);
    		}
    	}
	}
}
