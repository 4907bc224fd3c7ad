/*
 * Main menu screen with three buttons, each of which passes its own resource id to the hosting
 * activity through OnButtonClickedListener, which onAttach requires. The inflated layout is kept
 * in a field in onCreateView, and the click handlers are set on it in onResume through initViews,
 * so they are set again on every resume.
 */
package com.peltevio.android.driverapp;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.interfaces.OnButtonClickedListener;

public class MainFragmentDriverApp extends Fragment {

/**
 * Set in onCreateView; initButtons finds its buttons in it, so it must not run before the view
 * exists.
 */
private View view;
	
	private OnButtonClickedListener listener;
	
	private void initButtons() {
		
		Button btnDriverMissionList = (Button)view.findViewById(R.id.btnDriverMissionList);
		btnDriverMissionList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// listener is read when the click happens, not when the handler is set, so it is
				// the activity attached at that moment.
				listener.onButtonClicked(R.id.btnDriverMissionList);
			}
		});

		Button btnTalneVex = (Button)view.findViewById(R.id.btnTalneVex);
		btnTalneVex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onButtonClicked(R.id.btnTalneVex);
			}
		});
		
		Button btnSettings = (Button)view.findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onButtonClicked(R.id.btnSettings);
			}
		});
		
	}
	
	private void initUserName() {
	}
	
	private void initViews() {
		initUserName();
		initButtons();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		  
		if(activity instanceof OnButtonClickedListener) {
			listener = (OnButtonClickedListener)activity;
		} else {
			// A host without the interface fails at attach, before any button can be tapped.
			throw new ClassCastException(activity.toString() + " must implemenet OnButtonClickedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_driver_app, container, false);

		    return view;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Lets go of the activity so that the fragment does not keep it referenced after detach.
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		initViews();
	}
	
}
