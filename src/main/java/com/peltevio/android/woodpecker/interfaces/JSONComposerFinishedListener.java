/*
 * Callbacks that report composer success with a folder name, or failure with an error text.
 */
package com.peltevio.android.woodpecker.interfaces;

public interface JSONComposerFinishedListener {

	public void onComposerFinishedSuccessfully(String folderName);
	public void onComposerFinishedWithError(String error);
}
