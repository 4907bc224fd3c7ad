/*
 * OpenGL surface view that runs a native initialisation, then attaches a MapRenderer and forwards
 * MapActivity and release calls to it.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;

class GLMapView extends GLSurfaceView {

	private static native void nativeInit();

	private MapRenderer renderer = null;
	public GLMapView(Context ctx) {
		super(ctx);

		nativeInit();
		renderer = new MapRenderer();
		setRenderer(renderer);
	}

	public GLMapView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		// Requests 8-bit RGBA with a 16-bit depth buffer and no stencil. GLSurfaceView requires
		// this to be set before setRenderer.
		super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		nativeInit();

		renderer = new MapRenderer();
		setRenderer(renderer);
	}

	public void setMapActivity(MapActivity ma) {
		if(renderer != null) {
			renderer.setMapActivity(ma);
		}
	}

	public void release() {
		renderer.release();
	}

    @Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// every key event is handed to the application and consumed here
        MainApplication.getInstance().handlePreImeKey();
		return true;
	}


}
