/*
 * Callbacks that report the end of an export, with the file path on success or an error message.
 */
package com.peltevio.android.woodpecker.interfaces;

import android.content.Context;

public interface ExportFinishedListener {

	public void onExportFinishedSuccessfully(Context context, String filePath);
	public void onExportFinishedWithError(Context context, String errorMessage);
}
