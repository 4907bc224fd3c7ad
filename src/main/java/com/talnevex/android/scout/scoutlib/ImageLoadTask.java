/*
 * Loads a bitmap off the UI thread through the owning fragment and shows it in the given image
 * view. The activity's indeterminate progress indicator is shown before the load and hidden after
 * it.
 */
package com.talnevex.android.scout.scoutlib;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class ImageLoadTask extends AsyncTask<String, String, Boolean> {
	final ImageView imageView;
	final MapStoreRegionInfoFragment owner;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
	 * UI thread sees the loaded result.
	 */
	Bitmap bitmap = null;

	ImageLoadTask(MapStoreRegionInfoFragment owner, ImageView imageView){
		this.owner = owner;
		this.imageView = imageView;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Only the first argument is used; a null bitmap reports failure and leaves the image view
		// unchanged.
		bitmap = owner.downloadBitmap(params[0]);

		if (bitmap == null)
			return false;
		else
			return true;
	}

	@Override
	protected void onPreExecute() {
		owner.getActivity().setProgressBarIndeterminateVisibility(true);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		owner.getActivity().setProgressBarIndeterminateVisibility(false);
		if (result && bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
