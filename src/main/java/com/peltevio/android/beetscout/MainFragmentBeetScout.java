/*
 * Shows a start screen of buttons and hands each click to the hosting activity, which must
 * implement OnButtonClickedListener. onAttach stores the activity as the listener, onCreateView
 * inflates a portrait or landscape layout into the view field, and onResume wires the buttons
 * found in that view. Each button's click passes that button's own layout id to the listener, so
 * the activity tells the buttons apart by id alone. onDetach clears the listener again.
 */
package com.peltevio.android.beetscout;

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

public class MainFragmentBeetScout extends Fragment {
	
	/**
	 * Set in onAttach from the host activity and reset to null in onDetach.
	 */
	private OnButtonClickedListener listener;
	/**
	 * Root view kept from onCreateView so that initButtons can look the buttons up in it; it must
	 * be inflated before onResume runs.
	 */
	private View view;

	public MainFragmentBeetScout() {
		
	}
	
	/**
	 * Every button uses the same pattern, so adding a button means adding its id to both layouts
	 * and forwarding that id here.
	 */
	private void initButtons() {
		// Initialisation of the BeetPileList Button
		Button btnBeetPileList = (Button) view.findViewById(R.id.btnBeetPileList);
		btnBeetPileList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onButtonClicked(R.id.btnBeetPileList);
			}
		});

		// Initialisation of the Map Button
		Button btnTalneVex = (Button) view.findViewById(R.id.btnTalneVex);
		btnTalneVex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onButtonClicked(R.id.btnTalneVex);
			}
		});
		
		// Initialisation of the PartnerList Button
		Button btnPartnerList = (Button) view.findViewById(R.id.btnPartnerList);
		btnPartnerList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onButtonClicked(R.id.btnPartnerList);
				
			}
		});

		// Initialisation of the Help Button
		Button btnHelp = (Button) view.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onButtonClicked(R.id.btnHelp);
				
			}
		});
		
		// Initialisation of the Settings Button
		Button btnSettings = (Button) view.findViewById(R.id.btnSettings);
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
		
		// This makes sure that the container activity has implemented the callback
        // interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails here, and the exception is
            // rethrown with the activity's name added.
            listener = (OnButtonClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnButtonClickedListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Any orientation other than portrait, not just landscape, gets the landscape layout.
		if(getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
			view = inflater.inflate(R.layout.fragment_main_beet_scout_landscape, container, false);
		else
			view = inflater.inflate(R.layout.fragment_main_beet_scout, container, false);

		return view;
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume; setOnClickListener replaces the previous listener, so the handlers
		// do not pile up.
		initViews();
	}

}
