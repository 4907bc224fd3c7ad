/*
 * View click handler that forwards every click to the DialogController's launchCapture, whichever
 * view was clicked.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Launches capture on click.
 */
class ResultImageClickListener implements View.OnClickListener {

    final DialogController fragment;

    ResultImageClickListener(DialogController missionFragment) {
        fragment = missionFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.launchCapture();
    }

}
