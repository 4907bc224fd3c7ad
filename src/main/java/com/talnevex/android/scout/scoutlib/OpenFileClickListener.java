/*
 * On click, opens the file at filePath in an external viewer picked by the result's score:
 * RESULT_C as image, RESULT_E as video, RESULT_D as audio; any other score does nothing.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talnevex.android.scout.bsfv.Result;

import java.io.File;

class OpenFileClickListener implements View.OnClickListener {
    final DialogController activity;
    final Result result;
    final String filePath;

    OpenFileClickListener(DialogController activity, Result result, String filePath) {
        this.activity = activity;
        this.result = result;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        if(result.getScore() == Result.RESULT_C || result.getScore() == Result.RESULT_E || result.getScore() == Result.RESULT_D) {
            // Uri.fromFile gives a file-scheme URI for the path.
            File file = new File(filePath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (result.getScore() == Result.RESULT_C)
                intent.setDataAndType(Uri.fromFile(file), "image/*");
            else if (result.getScore() == Result.RESULT_E)
                intent.setDataAndType(Uri.fromFile(file), "video/*");
            else if (result.getScore() == Result.RESULT_D)
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
            // NEW_TASK starts the viewer as its own task; SINGLE_TOP avoids a second copy if it is
            // already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer is started through the DialogController's startActivity.
            activity.startActivity(intent);
        }
        else {
            if(result.getScore() == Result.RESULT_D) {
            }
        }
    }
}
