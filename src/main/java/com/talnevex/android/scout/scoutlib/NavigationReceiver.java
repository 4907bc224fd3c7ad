package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevex.android.scout.core.GuidanceHint;
import com.talnevex.android.scout.core.Navigation;

class NavigationReceiver extends BroadcastReceiver{
	
	final MapActivity activity;
	
	NavigationReceiver(final MapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context_, final Intent intent_) {
		Navigation navi = activity.navigationManager.getNavigation();

		if (navi.isNavigationStarted()) {

			activity.prepareNavigationViews();

			final GuidanceHint hint_;
			final String infoText_;

			TextView txt_status = (TextView) activity.rootView.findViewById(ResourceIds2.navigation_statustext);
			TextView txt_left = (TextView) activity.rootView.findViewById(ResourceIds2.navigation_leftbox);
			TextView txt_right = (TextView) activity.rootView.findViewById(ResourceIds2.navigation_rightbox);
			ImageView img = (ImageView) activity.rootView.findViewById(ResourceIds2.navigation_instruction_image);

			String action = intent_.getAction();
			int dot = action.lastIndexOf('.');
			if (dot != -1) {
				hint_ = GuidanceHint.valueOf(action.substring(dot + 1));
				infoText_ = intent_.getStringExtra("infoText");

				if(hint_ != activity.currentHint) {
					switch (hint_) {

						case None:
							if(activity.soundEnabled){
								try{
									activity.offTrackSound.start();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							activity.currentHint = GuidanceHint.None;
							break;
						case OnTrack:
							if(activity.soundEnabled){
								try{
									activity.onTrackSound.start();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							activity.currentHint = GuidanceHint.OnTrack;
							activity.offTrack = false;
							break;
						case OffTrack:
							if(activity.soundEnabled){
								try{
									activity.offTrackSound.start();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							activity.currentHint = GuidanceHint.OffTrack;
							activity.offTrack = true;
							break;
					}
				}

				switch (hint_) {
					case DirectionLeft:
					case DirectionSoftLeft:
					case DirectionSharpLeft:
					case DirectionRight:
					case DirectionSoftRight:
					case DirectionSharpRight:
						if(!activity.offTrack) {
							activity.setInstructionVisible(true);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
							if(activity.rootView.findViewById(ResourceIds2.tachofieldRowMap).getVisibility() != View.VISIBLE) {
								params.addRule(RelativeLayout.ALIGN_TOP, ResourceIds2.map);
								img.setLayoutParams(params);
							}
							else {
								params.addRule(RelativeLayout.BELOW, ResourceIds2.tachofieldRowMap);
								img.setLayoutParams(params);
							}

							if(img != null)
								img.setVisibility(View.VISIBLE);

							if(activity.soundEnabled){
								try{
									activity.onTrackSound.start();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							if (hint_ == GuidanceHint.DirectionLeft)
								img.setImageResource(R.drawable.nav_left);
							else if (hint_ == GuidanceHint.DirectionSoftLeft)
								img.setImageResource(R.drawable.nav_softleft);
							else if (hint_ == GuidanceHint.DirectionSharpLeft)
								img.setImageResource(R.drawable.nav_sharpleft);
							else if (hint_ == GuidanceHint.DirectionRight)
								img.setImageResource(R.drawable.nav_right);
							else if (hint_ == GuidanceHint.DirectionSoftRight)
								img.setImageResource(R.drawable.nav_softright);
							else if (hint_ == GuidanceHint.DirectionSharpRight)
								img.setImageResource(R.drawable.nav_sharpright);
						}
						break;

					case InfoHeading:
						if(activity.currentHint != GuidanceHint.None) {
							int speed = Integer.valueOf(infoText_);
							MapActivity.nativeSetMode(77, speed*100);
						}
						break;
					case InfoRemainingDistance:
						txt_left.setText(infoText_);
						txt_right.setText(infoText_);

						break;
					case InfoExpectedTime:
						txt_right.setText(infoText_);
						break;
					case DirectionAhead:
						// hide instructions immediately
						new Handler().postDelayed(activity.hideInstructionRunnable, 0);
						break;

					case None:
						txt_status.setText(infoText_);
						txt_status.setVisibility(View.VISIBLE);
						activity.setOverlayVisible(true);
						activity.setInstructionVisible(true);

						if (img != null) {
							img.setImageResource(R.drawable.nav_off_track);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
							if(activity.rootView.findViewById(ResourceIds2.tachofieldRowMap).getVisibility() != View.VISIBLE) {
								params.addRule(RelativeLayout.ALIGN_TOP, ResourceIds2.map);
								img.setLayoutParams(params);
							}
							else {
								params.addRule(RelativeLayout.BELOW, ResourceIds2.tachofieldRowMap);
								img.setLayoutParams(params);
							}
							img.setVisibility(View.VISIBLE);
						}
						break;

					case OnTrack:
						if(!activity.offTrack) {
							if(txt_status != null)
								txt_status.setVisibility(View.INVISIBLE);
							activity.setOverlayVisible(false);
							activity.setInstructionVisible(true);
							img.setImageResource(R.drawable.nav_on_track);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
							if (activity.rootView.findViewById(ResourceIds2.tachofieldRowMap).getVisibility() != View.VISIBLE) {
								params.addRule(RelativeLayout.ALIGN_TOP, ResourceIds2.map);
								img.setLayoutParams(params);
							} else {
								params.addRule(RelativeLayout.BELOW, ResourceIds2.tachofieldRowMap);
								img.setLayoutParams(params);
							}
							if (img != null)
								img.setVisibility(View.VISIBLE);

							// hide instructions (in 7000ms)
							new Handler().postDelayed(activity.hideInstructionRunnable, 7000);
						}
						break;

					case OffTrack:
						if(txt_status != null) {
							txt_status.setText(infoText_);
							txt_status.setVisibility(View.VISIBLE);
						}
						activity.setOverlayVisible(true);
						activity.setInstructionVisible(true);
						if(img != null) {
							img.setImageResource(R.drawable.nav_off_track);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
							if(activity.rootView.findViewById(ResourceIds2.tachofieldRowMap).getVisibility() != View.VISIBLE) {
								params.addRule(RelativeLayout.ALIGN_TOP, ResourceIds2.map);
								img.setLayoutParams(params);
							}
							else {
								params.addRule(RelativeLayout.BELOW, ResourceIds2.tachofieldRowMap);
								img.setLayoutParams(params);
							}
							img.setVisibility(View.VISIBLE);
						}
						break;

				}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getActivity());


				if (navi.isNavigationStarted())
					if (prefs.getBoolean("height_checked", true))
						activity.updateNavigation(navi);
			}
		}
	}
		
}
