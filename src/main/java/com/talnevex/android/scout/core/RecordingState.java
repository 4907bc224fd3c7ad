/*
 * Names three recording states: off, actively recording, and paused.
 */
package com.talnevex.android.scout.core;

public enum RecordingState {
	Off,
	Recording,
	Pause,
}
