/*
 * Runs an update check for a download fragment off the UI thread and shows the activity's progress
 * indicators while it runs. onPreExecute turns both indicators on. doInBackground asks the
 * micro-map manager for updates and then has the fragment load translations. onPostExecute
 * refreshes the list only when an update was found, and in either case hides both indicators.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

class BackgroundStatusTask extends AsyncTask<String, String, Boolean> {

	final DownloadFragment owner;

	BackgroundStatusTask(DownloadFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(String ... params) {

		// If an update is already running, no new check is made, so onPostExecute gets false and
		// only hides the progress indicators.
		if (MainApplication.getInstance().getMicroMapManager().isUpdating()) {
			return false;
		}

		boolean hasUpdate = MainApplication.getInstance().getMicroMapManager().checkForUpdates();
		// This runs on the background thread, after the update check has finished.
		owner.loadTranslations();

		return hasUpdate;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			owner.refreshList();
		}
		owner.getActivity().setProgressBarIndeterminateVisibility(false);
		owner.getActivity().setProgressBarVisibility(false);
	}

	@Override
	protected void onPreExecute() {
		owner.getActivity().setProgressBarIndeterminateVisibility(true);
		owner.getActivity().setProgressBarVisibility(true);
	}
}
