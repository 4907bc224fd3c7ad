/*
 * Dialog click handler that does nothing, so the button only closes the dialog through the
 * platform's default dismiss behaviour.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpDialogClickListener4 implements DialogInterface.OnClickListener
{
    final DownloadFragment owner;

    NoOpDialogClickListener4(DownloadFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
