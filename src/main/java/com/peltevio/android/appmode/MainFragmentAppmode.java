/*
 * Shows the app-mode main screen, inflating a portrait or landscape layout and passing its
 * request-code button click to the host activity, which must implement OnButtonClickedListener.
 * The listener is captured in onAttach and cleared in onDetach, and the button is wired in
 * onResume, after onCreateView has set the view.
 */
package com.peltevio.android.appmode;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.interfaces.OnButtonClickedListener;

public class MainFragmentAppmode extends Fragment {
	
	// declare views
	private View view;
	private OnButtonClickedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any orientation other than portrait, including undefined or square, gets the landscape
		// layout.
		if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			view = inflater.inflate(R.layout.fragment_main_appmode_landscape, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_main_appmode, container, false);
		}
		return view;
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		
		// Throwing here makes a host without the listener fail when the fragment attaches, not at
		// the first click.
		if (a instanceof OnButtonClickedListener) {
			listener = (OnButtonClickedListener) a;
		} else {
			throw new ClassCastException(a.toString()
				+ " must implemenet MainFragment.OnButtonClickedListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The click handler is bound again each time the fragment returns to the foreground.
		initViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	/**
	 * Initializes views
	 */
	private void initViews() {
		initUserName();
		initButtons();
	}
	
	private void initUserName() {
		
	}

	/**
	 * Initializes buttons
	 */
	private void initButtons() {
		// init request code button
		Button button = (Button) view.findViewById(R.id.btnRequestCodeForAppmode);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button id is passed to the listener, so the host can tell which button
				// fired.
				listener.onButtonClicked(R.id.btnRequestCodeForAppmode);
			}
		});

	}
	
}
