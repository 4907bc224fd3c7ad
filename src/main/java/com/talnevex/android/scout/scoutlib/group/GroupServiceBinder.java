/*
 * Binder handed to local clients so they can reach, through getService, the GroupService it was
 * built with.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.os.Binder;

public class GroupServiceBinder extends Binder
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final GroupService	service;

	public GroupServiceBinder(GroupService service)
	{
		super();
		this.service = service;
	}

	public GroupService getService()
	{
		return service;
	}
}
