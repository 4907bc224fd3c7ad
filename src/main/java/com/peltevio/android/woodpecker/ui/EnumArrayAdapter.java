/*
 * Adapts a list of enum constants for a spinner. Each row shows the constant name followed by its
 * toString text in parentheses, above a fixed second line.
 */
package com.peltevio.android.woodpecker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirenix.android.woodlib.R;

import java.util.List;

public class EnumArrayAdapter extends ArrayAdapter<Enum> {
	private final Context context;
	private final List<Enum> values;

	public EnumArrayAdapter(Context context, List<Enum> values) {
		// The layout passed here is only used by ArrayAdapter's own view creation; getView below
		// inflates a different layout.
		super(context, R.layout.listelementlayout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public long getItemId(int position) {
		// The id is the constant's ordinal, so constants from different enums, or repeated
		// entries, can share an id.
		return values.get(position).ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.spinnerelementlayout, parent,
				false);
		TextView firstLine = (TextView) rowView
				.findViewById(R.id.spinnerLabel);
		TextView secondLine = (TextView) rowView
				.findViewById(R.id.spinnerSecondLine);
		StringBuilder sb = new StringBuilder();

		Enum element = values.get(position);
		sb.append(element.name());
		// For a constant NORTH whose toString returns "north", the first line reads "NORTH
		// (north)".
		sb.append(" (").append(element.toString()).append(")");

		firstLine.setText(sb.toString());
		secondLine.setText("bla");
		return rowView;
	}
}
