/*
 * Holds the content URI for the provider's general group data, plus the _ID and _COUNT column
 * names inherited from BaseColumns; the private constructor prevents instances.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.net.Uri;
import android.provider.BaseColumns;

public class GroupDataColumns implements BaseColumns
{
	// ---------------------------------------------------------
	// CONSTANTS
	public static final Uri	CONTENT_URI	= Uri.parse("content://com.takwak.provider.GroupData/general");

	// ---------------------------------------------------------
	// CONSTRUCTORS
	private GroupDataColumns()
	{
	}

}
