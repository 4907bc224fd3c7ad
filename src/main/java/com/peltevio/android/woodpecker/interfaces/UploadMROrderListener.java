/*
 * Callbacks that mark the start and the completion of an MR order upload.
 */
package com.peltevio.android.woodpecker.interfaces;

public interface UploadMROrderListener {

	public void onStartUploadMROrder();
	public void onCompleteUploadMROrder();
}
