/*
 * On click, advances the current Bsfv station to its next text and refreshes the
 * DialogController's image preview so the change shows.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.bsfv.Bsfv;

class ReloadOnClickListener implements View.OnClickListener
{
	final DialogController host;

	ReloadOnClickListener(DialogController host)
	{
		this.host = host;
	}

	@Override
	public void onClick(View view)
	{
		Bsfv.getInstance().getCurrentStation().nextText();
		host.updateImagePreview();
	}
}
