/*
 * Touch handler for the tacho screen's menu areas that shows a highlight image while a finger is
 * down and hides it again on release or cancel. The image depends on the recording state from the
 * tracking service's GpsTacho: in Pause the top split area gets the resume image and any other
 * area the finish image, and in Off or any other state the start/stop image.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;

class MenuHighlightTouchListener implements View.OnTouchListener {

    final TachoFragment owner;

    MenuHighlightTouchListener(TachoFragment owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {

        GpsTacho tacho = owner.trackingService.getGpsTacho();

        // update highlight
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean show = true;
            ImageButton button = (ImageButton) owner.rootView.findViewById(
                            R.id.menuHighlight);
            if (tacho.getTachoStatus() == RecordingState.Pause) {
                if (v == owner.rootView.findViewById(R.id.menuSplitTop)) {
                    // A trial build without the full version gets no highlight for resume or for a
                    // start from Off, yet finish during Pause is still highlighted.
                    if (MainApplication.getInstance().isTrialVersion() && !MainApplication.getInstance().isFullVersion()) {
                        show = false;
                    }
                    else {
                        button.setBackgroundResource(R.drawable.highlight_resume);
                    }
                }
                else {
                    button.setBackgroundResource(R.drawable.highlight_finish);
                }
            }
            else if (tacho.getTachoStatus() == RecordingState.Off) {
                if (MainApplication.getInstance().isTrialVersion() && !MainApplication.getInstance().isFullVersion()) {
                    show = false;
                }
                else {
                    button.setBackgroundResource(R.drawable.highlight_startstop);
                }
            }
            else {
                button.setBackgroundResource(R.drawable.highlight_startstop);
            }
            // When show is false the highlight keeps its current visibility, which is invisible
            // after an earlier release or cancel.
            if (show) {
                button.setVisibility(View.VISIBLE);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            ImageButton button = (ImageButton) owner.rootView.findViewById(R.id.menuHighlight);
            button.setVisibility(View.INVISIBLE);
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            ImageButton button = (ImageButton) owner.rootView.findViewById(R.id.menuHighlight);
            button.setVisibility(View.INVISIBLE);
        }

        // False leaves the touch unconsumed, so the view's own click handling still gets the
        // event.
        return false;
    }


}
