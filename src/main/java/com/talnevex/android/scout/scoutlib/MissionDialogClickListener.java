/*
 * Dialog button handler that sets the DialogController's audioFileName to null, dropping whatever
 * audio file name it held.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Clears the audio file name.
 */
class MissionDialogClickListener implements DialogInterface.OnClickListener {

    final DialogController fragment;

    MissionDialogClickListener(DialogController missionFragment) {
        fragment = missionFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        fragment.audioFileName = null;
    }

}
