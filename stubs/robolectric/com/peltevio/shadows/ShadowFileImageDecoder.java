/*
 * Stand-in for the native image decoder's file entry (ImageDecoder.nCreate on a file descriptor, as SDK 35 calls it
 * for ImageView.setImageURI with a file URI), which Robolectric's decoder shadow lacks: it reads the file and
 * decodes it through that shadow's stream entry.
 */
package com.peltevio.shadows;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
		// Reads from the descriptor to end of file and leaves length unused, while the platform
		// decoder reads only length bytes.
		return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
	}
}
