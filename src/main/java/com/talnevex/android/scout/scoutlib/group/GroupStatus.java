/*
 * Four numeric status codes, 0 through 3, held in public static int fields.
 */
package com.talnevex.android.scout.scoutlib.group;

public final class GroupStatus
{
	// ---------------------------------------------------------
	// CONSTANTS
	public static int	STATUS_NONE		= 0;
	public static int	STATUS_ACTIVE	= 1;
	public static int	STATUS_PENDING	= 2;
	public static int	STATUS_DONE		= 3;
}
