/*
 * When the coordinate editor's degree field loses focus, moves its typed value into the hint,
 * padded to three digits, and clears the text.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class TimeFieldFocusListener implements View.OnFocusChangeListener
{
  final CoordinateEditor owner;
  final WaypointInfoFragment host;

  TimeFieldFocusListener(CoordinateEditor owner_, WaypointInfoFragment host_)
  {
    owner = owner_;
    host = host_;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus == false)
    {
      String s = owner.lonDegEdit.getText().toString();
      if (s != null)
      {
        if (s.length() > 0)
        {
          // Pads short values: "7" becomes "007" and "45" becomes "045"; three or more digits stay
          // as typed.
          if (s.length() == 1)
             s = "00" + s;
          else if (s.length() == 2)
             s = "0" + s;
          // The value stays visible only as a hint once the text is cleared and the cursor is
          // reset to the start.
          owner.lonDegEdit.setHint(s);
          owner.lonDegEdit.setText("");
          owner.lonDegEdit.setSelection(0);
        }
      }
    }
  }
}
