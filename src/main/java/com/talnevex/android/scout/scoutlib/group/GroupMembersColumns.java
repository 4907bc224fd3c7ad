/*
 * Holds the content URI for the provider's members data, plus the BaseColumns column names; the
 * private constructor prevents instances.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.net.Uri;
import android.provider.BaseColumns;

public class GroupMembersColumns implements BaseColumns
{
	// ---------------------------------------------------------
	// CONSTANTS
	public static final Uri	CONTENT_URI	= Uri.parse("content://com.takwak.provider.GroupData/members");

	// ---------------------------------------------------------
	// CONSTRUCTORS
	private GroupMembersColumns()
	{
	}
}
