package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapBackCancelListener implements DialogInterface.OnCancelListener {
    final MapActivity activity;
    MapBackCancelListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        MainApplication.getInstance().prepareForExit();

        activity.getActivity().onBackPressed();
    }
}
