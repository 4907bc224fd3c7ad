/*
 * Drives the GPS tacho recording state from the fragment's buttons. Off starts recording and
 * Recording pauses. In Pause, the top split button resumes and the bottom one ends the tour.
 * Starting and resuming are allowed outside a trial build, or whenever the full version is
 * present. Group activity on the tracking service is off while recording and on while paused.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;

class TachoButtonClickListener implements View.OnClickListener
{
	final TachoFragment owner;

	TachoButtonClickListener(TachoFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		GpsTacho tacho = owner.trackingService.getGpsTacho();

		if (tacho.getTachoStatus() != RecordingState.Off)
		{
			if (tacho.getTachoStatus() != RecordingState.Recording)
			{
				if (tacho.getTachoStatus() == RecordingState.Pause)
				{
					if (v == owner.rootView.findViewById(ResourceIds2.menuSplitTop))
					{
						if (!MainApplication.getInstance().isTrialVersion() || MainApplication.getInstance().isFullVersion())
						{
							tacho.setTachoStatus(RecordingState.Recording);

							if (owner.trackingService != null)
							{
								owner.trackingService.setGroupActive(false);
							}
						}
					}
					else if (v == owner.rootView.findViewById(ResourceIds2.menuSplitBottom))
					{
						// With nothing recorded, the tacho is reset to Off directly; otherwise the
						// owner's reset dialog decides. Tracking stops in both cases.
						if (!tacho.hasRecordedTour())
						{
							tacho.setTachoStatus(RecordingState.Off);
							tacho.reset();
						}
						else
						{
							owner.showResetDialog();
						}

						if (owner.trackingService != null)
						{
							owner.trackingService.stopTracking();
						}
					}
				}
			}
			else
			{
				tacho.setTachoStatus(RecordingState.Pause);

				if (owner.trackingService != null)
				{
					owner.trackingService.setGroupActive(true);
				}
			}
		}
		else
		{
			if (!MainApplication.getInstance().isTrialVersion() || MainApplication.getInstance().isFullVersion())
			{
				tacho.reset();
				tacho.setTachoStatus(RecordingState.Recording);

				if (owner.trackingService != null)
				{
					owner.trackingService.startTracking();
				}

				if (owner.trackingService != null)
				{
					owner.trackingService.setGroupActive(false);
				}
			}
		}

		// Both views are refreshed after every click, even when no state changed.
		owner.updateMenuButton();
		owner.updateStatusView();
	}
}
