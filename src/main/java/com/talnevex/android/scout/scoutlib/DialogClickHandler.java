/*
 * A dialog button listener: the positive button makes the MainActivity run its permission check,
 * while the negative button and any other button do nothing here.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogClickHandler implements DialogInterface.OnClickListener {

	final MainActivity activity;

    DialogClickHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.checkPermissions();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
