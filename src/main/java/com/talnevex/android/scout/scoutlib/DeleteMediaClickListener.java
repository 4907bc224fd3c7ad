package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DeleteMediaClickListener implements View.OnClickListener {
    final DialogController controller;

    DeleteMediaClickListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (controller.result == null) {
            return;
        }
        final String uri = controller.result.getUri();
        if ("".equals(uri)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(controller.getActivity());

        builder.setTitle(controller.getString(StringResources.dialog_bsfv_delete_media_title));
        builder.setMessage(controller.getString(StringResources.dialog_bsfv_delete_media_text));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes, new ClearFieldDialogListener(this));
        builder.setNegativeButton(android.R.string.no, new DismissDialogListener(this));
        builder.setOnCancelListener(new EmptyCancelListener2(this));
        builder.show();
    }
}
