/*
 * Shows a dialog from the stored builder on each click; AlertDialog.Builder.show() creates a new
 * dialog every time, so repeated clicks open separate dialogs.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogShowClickListener implements View.OnClickListener {
    final TourInfoFragment host;
    final AlertDialog.Builder builder;

    DialogShowClickListener(TourInfoFragment host, AlertDialog.Builder b) {
        this.host = host;
        this.builder = b;
    }

    public void onClick(View v) {
        builder.show();
    }

   }
