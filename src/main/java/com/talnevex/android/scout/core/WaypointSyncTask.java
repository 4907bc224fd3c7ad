/*
 * Imports waypoints on a background thread and then notifies listeners. doInBackground creates the
 * folder named by the first parameter if it is missing. It imports from that folder's absolute
 * path joined with the second parameter, then calls saveWaypoints(null), holding
 * isRunningSyncWaypoints true throughout. onPostExecute passes this task to each non-null listener
 * in updateListener.
 */
package com.talnevex.android.scout.core;

import android.os.AsyncTask;

import com.talnevex.android.scout.map.SessionListener;

import java.io.File;

class WaypointSyncTask extends AsyncTask<String, Integer, Boolean> {

	final FileSharingController controller;
	
	WaypointSyncTask(FileSharingController host) {
		controller = host;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		
		controller.isRunningSyncWaypoints=true;
		
		File waypointsFolder = new File(params[0]);

		if (!waypointsFolder.exists()) {
			waypointsFolder.mkdir();
		}

		String nativePath = params[1];
		File nativeWaypointsFolder = new File(nativePath);
		if (nativeWaypointsFolder != null) {
			controller.nativeImportWaypoints(waypointsFolder.getAbsolutePath() + "/" + params[1]);
		}
		
		controller.saveWaypoints(null);
		
		controller.isRunningSyncWaypoints=false;		
		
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
