/*
 * Input filter that accepts an edit only when the text it would produce parses as a double inside
 * the configured bounds; any other edit is replaced by nothing, so the field keeps its previous
 * text.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An {@link android.text.InputFilter} that checks the inserted text in a view
 * for being within a certain range of double numbers.
 *
 */
public class DoubleRangeInputFilter implements InputFilter {

    private double minValue, maxValue;

    final WaypointInfoFragment owner;

    public DoubleRangeInputFilter(WaypointInfoFragment owner, double min, double max) {

        this.owner = owner;
        this.minValue = min;
        this.maxValue = max;
    }

    private boolean isInRange(double a, double b, double c) {
        // Bounds may come in either order and are inclusive: with a=10, b=0, c=5 the second branch
        // tests 5>=0 && 5<=10, which is true.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        try {
            // Builds the would-be text from the kept prefix, the inserted slice and the kept
            // suffix; text that does not parse, such as an emptied field, ends in the catch and is
            // rejected.
            double input = Double.parseDouble(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(minValue, maxValue, input))
                return null;
        } catch (NumberFormatException nfe)
        {
			nfe.printStackTrace();
        }
        return "";
    }

}
