/*
 * Shows one capture station of the current mission held by the Bsfv singleton and lets the user
 * answer it with text, ticked choices, a photo, an audio recording or a video. refreshState is the
 * central refresh path: it reloads Bsfv, then fills the views through updateMissionView, which
 * calls updateStationView (which loads the current student's Result into the shared result and
 * resultIndex fields) and then updateImagePreview, and it may hide the station controls again.
 * Capture starts in launchCapture, which puts a generated file name in pendingFileName or
 * audioFileName before starting a camera intent or the MediaRecorder. onActivityResult later
 * stores pendingFileName in a Result and redraws the thumbnail. The view fields are looked up in
 * onActivityCreated, so the update methods rely on it having run, and onResume and onFling call
 * refreshState again.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Mission;
import com.talnevex.android.scout.bsfv.Result;
import com.talnevex.android.scout.bsfv.Station;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Display and provide data entering support for a single capture station
 * of the current BSFV mission
 */
public class DialogController extends Fragment 
implements GestureDetector.OnGestureListener {
    private VideoView videoView = null;

    private EditText editText = null;
    private int counter = 0;
    Button rightButton = null;
    private Button leftButton = null;
    private Button imageRightButton = null;
    private Button imageLeftButton = null;
    private ImageButton extraButton = null;
    private ImageButton deleteButton = null;
    private Button bottomButton = null;
    private TextView topTextView = null;
    private TextView belowTopTextView = null;
    private TextView descriptionTextView = null;
    private TextView questionTextView = null;
    EditText imageEditText = null;
    private TextView captionTextView = null;
    private ImageView imageView = null;
    EditText resultEditText = null;
    private ImageView resultImageView = null;
    LinearLayout resultRadioGroup = null;
    private FrameLayout resultImageLayout = null;
    private FrameLayout imageLayout = null;

    private View stationDelimiter = null;

    private Camera camera = null;

    private GestureDetector gestureDetector = null;

    /**
     * Name, relative to the media directory, of the photo or video the camera app was asked to
     * write. launchCapture sets it, and onActivityResult reads and clears it only when the capture
     * succeeded.
     */
    private String pendingFileName = null;
    /**
     * Choice lines of a type 1 station, split on CRLF in updateStationView; the check boxes in
     * resultRadioGroup are added in the same order, so entry i here matches child i there.
     */
    String[] stationLines = null;
    /**
     * Result of the current student for the current station, as set by loadResult; null when there
     * is no station, an id is -1 or the station is not visited. updateTextResult and
     * updateImageText read it.
     */
    Result result = null;
    /**
     * Index returned by Result.getResult for the loaded result; -1 means no stored result exists
     * or loadResult found nothing to load.
     */
    private int resultIndex = -1;
    /**
     * Kept in step by hideContent (false) and showContent (true).
     */
    private boolean contentVisible = true;
    
    /**
     * Non-null only while a recording runs: startAudioRecording sets it, and stopAudioRecording or
     * a failed prepare sets it back to null.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer   player = null;
    /**
     * File name, relative to the media directory, for the audio recording; launchCapture must set
     * it before startAudioRecording builds the output path from it.
     */
    String audioFileName = null;
    private int state;

    /**
     * Show nothing-to-display text
     */
    private void showNoMissions() {
	// Hides the station controls first, so only the title views, which hideContent leaves visible,
	// show the no-missions texts.
	hideContent();
	if (topTextView != null) {
	    topTextView.setText(StringResources.bsfv_no_missions_title);
	    topTextView.setBackgroundResource(android.R.color.black);
	}
	// The explanatory text is written only when Bsfv has no current station; otherwise
	// belowTopTextView keeps the text it already had.
	if (belowTopTextView != null && Bsfv.getInstance().getCurrentStation() == null) {
	    belowTopTextView.setText(StringResources.bsfv_no_missions_text);
	}
    }

    /*
     * hide the station specific elements (question, input controls and
     * navigation) and append the go-to-station hint to the text below the title
     */
    private void showGoStationHint() {
	// Unlike hideContent, leaves rightButton and leftButton visible and leaves contentVisible
	// unchanged, so the user can still move to another station.
	if (imageRightButton != null) {
	    imageRightButton.setVisibility(View.GONE);
	}
	if (imageLeftButton != null) {
	    imageLeftButton.setVisibility(View.GONE);
	}
	if (questionTextView != null) {
	    questionTextView.setVisibility(View.GONE);
	}
	if (descriptionTextView != null) {
	    descriptionTextView.setVisibility(View.GONE);
	}
	if (imageEditText != null) {
	    imageEditText.setVisibility(View.GONE);
	}
	if (captionTextView != null) {
	    captionTextView.setVisibility(View.GONE);
	}
	if (imageView != null) {
	    imageView.setVisibility(View.GONE);
	}
	if (resultEditText != null) {
	    resultEditText.setVisibility(View.GONE);
	}
	if (resultImageView != null) {
	    resultImageView.setVisibility(View.GONE);
	}
	if (resultImageLayout != null) {
	    resultImageLayout.setVisibility(View.GONE);
	}
	if (resultRadioGroup != null) {
	    resultRadioGroup.setVisibility(View.GONE);
	}
	if (extraButton != null) {
	    extraButton.setVisibility(View.GONE);
	}
	if (deleteButton != null) {
	    deleteButton.setVisibility(View.GONE);
	}
	if (stationDelimiter != null) {
	    stationDelimiter.setVisibility(View.GONE);
	}
	if (imageLayout != null) {
	    imageLayout.setVisibility(View.GONE);
	}

	// add go station hint to description text above capture controls
	if (belowTopTextView != null) {
	    // Appends to the text already in the view, which refreshState has just set through
	    // updateMissionView, so this must run after it; each further call appends the hint again.
	    String s = belowTopTextView.getText().toString();
	    belowTopTextView.setText(s + "\n\n" + getString(StringResources.bsfv_go_station));
	}
    }

    /**
     * make most of the fields invisible
     */
    private void hideContent() {
	// topTextView, belowTopTextView and bottomButton stay visible so showNoMissions can still
	// write into them.
	if (rightButton != null) {
	    rightButton.setVisibility(View.GONE);
	}
	if (leftButton != null) {
	    leftButton.setVisibility(View.GONE);
	}
	if (imageRightButton != null) {
	    imageRightButton.setVisibility(View.GONE);
	}
	if (imageLeftButton != null) {
	    imageLeftButton.setVisibility(View.GONE);
	}
	if (questionTextView != null) {
	    questionTextView.setVisibility(View.GONE);
	}
	if (descriptionTextView != null) {
	    descriptionTextView.setVisibility(View.GONE);
	}
	if (imageEditText != null) {
	    imageEditText.setVisibility(View.GONE);
	}
	if (captionTextView != null) {
	    captionTextView.setVisibility(View.GONE);
	}
	if (imageView != null) {
	    imageView.setVisibility(View.GONE);
	}
	if (resultEditText != null) {
	    resultEditText.setVisibility(View.GONE);
	}
	if (resultImageView != null) {
	    resultImageView.setVisibility(View.GONE);
	}
	if (resultImageLayout != null) {
	    resultImageLayout.setVisibility(View.GONE);
	}
	if (resultRadioGroup != null) {
	    resultRadioGroup.setVisibility(View.GONE);
	}
	if (extraButton != null) {
	    extraButton.setVisibility(View.GONE);
	}
	if (deleteButton != null) {
	    deleteButton.setVisibility(View.GONE);
	}
	if (stationDelimiter != null) {
	    stationDelimiter.setVisibility(View.GONE);
	}
	if (imageLayout != null) {
	    imageLayout.setVisibility(View.GONE);
	}
	contentVisible = false;
    }

    /**
     * Make the fields hidden by hideContent visible again
     */
    private void showContent() {
	// Makes every view that hideContent or showGoStationHint hides visible, whatever the station's
	// media type. refreshState therefore calls updateMissionView afterwards so that
	// updateStationView hides the controls that do not apply.
	if (rightButton != null) {
	    rightButton.setVisibility(View.VISIBLE);
	}
	if (leftButton != null) {
	    leftButton.setVisibility(View.VISIBLE);
	}
	if (imageRightButton != null) {
	    imageRightButton.setVisibility(View.VISIBLE);
	}
	if (imageLeftButton != null) {
	    imageLeftButton.setVisibility(View.VISIBLE);
	}
	if (questionTextView != null) {
	    questionTextView.setVisibility(View.VISIBLE);
	}
	if (descriptionTextView != null) {
	    descriptionTextView.setVisibility(View.VISIBLE);
	}
	if (imageEditText != null) {
	    imageEditText.setVisibility(View.VISIBLE);
	}
	if (captionTextView != null) {
	    captionTextView.setVisibility(View.VISIBLE);
	}
	if (imageView != null) {
	    imageView.setVisibility(View.VISIBLE);
	}
	if (resultEditText != null) {
	    resultEditText.setVisibility(View.VISIBLE);
	}
	if (resultImageView != null) {
	    resultImageView.setVisibility(View.VISIBLE);
	}
	if (resultRadioGroup != null) {
	    resultRadioGroup.setVisibility(View.VISIBLE);
	}
	if (extraButton != null) {
	    extraButton.setVisibility(View.VISIBLE);
	}
	if (deleteButton != null) {
	    deleteButton.setVisibility(View.VISIBLE);
	}
	if (resultImageLayout != null) {
	    resultImageLayout.setVisibility(View.VISIBLE);
	}
	if (stationDelimiter != null) {
	    stationDelimiter.setVisibility(View.VISIBLE);
	}
	if (imageLayout != null) {
	    imageLayout.setVisibility(View.VISIBLE);
	}
	contentVisible = true;
    }

    /**
     * Start recording of audio to the file named by audioFileName
     * @return true: success, false: error
     */
	private boolean startAudioRecording() {
        // A new recorder is built on each call. MediaRecorder needs the audio source before the
        // output format, and the output file and encoder after the format and before prepare,
        // which is the order used here.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The full path is the media directory, a slash and audioFileName, so audioFileName must
        // already hold the new name.
        String fileName = MainApplication.getInstance().getMediaDirectory() + "/" + audioFileName;
        recorder.setOutputFile(fileName);
        // AAC audio at 96000 bit/s and 44100 Hz inside an MPEG-4 container, which matches the .mp4
        // suffix chosen in launchCapture.
        recorder.setAudioEncodingBitRate(96000);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
        } catch (IOException e) {
            // On a failed prepare the recorder is dropped and false makes launchCapture show the
            // error dialog instead of the recording dialog.
            Log.e("MissionActivity", "prepare() failed");
            recorder = null;
            return false;
        }
        recorder.start();
        return true;
    }

    /**
     * Stop an ongoing audio recording
     */
    final void stopAudioRecording() {
        // Call only while a recording is running, that is after startAudioRecording returned true;
        // clearing the field afterwards lets the next recording start from a new recorder.
        recorder.stop();
        recorder.release();
        recorder = null;
    }


    /**
     * Delete media file
     * @param fileName name of the media file
     * @return true: success, false: error
     */
    final boolean deleteMediaFile(String fileName) {
	// fileName is resolved against the media directory in the same way the capture methods build
	// their paths.
	String completeFileName = MainApplication.getInstance().getMediaDirectory() + "/" + fileName;
	File oldFile = new File(completeFileName);
	if (oldFile != null){
	    if (oldFile.exists()) {
		// Returns true only if the file existed and File.delete succeeded; a file that does not
		// exist gives false.
		return oldFile.delete();
	    }
	} else {
	    return false;
	}
	return false;
    }


    /**
     * check what to do depending on station media type, start
     * camera mode (picture, movie) or audio.
     */
    final void launchCapture() {
        // get a reference to the current capture station
        Station station = Bsfv.getInstance().getCurrentStation();
        // Nothing happens when there is no current station or when its media type is anything
        // other than 2 (image), 4 (video) or 3 (audio), so text and choice stations never start a
        // capture.
        if (station != null) {
            // image ?
            if (station.getMediaType() == 2) {
                // create output media file
                pendingFileName = UUID.randomUUID().toString() + ".jpg";
                String completeFileName = MainApplication.getInstance().getMediaDirectory() + "/" + pendingFileName;
                Uri fileUri = Uri.fromFile(new File(completeFileName));
                // kick off image capture intent
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Request code 0 tells onActivityResult that this was an image capture and leads
                // to score RESULT_C.
                startActivityForResult(intent, 0);
            } else {    
                // video ?
                if (station.getMediaType() == 4) {
                    // create output media file
                    pendingFileName = UUID.randomUUID().toString() + ".mp4";
                    String completeFileName = MainApplication.getInstance().getMediaDirectory() + "/" + pendingFileName;
                    Uri fileUri = Uri.fromFile(new File(completeFileName));
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Video quality 1 asks the camera app for high quality; 0 would mean low.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Request code 1 marks a video capture and leads to score RESULT_E in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    // audio ?
                    if (station.getMediaType() == 3) {
                        // create media file
                        audioFileName = UUID.randomUUID().toString() + ".mp4";
                        // Recording is already running while the dialog is shown. Its yes and no
                        // buttons and the cancel path (back press, since it is cancelable) each go
                        // to their own listener with this fragment.
                        if (startAudioRecording()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(StringResources.dialog_bsfv_sound_recording));
                            builder.setMessage(getString(StringResources.dialog_bsfv_sound_recording_text));
                            builder.setCancelable(true);
                            builder.setPositiveButton(android.R.string.yes, new MissionSaveClickListener(this));
                            builder.setNegativeButton(android.R.string.no, new ConfirmClickListener2(this));
                            builder.setOnCancelListener(new DialogCancelListener2(this));
                            builder.show();
                        } else {
                            // On failure only an error message with a yes button is shown; no
                            // recording is running.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(StringResources.dialog_bsfv_sound_recording));
                            builder.setMessage(getString(StringResources.dialog_bsfv_sound_recording_error_text));                            
                            builder.setCancelable(true);
                            builder.setPositiveButton(android.R.string.yes, new MissionDialogClickListener(this));
                            builder.show();
                        }
                    }   
                }
            }
        }
    }

    /**
     * Update image preview according to the capture station content and state
     */
    protected void updateImagePreview() {
	imageView.setOnClickListener(null);
	if (imageView != null) {
	    String externalStorage = MainApplication.getInstance().getMediaDirectory();
	    if (externalStorage != null) {
		if (Bsfv.getInstance().getCurrentStation() != null) {
		    // The station's current text entry names a file in the media directory. A null or
		    // empty name clears the preview, hides both carousel arrows and the image frame, and
		    // returns without a click listener.
		    String mediaFileName = Bsfv.getInstance().getCurrentStation().getCurrentText();
		    if (mediaFileName == null || "".equals(mediaFileName)) {
			imageView.setImageBitmap(null);
			// hide navigation buttons
			if (imageRightButton != null) {
			    imageRightButton.setVisibility(View.INVISIBLE);
			}
			if (imageLeftButton != null) {
			    imageLeftButton.setVisibility(View.INVISIBLE);
			}
			if (imageLayout != null) {
			    imageLayout.setVisibility(View.INVISIBLE);
			}
			return;
		    }
		    // some or no carousel navigation
		    if (Bsfv.getInstance().getCurrentStation().getTextCount() <= 1) {
			// hide navigation buttons
			if (imageRightButton != null) {
			    imageRightButton.setVisibility(View.INVISIBLE);
			}
			if (imageLeftButton != null) {
			    imageLeftButton.setVisibility(View.INVISIBLE);
			}
			if (imageLayout != null) {
			    imageLayout.setVisibility(View.INVISIBLE);
			}
		    }

		    String completeFileName = externalStorage + "/" + mediaFileName;

		    final File f = new File(completeFileName);
		    if (!f.exists()) {
			imageView.setImageBitmap(null);
			// hide navigation buttons
			if (imageRightButton != null) {
			    imageRightButton.setVisibility(View.INVISIBLE);
			}
			if (imageLeftButton != null) {
			    imageLeftButton.setVisibility(View.INVISIBLE);
			}
			if (imageLayout != null) {
			    imageLayout.setVisibility(View.INVISIBLE);
			}
		    } else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 1 decodes at full resolution, unlike the halved thumbnail in
			// updateResultImage.
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

			imageView.setImageBitmap(bitmap);
			// decodeFile returns null for an unreadable or non-image file; the null bitmap set
			// above has already cleared the view.
			if (bitmap == null) {
			    // hide navigation buttons
			    if (imageRightButton != null) {
				imageRightButton.setVisibility(View.INVISIBLE);
			    }
			    if (imageLeftButton != null) {
				imageLeftButton.setVisibility(View.INVISIBLE);
			    }
			    if (imageLayout != null) {
				imageLayout.setVisibility(View.INVISIBLE);
			    }
			} else {
			    // For example, a station with three entries shows both arrows, while one with a
			    // single entry keeps them hidden from the earlier check.
			    if (Bsfv.getInstance().getCurrentStation().getTextCount() > 1) {
				// show navigation buttons
				if (imageRightButton != null) {
				    imageRightButton.setVisibility(View.VISIBLE);
				}
				if (imageLeftButton != null) {
				    imageLeftButton.setVisibility(View.VISIBLE);
				}
			    }
			    if (imageLayout != null) {
				imageLayout.setVisibility(View.VISIBLE);
			    }
			}
		    }

		    // Reached whenever a file name exists, even if the file is missing or does not decode;
		    // the listener gets the File object for the current entry.
		    imageView.setOnClickListener(new ImagePreviewClickListener(this, f));
		} else {
		    // No current station: preview cleared and navigation hidden.
		    imageView.setImageBitmap(null);
		    // hide navigation buttons
		    if (imageRightButton != null) {
			imageRightButton.setVisibility(View.INVISIBLE);
		    }
		    if (imageLeftButton != null) {
			imageLeftButton.setVisibility(View.INVISIBLE);
		    }	
		    if (imageLayout != null) {
			imageLayout.setVisibility(View.INVISIBLE);
		    }
		}
	    } else {
		// No media directory available: preview cleared and navigation hidden.
		imageView.setImageBitmap(null);
		// hide navigation buttons
		if (imageRightButton != null) {
		    imageRightButton.setVisibility(View.INVISIBLE);
		}
		if (imageLeftButton != null) {
		    imageLeftButton.setVisibility(View.INVISIBLE);
		}	
		if (imageLayout != null) {
		    imageLayout.setVisibility(View.INVISIBLE);
		}
	    }
	}  else {
	    // hide navigation buttons
	    if (imageRightButton != null) {
		imageRightButton.setVisibility(View.INVISIBLE);
	    }
	    if (imageLeftButton != null) {
		imageLeftButton.setVisibility(View.INVISIBLE);
	    }
	    if (imageLayout != null) {
		imageLayout.setVisibility(View.INVISIBLE);
	    }
	}
    }

    /**
     * Update entire mission view according to user actions or state changes. This includes
     * the title bar, the bottom bar, the description, the question, the result input
     * media display
     */
    protected void updateMissionView() {
	// Without a mission the bottom bar is emptied and painted black.
	if (Bsfv.getInstance().getCurrentMission() == null){
	    if (bottomButton != null){
		bottomButton.setText("");
		bottomButton.setBackgroundResource(android.R.color.black);
	    }
	} else {
	    if (bottomButton != null){
		bottomButton.setText(Bsfv.getInstance().getCurrentMission().getTitle());
	    }
	}
	// When Bsfv has no stations list, nothing below runs and the top, description and question
	// views keep their previous content.
	if (Bsfv.getInstance().stations != null) {
	    Station station = Bsfv.getInstance().getCurrentStation();
	    // Only a visited station shows its content; any other case clears the text fields and the
	    // preview and disables rightButton.
	    if (station != null && station.isVisited()) {
		// title and comment
		if (topTextView != null) {			
		    Mission mission = Bsfv.getInstance().getCurrentMission();
		    if (mission != null) {
			topTextView.setText(mission.getTitle());
			int type = mission.getCategory();
			// The colour follows the mission category. TYPE_C is tested separately after the
			// TYPE_A/TYPE_B chain, and a category matching none of the three keeps the previous
			// backgrounds.
			if (type == Mission.TYPE_A) {
			    topTextView.setBackgroundResource(R.color.mission_individual);
			    bottomButton.setBackgroundResource(R.color.mission_individual);
			    if (stationDelimiter != null) {
				stationDelimiter.setBackgroundResource(R.color.mission_individual);
			    }
			} else {
			    if (type == Mission.TYPE_B) {
				topTextView.setBackgroundResource(R.color.mission_local);
				bottomButton.setBackgroundResource(R.color.mission_local);
				if (stationDelimiter != null) {
				    stationDelimiter.setBackgroundResource(R.color.mission_local);
				}
			    } 	
			}
			if (type == Mission.TYPE_C) {
			    topTextView.setBackgroundResource(R.color.mission_perspective);
			    bottomButton.setBackgroundResource(R.color.mission_perspective);
			    if (stationDelimiter != null) {
				stationDelimiter.setBackgroundResource(R.color.mission_perspective);
			    }
			}			
		    }
		}
		if (belowTopTextView != null) {
		    belowTopTextView.setText(station.getSubtitle());
		}
		if (descriptionTextView != null) {
		    descriptionTextView.setText(station.getDescription());
		}
		if (questionTextView != null) {
		    questionTextView.setText(station.getHint());
		}

		// updateStationView reloads result through loadResult and sets control visibility by media
		// type; updateImagePreview then sets the carousel preview and its arrows.
		updateStationView(); //updates result, text and image views
		updateImagePreview();

		if (rightButton != null) {
		    // rightButton is enabled only when the station is marked entered and Bsfv is not
		    // read-only.
		    if (station == null || !station.isEntered()
			    || Bsfv.getInstance().isReadOnly()) {
			rightButton.setEnabled(false);
		    } else {
			rightButton.setEnabled(true);
		    }
		}

	    } else {
		// title and comment
		if (topTextView != null) {
		    topTextView.setText("");
		}
		if (descriptionTextView != null) {
		    descriptionTextView.setText("");
		}
		if (questionTextView != null) {
		    questionTextView.setText("");
		}
		if (resultEditText != null) {
		    resultEditText.setText("");
		}
		if (imageView != null) {
		    imageView.setImageBitmap(null);
		}
		if (rightButton != null) {
		    rightButton.setEnabled(false);
		}
	    }
	}
    }


    /**
     * Refresh the view for the current station
     */
    public void refreshState() {			
	// Reloads first so that getCurrentStation and the checks below see the stored state.
	Bsfv.getInstance().reload();
	Station station = Bsfv.getInstance().getCurrentStation();

	// This check and the next one test opposite conditions, so exactly one of the two branches
	// runs.
	if (Bsfv.getInstance().hasStations() == false || Bsfv.getInstance().getCurrentMission() == null) {
	    showNoMissions();
	}

	if (Bsfv.getInstance().hasStations() && Bsfv.getInstance().getCurrentMission() != null) {
	    // An unflagged station gets the mission view and then the go-station hint, which hides its
	    // input controls. A flagged one gets showContent before updateMissionView, so the per-type
	    // hiding in updateStationView wins.
	    if (!station.isFlagged()) {
		updateMissionView();
		showGoStationHint();
	    } else {
		showContent();
		updateMissionView();
	    }
	}

	// enable/disable (left) previous button, depending on current position
	if (Bsfv.getInstance().stationIndex != 0) {
	    if (leftButton != null) {
		leftButton.setEnabled(true);
	    }
	} else {
	    if (leftButton != null) {
		leftButton.setEnabled(false);
	    }
	}

    }

    /**
     * Update result image according to the capture station content and state (to speed up things only
     * downsampled images are loaded for thumbnail display)
     */
    void updateResultImage() {
	// This listener is replaced by OpenFileClickListener further down when the result names a
	// file.
	resultImageView.setOnClickListener(new ResultImageClickListener(this));
	// This local resultIndex hides the field of the same name and is looked up fresh by student id
	// and current station id; -1 means no stored result.
	int resultIndex = Result.getResult(Bsfv.getInstance().student.getId(), Bsfv.getInstance().getCurrentStation().getId());

	if (resultImageView == null) {
	    resultImageView = (ImageView) getView().findViewById(ResourceIds2.imageViewResult);
	}
	if (resultImageView != null) {
	    resultImageView.setImageBitmap(null);
	}

	if (resultIndex != -1) {
	    Result result = new Result(resultIndex);
	    // An empty data string means no file was recorded, so the symbolic icon for the station's
	    // media type is shown instead.
	    if (!"".equals(result.getData())) {
		String externalStorage = MainApplication.getInstance().getMediaDirectory();
		String completeFileName = externalStorage + "/" + result.getData();

		// RESULT_C is the score onActivityResult stores for photos and RESULT_E the one it stores
		// for videos; RESULT_D shows a fixed recorded-sound icon without reading the file.
		if (result.getScore() == Result.RESULT_C) {
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // Sample size 2 halves width and height; a 4000x3000 photo decodes as 2000x1500, a
		    // quarter of the memory.
		    options.inSampleSize = 2;
		    Bitmap bitmap = BitmapFactory.decodeFile(completeFileName, options);

		    // rotate according to the EXIF orientation, if any
		    int orientation = 0;

		    try {
			ExifInterface exif = new ExifInterface(completeFileName);
			// The EXIF tag is mapped to degrees; for example ROTATE_90 gives 90, and
			// postRotate(90) turns a 2000x1500 bitmap into 1500x2000. Any other value, including
			// the flip orientations, leaves 0 and no rotation.
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: orientation = 90; break;
			case ExifInterface.ORIENTATION_ROTATE_180: orientation = 180; break;
			case ExifInterface.ORIENTATION_ROTATE_270: orientation = 270; break;
			}
		    } catch (IOException e) {
			e.printStackTrace();
		    }

		    if (orientation > 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		    }	
		    // When the image fails to decode, the photo placeholder is centred at its own size.
		    if (bitmap == null) {
			// show symbolic image if no preview available
			resultImageView.setImageResource(R.drawable.image_photo);
			resultImageView.setScaleType(ImageView.ScaleType.CENTER);
		    } else {
			if (resultImageView == null) {
			    resultImageView = (ImageView) getView().findViewById(ResourceIds2.imageViewResult);
			}
			if (resultImageView != null) {
			    resultImageView.setImageBitmap(bitmap);
			    // CENTER_INSIDE scales the thumbnail down to fit the frame while keeping its
			    // aspect ratio.
			    resultImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		    }
		} else {
		    if (result.getScore() == Result.RESULT_D) {
			resultImageView.setImageResource(R.drawable.image_recorded_sound);
			resultImageView.setScaleType(ImageView.ScaleType.CENTER);
		    } else {
			if (result.getScore() == Result.RESULT_E) {
			    // MINI_KIND asks for a small thumbnail taken from a video frame; the call returns
			    // null when it cannot make one.
			    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(completeFileName, MediaStore.Video.Thumbnails.MINI_KIND);
			    if (bitmap == null) {
				// show symbolic image if no preview available
				resultImageView.setImageResource(R.drawable.image_video);
				resultImageView.setScaleType(ImageView.ScaleType.CENTER);
			    } else {
				if (resultImageView == null) {
				    resultImageView = (ImageView) getView().findViewById(ResourceIds2.imageViewResult);
				}
				if (resultImageView != null) {
				    resultImageView.setImageBitmap(bitmap);
				    resultImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			    }
			}
		    }
		}

		// Tapping the thumbnail passes the result and its full path to OpenFileClickListener.
		resultImageView.setOnClickListener(new OpenFileClickListener(this, result, completeFileName));

	    } else {
		// show symbolic image
		if (Bsfv.getInstance().getCurrentStation() != null) {
		    if (Bsfv.getInstance().getCurrentStation().getMediaType() == 2) {
			resultImageView.setImageResource(R.drawable.image_photo);
			resultImageView.setScaleType(ImageView.ScaleType.CENTER);
		    } else {
			if (Bsfv.getInstance().getCurrentStation().getMediaType() == 3) {
			    resultImageView.setImageResource(R.drawable.image_sound);
			    resultImageView.setScaleType(ImageView.ScaleType.CENTER);
			} else {
			    if (Bsfv.getInstance().getCurrentStation().getMediaType() == 4) {
				resultImageView.setImageResource(R.drawable.image_video);
				resultImageView.setScaleType(ImageView.ScaleType.CENTER);
			    }
			}
		    }
		}
	    }
	} else {
	    // show symbolic image
	    if (Bsfv.getInstance().getCurrentStation() != null) {
		if (Bsfv.getInstance().getCurrentStation().getMediaType() == 2) {
		    resultImageView.setImageResource(R.drawable.image_photo);
		    resultImageView.setScaleType(ImageView.ScaleType.CENTER);
		} else {
		    if (Bsfv.getInstance().getCurrentStation().getMediaType() == 3) {
			resultImageView.setImageResource(R.drawable.image_sound);
			resultImageView.setScaleType(ImageView.ScaleType.CENTER);
		    } else {
			if (Bsfv.getInstance().getCurrentStation().getMediaType() == 4) {
			    resultImageView.setImageResource(R.drawable.image_video);
			    resultImageView.setScaleType(ImageView.ScaleType.CENTER);
			}
		    }
		}
	    }
	}

    }

    /**
     * Copies the loaded result's text into the text answer field; does nothing while loadResult
     * has left result null. setText also fires the SearchTextWatcher added in onActivityCreated.
     */
    void updateTextResult() {
	if (result != null) {
	    if (resultEditText != null) {		
		resultEditText.setText(result.getText());
	    }
	}
    }

    /**
     * Same as updateTextResult for the caption field used by media stations; setText fires
     * SearchTextWatcher4.
     */
    void updateImageText() {
	if (result != null) {
	    if (imageEditText != null) {		
		imageEditText.setText(result.getText());
	    }
	}
    }


    /**
     * update station view. this method shows/hides the applicable controls
     * according to the result types, linked files and result data for  the
     * currently displayed station
     */
    void updateStationView() {
	// Only a visited station is handled; otherwise all control visibilities stay as they were.
	Station station = Bsfv.getInstance().getCurrentStation();
	if (station != null) {	    
	    if (station.isVisited()) {	
		// Refreshes result and resultIndex before the update helpers below read them.
		loadResult();
		if (station.getMediaType() == 0) {
		    // no media, just text input
		    if (resultEditText != null) {
			resultEditText.setVisibility(View.VISIBLE);
		    }
		    if (resultRadioGroup != null) {
			resultRadioGroup.setVisibility(View.INVISIBLE);
		    }
		    if (resultImageView != null) {
			resultImageView.setVisibility(View.INVISIBLE);
		    }
		    if (resultImageLayout != null) {
			resultImageLayout.setVisibility(View.INVISIBLE);
		    }            
		    if (imageEditText != null) {
			imageEditText.setVisibility(View.INVISIBLE);
		    }
		    if (captionTextView != null) {
			captionTextView.setVisibility(View.INVISIBLE);
		    }
		    if (extraButton != null) {
			extraButton.setVisibility(View.INVISIBLE);
		    }
		    if (deleteButton != null) {
			deleteButton.setVisibility(View.INVISIBLE);
		    }
		    updateTextResult();
		} else if (station.getMediaType() == 1) {
		    // no media, choice list with one check box per line
		    if (resultEditText != null) {
			resultEditText.setVisibility(View.INVISIBLE);
		    }
		    if (imageEditText != null) {
			imageEditText.setVisibility(View.INVISIBLE);
		    }
		    if (captionTextView != null) {
			captionTextView.setVisibility(View.INVISIBLE);
		    }
		    if (resultImageView != null) {
			resultImageView.setVisibility(View.INVISIBLE);
		    }
		    if (resultImageLayout != null) {
			resultImageLayout.setVisibility(View.INVISIBLE);
		    }
		    if (resultRadioGroup != null) {
			// Choices are split on CRLF, so "Red\r\nGreen\r\nBlue" gives three boxes; lines
			// separated only by LF stay in one box.
			stationLines = station.getChoices().split("\r\n");
			// Old boxes are removed before adding, so repeated refreshes do not stack duplicates.
			resultRadioGroup.removeAllViews();
			Resources resources = getResources();
			for (int i = 0; i < stationLines.length; i++) {
			    CheckBox checkbox = new CheckBox(getActivity());
			    checkbox.setText(stationLines[i]);
			    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value getDimension
			    // returns.
			    checkbox.setTextSize(0, resources.getDimension(ResourceIds.text_size_mission));
			    // The listener is attached before the stored selection is applied below, so each
			    // setChecked that changes a box's state also reaches it.
			    checkbox.setOnCheckedChangeListener(new CheckboxSelectionListener(this));
			    resultRadioGroup.addView(checkbox);
			}
			// check the boxes of the lines stored in an existing result
			int existingResultIndex = Result.getResult(Bsfv.getInstance().student.getId(), Bsfv.getInstance().getCurrentStation().getId());
			if (existingResultIndex != -1) {
			    String value = new Result(existingResultIndex).getText();
			    if (value != null && value.length() > 0) {
				boolean[] checked = new boolean[stationLines.length];
				for (int i = 0; i < checked.length; i++) {
				    checked[i] = false;
				}
				String[] selectedLines = value.split("\r\n");
				for (int i = 0; i < selectedLines.length; i++) {
				    for (int k = 0; k < stationLines.length; k++) {
					// Selected lines match choices by exact text and empty lines never match; for
					// example stored "Green" with choices Red, Green, Blue checks index 1, and a
					// choice that appears twice is checked at both positions.
					if (selectedLines[i].equals(stationLines[k]) && selectedLines[i].length() > 0) {
					    checked[k] = true;
					}
				    }
				}
				for (int i = 0; i < checked.length; i++) {
				    // Child i is the box made for stationLines[i], because the boxes were added in
				    // that order.
				    CheckBox checkbox = (CheckBox) resultRadioGroup.getChildAt(i);
				    if (checkbox != null) {
					checkbox.setChecked(checked[i]);
				    }
				}
			    }
			}
			resultRadioGroup.setVisibility(View.VISIBLE);
		    }
		    if (extraButton != null) {
			extraButton.setVisibility(View.INVISIBLE);
		    }
		    if (deleteButton != null) {
			deleteButton.setVisibility(View.INVISIBLE);
		    }
		} else {
		    if (station.getMediaType() == 2) {
			// image
			if (resultEditText != null) {
			    resultEditText.setVisibility(View.INVISIBLE);
			}
			if (resultRadioGroup != null) {
			    resultRadioGroup.setVisibility(View.INVISIBLE);
			}
			if (imageEditText != null) {
			    imageEditText.setVisibility(View.VISIBLE);
			}
			if (captionTextView != null) {
			    captionTextView.setVisibility(View.VISIBLE);
			}
			if (resultImageView != null) {
			    resultImageView.setVisibility(View.VISIBLE);
			    if (resultImageLayout != null) {
				resultImageLayout.setVisibility(View.VISIBLE);
			    }
			    if (extraButton != null) {
				extraButton.setVisibility(View.VISIBLE);
			    }
			    if (deleteButton != null) {
				deleteButton.setVisibility(View.VISIBLE);
			    }
			    updateResultImage();
			}

			// The caption field shows the text stored with the media result.
			updateImageText();
			updateResultImage();
		    } else {
			if (station.getMediaType() == 3) {
			    // audio
			    if (resultEditText != null) {
				resultEditText.setVisibility(View.INVISIBLE);
			    }
			    if (resultRadioGroup != null) {
				resultRadioGroup.setVisibility(View.INVISIBLE);
			    }
			    if (resultImageView != null) {
				resultImageView.setVisibility(View.VISIBLE);
				if (resultImageLayout != null) {
				    resultImageLayout.setVisibility(View.VISIBLE);
				}	
				updateResultImage();
			    }	
			    if (imageEditText != null) {
				imageEditText.setVisibility(View.VISIBLE);
			    }
			    if (captionTextView != null) {
				captionTextView.setVisibility(View.VISIBLE);
			    }
			    if (extraButton != null) {
				extraButton.setVisibility(View.VISIBLE);
			    }
			    if (deleteButton != null) {
				deleteButton.setVisibility(View.VISIBLE);
			    }
			    updateImageText();
			    updateResultImage();
			} else {
			    if (station.getMediaType() == 4) {
				// video
				if (resultEditText != null) {
				    resultEditText.setVisibility(View.INVISIBLE);
				}
				if (resultRadioGroup != null) {
				    resultRadioGroup.setVisibility(View.INVISIBLE);
				}
				if (resultImageView != null) {
				    resultImageView.setVisibility(View.VISIBLE);
				    if (resultImageLayout != null) {
					resultImageLayout.setVisibility(View.VISIBLE);
				    }          
				    // Puts the video icon in place first; updateResultImage below replaces it with
				    // a frame thumbnail when one can be made.
				    resultImageView.setImageResource(R.drawable.image_video);
				}
				if (imageEditText != null) {
				    imageEditText.setVisibility(View.VISIBLE);
				}
				if (captionTextView != null) {
				    captionTextView.setVisibility(View.VISIBLE);
				}
				if (extraButton != null) {
				    extraButton.setVisibility(View.VISIBLE);
				}
				if (deleteButton != null) {
				    deleteButton.setVisibility(View.VISIBLE);
				}
				updateImageText();
				updateResultImage();
			    }
			}
		    }
		}	
	    }
	}
    }

    /**
     * Load the result stored for the active mission and the current station, or prepare
     * a new one if none exists yet
     */
    public void loadResult() {
	Station station = Bsfv.getInstance().getCurrentStation();

	if (station != null) {
	    // A mission or station id of -1 or an unvisited station yields no result at all.
	    if (Bsfv.getInstance().getCurrentMission().getId() == -1 || station.getId() == -1 || !station.isVisited()) {
		resultIndex = -1;
		result = null;
		return;
	    }
	    // try to find result for this tuple
	    resultIndex = Result.getResult(Bsfv.getInstance().student.getId(), station.getId());
	    // A Result is built even for index -1; a new one gets the student and station ids so it is
	    // bound to this pair when it is saved.
	    result = new Result(resultIndex);
	    if (resultIndex ==  -1) { // result does not exist yet
		result.setStudentId(Bsfv.getInstance().student.getId());
		result.setStationId(station.getId());
	    }
	} else {
	    resultIndex = -1;
	    result = null;
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image and video captures share one path; other request codes are ignored.
        switch (requestCode) {
        case 0: // image capture
        case 1: // video capture

            // On cancel or failure nothing is stored and pendingFileName keeps its value.
            if (resultCode == android.app.Activity.RESULT_OK) {
                String mediaFileName = pendingFileName;
                // The name is taken out of the field so that it is used by only one callback.
                pendingFileName = null;

                if (Bsfv.getInstance().getCurrentMission() != null && Bsfv.getInstance().getCurrentStation() != null) {
                    int existingResultIndex = Result.getResult(Bsfv.getInstance().student.getId(), 
                            Bsfv.getInstance().getCurrentStation().getId());
                    android.location.Location position = MainApplication.getInstance().getCurrentPosition();
                    // Without a position fix, latitude and longitude are stored as 0.
                    double geoLat = position == null ? 0 : position.getLatitude();
                    double geoLon = position == null ? 0 : position.getLongitude();

                    // Index -1 gives a fresh Result; otherwise the stored one is updated in place.
                    Result result = new Result(existingResultIndex);

                    // delete file from last attempt
                    deleteMediaFile(result.getData());

                    // update the result data. create entry only if new
                    result.setData(mediaFileName);
                    result.setLatitude(geoLat);
                    result.setLongitude(geoLon);
                    result.setFlag(false);

                    if (existingResultIndex == -1) {
                        result.setStudentId(Bsfv.getInstance().student.getId());
                        result.setStationId(Bsfv.getInstance().getCurrentStation().getId());                   
                    }
                    // Request code 0 stores RESULT_C (photo) and 1 stores RESULT_E (video);
                    // updateResultImage chooses the kind of thumbnail by this score.
                    if (requestCode == 0) {
                        result.setScore(Result.RESULT_C);									
                    }
                    if (requestCode == 1) {
	                    result.setScore(Result.RESULT_E);
                    }

                    result.save();

                    // A saved capture enables the next-station button unless Bsfv is read-only.
                    if (rightButton != null && !Bsfv.getInstance().isReadOnly()) {
                        rightButton.setEnabled(true);
                    }
                }
                // Redraws the thumbnail after any successful capture, even if no result was saved.
                updateResultImage();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.activity_mission, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView returns the inflated layout; every view field the
        // update methods use is assigned here.
        rightButton = (Button) getView().findViewById(ResourceIds2.buttonRight);
        leftButton = (Button) getView().findViewById(ResourceIds2.buttonLeft);
        imageRightButton = (Button) getView().findViewById(ResourceIds2.buttonImageRight);
        imageLeftButton = (Button) getView().findViewById(ResourceIds2.buttonImageLeft);
        imageRightButton.setBackgroundResource(R.drawable.navigation_next_item);
        imageLeftButton.setBackgroundResource(R.drawable.navigation_previous_item);
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
        rightButton.setOnClickListener(new StationClickListener(this));
        imageLeftButton.setOnClickListener(new ImageLeftClickListener(this));
        imageRightButton.setOnClickListener(new ImageRightClickListener(this));
        bottomButton = (Button) getView().findViewById(ResourceIds2.textViewBottom);
        topTextView = (TextView) getView().findViewById(ResourceIds2.textViewTop);
        belowTopTextView = (TextView) getView().findViewById(ResourceIds2.textViewBelowTop);
        descriptionTextView = (TextView) getView().findViewById(ResourceIds2.textViewDescription);
        questionTextView = (TextView) getView().findViewById(ResourceIds2.textViewQuestion);
        imageView = (ImageView) getView().findViewById(ResourceIds2.imageView);
        deleteButton = (ImageButton) getView().findViewById(ResourceIds2.buttonDelete);
        resultImageLayout = (FrameLayout) getView().findViewById(ResourceIds2.imageViewResultLayout);
        imageLayout = (FrameLayout) getView().findViewById(ResourceIds2.imageViewLayout);
        // This fragment is the gesture listener, so swipes reach onFling below.
        gestureDetector = new GestureDetector(this);
        // A field that already holds a view keeps it; only missing ones are looked up.
        if (resultEditText == null) {
            resultEditText = (EditText) getView().findViewById(ResourceIds2.editTextResult);
        }
        resultEditText.setHint(getString(StringResources.bsfv_text_input_hint));
        resultEditText.addTextChangedListener(new SearchTextWatcher(this));
        // extraButton is looked up through R.id and may be absent from the layout, hence the null
        // check before adding its listener.
        extraButton = (ImageButton) getView().findViewById(R.id.buttonExtra);
        if (extraButton != null) {
            extraButton.setOnClickListener(new PanelClickListener(this));
        }
        deleteButton.setOnClickListener(new DeleteMediaClickListener(this));
        if (resultImageView == null) {
            resultImageView = (ImageView) getView().findViewById(ResourceIds2.imageViewResult);
        }
        // CENTER is the default for the placeholder icons; updateResultImage switches to
        // CENTER_INSIDE for real thumbnails.
        resultImageView.setScaleType(ImageView.ScaleType.CENTER);
        if (resultRadioGroup == null) {
            resultRadioGroup = (LinearLayout) getView().findViewById(ResourceIds2.radioGroupResult);
        }
        if (imageEditText == null) {
            imageEditText = (EditText) getView().findViewById(ResourceIds2.editTextImage);
        }
        imageEditText.setHint(getString(StringResources.bsfv_text_input_hint));
        imageEditText.addTextChangedListener(new SearchTextWatcher4(this));
        if (stationDelimiter == null) {
            stationDelimiter = getView().findViewById(ResourceIds2.station_delimiter);
        }
        // Loads the result so result and resultIndex are set before the first refreshState from
        // onResume.
        loadResult();
        // Without stations or a mission, the station controls stay hidden until refreshState finds
        // one.
        if (!Bsfv.getInstance().hasStations() || Bsfv.getInstance().getCurrentMission() == null) {
            hideContent();
        }
    }

    /**
     * Of the gesture callbacks only onFling acts; the others do nothing and return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
	return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // fling left
        if (velocityX < -100) {
            Bsfv.getInstance().previousStation();
        } else {
            // fling right
            if (velocityX > 100) {
                Bsfv.getInstance().nextStation();
            }
        }
        // Runs after every fling, whether or not the station changed.
        refreshState();
        return false;
    }

    @Override
    public void onPause() {
    	// Hides the soft keyboard for both input fields before the fragment leaves the screen.
    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (imm != null) {
    		if (resultEditText != null) {
    			imm.hideSoftInputFromWindow(resultEditText.getWindowToken(), 0);
    		}
    		if (imageEditText != null) {
    			imm.hideSoftInputFromWindow(imageEditText.getWindowToken(), 0);
    		}
    	}
		super.onPause();
		if (videoView != null) {
		    videoView.setVisibility(View.INVISIBLE);
		}
	
		// Stops the preview and releases a camera held by this fragment, if any.
		if (camera != null) {
		    camera.stopPreview();
		    camera.release();
		}
	
		// Reloads Bsfv so its in-memory state matches the stored one when the fragment is paused.
		Bsfv.getInstance().reload();
	    }

    @Override
    public void onResume() {
		// Every return to the fragment, including after the camera app closes, redraws the station
		// through refreshState.
		super.onResume();
		if (videoView != null) {
		    videoView.setVisibility(View.VISIBLE);
		}
		refreshState();
	    }

}
