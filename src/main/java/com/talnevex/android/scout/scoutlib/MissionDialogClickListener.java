package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Clears the audio file name.
 */
class MissionDialogClickListener implements DialogInterface.OnClickListener {

    final MissionFragment fragment;

    MissionDialogClickListener(MissionFragment missionFragment) {
        fragment = missionFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        fragment.audioFileName = null;
    }

}
