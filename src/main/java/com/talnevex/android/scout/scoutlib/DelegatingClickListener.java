/*
 * Click listener for a view that closes the given info dialog by calling its dismissDialog method.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class DelegatingClickListener implements View.OnClickListener {
    final BsfvInfoDialog infoDialog;

    DelegatingClickListener(BsfvInfoDialog infoDialog) {
        this.infoDialog = infoDialog;
    }

    @Override
    public void onClick(View view) { infoDialog.dismissDialog(); }
}
