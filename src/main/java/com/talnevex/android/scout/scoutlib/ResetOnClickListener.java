/*
 * On click, moves the current Bsfv station back to its previous text, then redraws the
 * DialogController's image preview to match.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.bsfv.Bsfv;

class ResetOnClickListener implements View.OnClickListener
{
	final DialogController host;

	ResetOnClickListener(DialogController host)
	{
		this.host = host;
	}

	@Override
	public void onClick(View view)
	{
		Bsfv.getInstance().getCurrentStation().previousText();
		host.updateImagePreview();
	}
}
