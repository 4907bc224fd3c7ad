/*
 * Click handler that asks the system, through an ACTION_VIEW intent, to show the given file as an
 * image.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Opens the station image full screen in an image viewer.
 */
class ImagePreviewClickListener implements View.OnClickListener {
	final DialogController owner;
	final File file;

	ImagePreviewClickListener(DialogController owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The wildcard image type lets any installed image viewer take the file URI.
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		owner.startActivity(intent);
	}
}
