/*
 * Click callback holding a ConnectButtonClickListener owner; its empty body means that a press on
 * any dialog button, whatever the which value, triggers no further action.
 */
package com.talnevex.android.scout.tourexplorer;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final ConnectButtonClickListener	owner;

	DialogClickListener(ConnectButtonClickListener owner)
	{
		this.owner = owner;
	}

	// ---------------------------------------------------------
	// METHODS
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}

}
