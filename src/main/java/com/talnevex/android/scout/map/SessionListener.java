/*
 * Callback that MapManager.sessionResponse invokes, passing the manager, after each session reply.
 */
package com.talnevex.android.scout.map;

public interface SessionListener {
	void onSessionResponse(Object instance);
}
