/*
 * Fragment that inflates the main menu layout and forwards clicks on six buttons to its host
 * activity as resource ids. onAttach stores the host as OnButtonClickedListener, onCreateView
 * inflates fragment_main, onResume wires a click listener onto each button, and onDetach drops the
 * host reference. What each id does is decided in the host.
 */
package com.peltevio.android.woodpecker;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.interfaces.OnButtonClickedListener;

public class MainFragment extends Fragment {
	
	private View view;
	/**
	 * Host activity, set in onAttach and cleared in onDetach.
	 */
	private OnButtonClickedListener listener;
	

	
	
	/**
	 * Each listener passes its own button's id, so the host can branch on it; a button missing
	 * from the layout makes findViewById return null and the setOnClickListener call fails.
	 */
	private void initButtons(){
		Button b = (Button) view.findViewById(R.id.btnNewPile);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(R.id.btnNewPile);
			}
		});
		
		b = (Button) view.findViewById(R.id.btnPileList);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(R.id.btnPileList);
			}
		});
		
		b = (Button) view.findViewById(R.id.btnTalneVex);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(R.id.btnTalneVex);
			}
		});
		
		b = (Button) view.findViewById(R.id.btnPartnerList);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(R.id.btnPartnerList);
			}
		});
		
		b = (Button) view.findViewById(R.id.btnHelp);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(R.id.btnHelp);
			}
		});
		
		b = (Button) view.findViewById(R.id.btnSettings);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(R.id.btnSettings);
			}
		});
	}
	
	private void initUserName(){
		
		
	}
	
	private void initViews(){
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
		// Fails at attach time with ClassCastException, rather than on the first click, if the
		// host does not implement the interface.
		if (activity instanceof OnButtonClickedListener) {
			listener = (OnButtonClickedListener) activity;
		}
		else {
			throw new ClassCastException(activity.toString() + " must implemenet OnButtonClickedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (getActivity().getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			view = inflater.inflate(R.layout.fragment_main, container, false);
		}
		else {
            view = inflater.inflate(R.layout.fragment_main, container, false);
		}		
		
		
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
		
		// Wiring happens here after the view exists and is repeated on each resume;
		// setOnClickListener replaces the earlier listener, so listeners do not pile up.
		initViews();
		
	}

}
