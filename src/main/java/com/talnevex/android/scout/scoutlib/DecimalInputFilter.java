package com.talnevex.android.scout.scoutlib;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements an InputFilter for numbers with a fixed number of usable
 * digits before and after the decimal point.
 */
public class DecimalInputFilter implements InputFilter
{
    final CoordinateEditor owner;
    Pattern pattern;

    /**
     * Creates a InputFilter, allowing the specific number of digits before and after the decimal point.
     *
     * @param digits_before number of digits we can provide before the decimal point
     * @param digits_after number of digits we can provide after the decimal point
     */
    public DecimalInputFilter(CoordinateEditor owner_, int digits_before, int digits_after)
    {
      owner = owner_;
      // With digits_before 3 and digits_after 2, this accepts up to two digits, optionally a point
      // and one more digit, or a lone point.
      pattern=Pattern.compile("[0-9]{0,"+(digits_before-1)+"}+((\\.[0-9]{0,"+(digits_after-1)+"})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      // Tests dest, the text before this edit; returning "" drops the input, null keeps it.
      Matcher matcher=pattern.matcher(dest);
      if (!matcher.matches())
        return "";
      return null;
    }
}
