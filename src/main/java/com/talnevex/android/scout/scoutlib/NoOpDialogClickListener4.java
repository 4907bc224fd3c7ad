package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpDialogClickListener4 implements DialogInterface.OnClickListener
{
    final DialogButtonHandler owner;

    NoOpDialogClickListener4(DialogButtonHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
