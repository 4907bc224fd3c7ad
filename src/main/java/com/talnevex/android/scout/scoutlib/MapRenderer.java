package com.talnevex.android.scout.scoutlib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the GLMapView. The Scout engine draws the map into the GL context of the view;
 * each frame the renderer tells the MapActivity, which switches between continuous and on-demand
 * rendering, and after the first frame of a new context the map is ready.
 */
class MapRenderer implements GLSurfaceView.Renderer {
	MapActivity mapActivity;
	private boolean mapReady = false;

	MapRenderer() {
	}

	synchronized void setMapActivity(MapActivity a) {
		mapActivity = a;
	}

	/** The view is closed: no more calls into the map screen. */
	synchronized void release() {
		mapActivity = null;
		mapReady = false;
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mapReady = false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		MapActivity activity;
		boolean firstFrame;
		synchronized (this) {
			activity = mapActivity;
			firstFrame = !mapReady && activity != null;
			mapReady |= firstFrame;
		}
		if (activity == null) {
			return;
		}
		if (firstFrame) {
			activity.onMapReady();
		}
		activity.updateRenderState();
	}
}
