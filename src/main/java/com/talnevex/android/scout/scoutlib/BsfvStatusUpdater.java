/*
 * Polls the download state of the Bsfv singleton and shows it in a status text view, re-posting
 * the activity's delayedRunnable after 1000 ms until the download ends. State 0 changes nothing, 1
 * to 3 name the step in progress, 5 means success, and values of 1000 or more encode a failure. On
 * finishing, it re-enables the button, hides the progress bar and sets the activity's delayHandler
 * and delayedRunnable to null, so any code that posts again must set them first.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnevex.android.scout.bsfv.Bsfv;

class BsfvStatusUpdater implements Runnable {

    final MainActivity activity;
    final Button button;
    final ProgressBar progressBar;
    final TextView statusText;

    BsfvStatusUpdater(MainActivity activity, Button button, ProgressBar progressBar, TextView statusText) {
        this.activity = activity;
        this.button = button;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    public void run() {
        int status = Bsfv.getInstance().getDownloadState();
        // codes from 1000 up: failed step in the thousands, error code in the remainder
        int groupStatus = status / 1000;
        // Example: 2403 gives groupStatus 2 (the media step) and errorStatus 403, while a state
        // below 1000 gives groupStatus 0 and errorStatus equal to the state.
        int errorStatus = status % 1000;

        boolean finished = false;
        // Finishing needs both a terminal state (5 or any code from 1000 up) and a non-null
        // button; with a null button the poll keeps rescheduling.
        if (status >= 1000 || status == 5) {
            if (button != null) {
                button.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                finished = true;
            }
        }

        // Values not matched by a case, such as 4 and every code of 1000 or more, go to the
        // default branch.
        switch (status) {
            case 0:
                break;
            case 1:
                statusText.setText(
                        activity.getString(R.string.dialog_bsfv_download_text_mission) + " " +
                                activity.getString(R.string.dialog_bsfv_download_text));
                break;
            case 2:
                statusText.setText(
                        activity.getString(R.string.dialog_bsfv_download_text_media) + " " +
                                activity.getString(R.string.dialog_bsfv_download_text));
                break;
            case 3:
                // startMapDownload runs on every poll that still reads state 3, not only the first
                // one.
                Bsfv.getInstance().startMapDownload(activity);
                statusText.setText(activity.getString(R.string.dialog_bsfv_download_text_map) + " " +
                        activity.getString(R.string.dialog_bsfv_download_text));
                break;
            case 5:
                statusText.setText(activity.getString(R.string.dialog_bsfv_download_text_ok));
                break;
            default:
                // Remainders 401 and 403 win over the step, so 1401 and 3401 both show the
                // authentication error.
                switch (errorStatus) {
                    case 401:
                        statusText.setText(activity.getString(R.string.dialog_bsfv_authentication_error));
                        break;
                    case 403:
                        statusText.setText(activity.getString(R.string.dialog_bsfv_no_alliance_for_student_error));
                        break;
                    default:
                        // Otherwise the thousands part names the failed step: 1 mission, 2 media,
                        // 3 map, 4 student, so 3500 shows the map error; 5 and above leave the
                        // text as it was.
                        switch (groupStatus) {
                            case 1:
                                statusText.setText(
                                        activity.getString(R.string.dialog_bsfv_download_text_error) + " " +
                                                activity.getString(R.string.dialog_bsfv_download_text_mission));
                                break;
                            case 2:
                                statusText.setText(
                                        activity.getString(R.string.dialog_bsfv_download_text_error) + " " +
                                                activity.getString(R.string.dialog_bsfv_download_text_media));
                                break;
                            case 3:
                                statusText.setText(
                                        activity.getString(R.string.dialog_bsfv_download_text_error) + " " +
                                                activity.getString(R.string.dialog_bsfv_download_text_map));
                                break;
                            case 4:
                                statusText.setText(activity.getString(R.string.dialog_bsfv_download_text_error) + " " +
                                        activity.getString(R.string.dialog_bsfv_download_text_student));
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
        }

        if (!finished) {
            activity.delayHandler.postDelayed(activity.delayedRunnable, 1000);
        }
        else {
            activity.delayedRunnable = null;
            activity.delayHandler = null;
        }
    }
}
