/*
 * Lists guidance hints: track status, trip information, and turn directions graded sharp, normal
 * or soft.
 */
package com.talnevex.android.scout.core;

public enum GuidanceHint {
	None,
	OnTrack,
	OffTrack,
	InfoExpectedTime,
	InfoRemainingDistance,
	InfoHeading,
	DirectionAhead,
	DirectionLeft,
	DirectionSharpLeft,
	DirectionSoftLeft,
	DirectionRight,
	DirectionSharpRight,
	DirectionSoftRight
}
