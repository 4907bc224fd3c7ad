/*
 * Shows a date picker dialog and writes the picked date as text into one of two EditText views of
 * the hosting activity, chosen by a request code. Callers set the start date and code through init
 * before the dialog is created; only the code goes into the saved-state bundle.
 */
package com.peltevio.android.woodpecker.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.prirenix.android.woodlib.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {

	/**
	 * Picks the target view in onDateSet: 100 selects the provision date field and 200 the pickup
	 * deadline field.
	 */
	private int RETURN_CODE;
	private int year = 0;
	private int month = 0;
	private int day = 0;

	public void init(int year, int month, int day, int request_code) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.RETURN_CODE = request_code;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			RETURN_CODE = savedInstanceState.getInt("RETURN_CODE", RETURN_CODE);
		}

		// All three values at zero means no start date was given, so the dialog opens on today's
		// date. Month is zero-based, as in Calendar.
		if (year == 0 && month == 0 && day == 0) {
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}

		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("RETURN_CODE", RETURN_CODE);
	}

	@Override
	public void onDateSet(DatePicker view, int yr, int mon, int day) {
		EditText editText = null;
		switch(RETURN_CODE) {
			case 100 :
				editText = ((EditText) getActivity().findViewById(R.id.provisionDate));
				break;
			case 200 :
				editText = ((EditText) getActivity().findViewById(R.id.pickupDeadline));

				break;
		}
		// Any other request code leaves editText null, and nothing is written. The text is
		// day.month.year with the zero-based month shifted by one, no padding and a trailing
		// space: day 5 and mon 2 give "5.3." followed by the year.
		if (editText != null)
			editText.setText(new StringBuilder().append(day).append(".")
					.append(mon + 1).append(".").append(yr).append(" "), TextView.BufferType.EDITABLE);
	}
}
