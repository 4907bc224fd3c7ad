/*
 * Dialog button handler that does nothing itself; the click only closes the dialog, as standard
 * AlertDialog buttons do.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpDialogClickListener3 implements DialogInterface.OnClickListener
{

	final ConfirmDialog owner;
	
	NoOpDialogClickListener3(ConfirmDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// No-op
	}
}
