/*
 * Tests TachoFragment, opened from the navigation menu, with fixes sent through the simulated GPS
 * provider. Two buttons drive the recording state. Bottom starts a recording and, pressed again,
 * pauses it; top resumes. Top then bottom opens a dialog: its positive button saves the recording
 * as a tour, and its negative button discards it. The third test picks a different quantity for
 * the first field and checks its title, value and unit.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Tour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The tacho shows the fixes, records them and saves the recording as tour; its field choice and recording states. */
@RunWith(RobolectricTestRunner.class)
public class TachoTest extends GpsTestSupport {

	/**
	 * Selecting the menu item adds the tacho under the TACHO_FRAGMENT tag, which is how fragment()
	 * finds it.
	 */
	private TachoFragment openTacho() {
		startScout(null);
		main.onNavigationItemSelected(new RoboMenuItem(R.id.tacho));
		idle();
		return (TachoFragment) fragment("TACHO_FRAGMENT");
	}

	@Test
	public void recordingIsSavedAsTour() {
		TachoFragment tacho = openTacho();
		// 2 m/s is shown as 7.2 km/h.
		fix(47.5, 11.2, 2);
		assertEquals("7.2", text(tacho.rootView, R.id.tachoFieldValue01));
		assertEquals("km/h", text(tacho.rootView, R.id.tachoFieldUnit01));

		// The fixes after this click are 0.001 degree apart, about 111 m. Only the gap between
		// them counts, so Dist reads 0.11 km and the saved tour is about 111 m long.
		tacho.rootView.findViewById(R.id.menuSplitTop).performClick();
		fix(47.501, 11.2, 2);
		fix(47.502, 11.2, 2);
		assertEquals("Dist", text(tacho.rootView, R.id.tachoFieldTitle02));
		assertEquals("0.11", text(tacho.rootView, R.id.tachoFieldValue02));

		// Top then bottom opens the confirmation dialog. Its positive button saves the recording,
		// ends it, and starts the tour info screen.
		tacho.rootView.findViewById(R.id.menuSplitTop).performClick();
		tacho.rootView.findViewById(R.id.menuSplitBottom).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals("TOUR_INFO_FRAGMENT", info.getAction());
		Tour tour = new Tour(info.getLongExtra("tourId", -1));
		// The tolerance of 2 covers rounding of the 0.001 degree gap, which is about 111.2 m.
		assertEquals(111, tour.getLength(), 2);
		assertEquals(RecordingState.Off, tacho.trackingService.getGpsTacho().getTachoStatus());
	}

	@Test
	public void recordingStatesPauseResumeAndDiscard() {
		TachoFragment tacho = openTacho();
		GpsTacho gt = tacho.trackingService.getGpsTacho();
		View top = tacho.rootView.findViewById(R.id.menuSplitTop), bottom = tacho.rootView.findViewById(R.id.menuSplitBottom);
		fix(47.5, 11.2, 2);

		bottom.performClick();
		assertEquals(RecordingState.Recording, gt.getTachoStatus());
		assertEquals("REC", text(tacho.rootView, R.id.statusText));
		fix(47.501, 11.2, 2);
		bottom.performClick();
		assertEquals(RecordingState.Pause, gt.getTachoStatus());
		assertEquals("PAUSE", text(tacho.rootView, R.id.statusText));
		top.performClick();
		assertEquals(RecordingState.Recording, gt.getTachoStatus());

		// Top then bottom opens the same kind of dialog as when saving. Its negative button
		// discards the recording: the state returns to Off, no recorded tour is kept, and no tour
		// info screen starts.
		top.performClick();
		bottom.performClick();
		AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
		reset.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(RecordingState.Off, gt.getTachoStatus());
		assertFalse(gt.hasRecordedTour());
		assertNull(shadowOf(main).getNextStartedActivity());

		// From Off with nothing recorded, top twice and then bottom leaves the state Off and opens
		// no new dialog. The latest dialog is therefore still the discard dialog.
		top.performClick();
		top.performClick();
		bottom.performClick();
		assertEquals(RecordingState.Off, gt.getTachoStatus());
		assertSame(reset, ShadowDialog.getLatestDialog());
	}

	@Test
	public void chosenFieldShowsItsValueAndUnit() {
		TachoFragment tacho = openTacho();
		assertNull(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()); // no chooser opens by itself
		// Clicking the first field box opens a chooser of five quantities. Item 4, Altitude, shows
		// the 800 m altitude that fix() sets on every location.
		tacho.rootView.findViewById(R.id.tachoFieldBox01).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(5, chooser.getListView().getCount());
		assertEquals("Altitude", chooser.getListView().getAdapter().getItem(4));
		shadowOf(chooser.getListView()).performItemClick(4);
		fix(47.5, 11.2, 2);
		assertEquals("Alt", text(tacho.rootView, R.id.tachoFieldTitle01));
		assertEquals("800", text(tacho.rootView, R.id.tachoFieldValue01));
		assertEquals("m", text(tacho.rootView, R.id.tachoFieldUnit01));
	}
}
