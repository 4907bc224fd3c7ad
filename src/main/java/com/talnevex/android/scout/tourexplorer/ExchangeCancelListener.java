/*
 * Cancel callback holding a TourExplorerFragment owner; its empty body means that cancelling the
 * attached dialog triggers no further action.
 */
package com.talnevex.android.scout.tourexplorer;

import android.content.DialogInterface;

class ExchangeCancelListener implements DialogInterface.OnCancelListener
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final TourExplorerFragment	owner;

	ExchangeCancelListener(TourExplorerFragment owner)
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
