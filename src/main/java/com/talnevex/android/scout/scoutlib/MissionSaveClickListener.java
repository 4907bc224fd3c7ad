/*
 * Dialog button handler that stops the audio recording. It then stores the recorded file as the
 * current student's result at the current station, replacing the media of an earlier result.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Result;

/**
 * Ends the audio recording and stores it as the result of the current station.
 */
class MissionSaveClickListener implements DialogInterface.OnClickListener {
	final DialogController owner;

	MissionSaveClickListener(DialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.stopAudioRecording();
		Bsfv bsfv = Bsfv.getInstance();
		// With no current mission or station, nothing is saved, but the recording has already been
		// stopped.
		if (bsfv.getCurrentMission() == null || bsfv.getCurrentStation() == null) {
			return;
		}
		int existingResultIndex = Result.getResult(bsfv.student.getId(), bsfv.getCurrentStation().getId());
		Result result = new Result(existingResultIndex);
		owner.deleteMediaFile(result.getData());
		result.setData(owner.audioFileName);
		android.location.Location position = MainApplication.getInstance().getCurrentPosition();
		// Without a position fix, the result is stored at 0,0.
		result.setLatitude(position == null ? 0 : position.getLatitude());
		result.setLongitude(position == null ? 0 : position.getLongitude());
		result.setFlag(false);
		// Index -1 means no result existed, so the new one needs its student and station ids.
		if (existingResultIndex == -1) {
			result.setStudentId(bsfv.student.getId());
			result.setStationId(bsfv.getCurrentStation().getId());
		}
		result.setScore(Result.RESULT_D);
		result.save();
		if (owner.rightButton != null && !bsfv.isReadOnly()) {
			owner.rightButton.setEnabled(true);
		}
		owner.updateResultImage();
	}
}
