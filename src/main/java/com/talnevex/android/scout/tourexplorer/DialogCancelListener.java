/*
 * Cancel callback holding a ConnectButtonClickListener owner; its empty body means that cancelling
 * the attached dialog triggers no further action.
 */
package com.talnevex.android.scout.tourexplorer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final ConnectButtonClickListener	owner;

	DialogCancelListener(ConnectButtonClickListener owner)
	{
		this.owner = owner;
	}

	// ---------------------------------------------------------
	// METHODS
	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

}
