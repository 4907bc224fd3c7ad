/*
 * Click handler that shows the dialog described by a prepared AlertDialog.Builder; each click
 * calls show, which builds and displays a new dialog from it.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;
import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final TourListFragment owner;
    final AlertDialog.Builder builder;


    ShowDialogClickListener(TourListFragment owner, AlertDialog.Builder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.show();
    }
}
