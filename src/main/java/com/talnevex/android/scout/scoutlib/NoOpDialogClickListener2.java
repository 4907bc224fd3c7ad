/*
 * Click listener tied to a BsfvLoginClickListener; its onClick takes no action and the stored
 * owner is never read.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
    final BsfvLoginClickListener owner;

    NoOpDialogClickListener2(BsfvLoginClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
