/*
 * Rebuilds the stored answer text each time any checkbox in the owner's group changes state. It
 * walks the owner's station lines by index and takes a line only when the checkbox at that index
 * is checked and its label equals the line. Lines are joined with CRLF: with lines "A","B","C" and
 * boxes 0 and 2 checked, the text is "A\r\nC". The text is then written to the owner's result and
 * saved.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Result;

class CheckboxSelectionListener implements CompoundButton.OnCheckedChangeListener
{
  final DialogController owner;

  CheckboxSelectionListener(DialogController owner_)
  {
    owner = owner_;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    String s = new String();
    for (int i = 0; i < owner.stationLines.length; i++)
    {
      CheckBox rb = (CheckBox) owner.resultRadioGroup.getChildAt(i);
      if (rb != null)
      {
        String radioText = rb.getText().toString();
        if (radioText != null && radioText.length() > 0)
        {
          // A box counts only when its label matches the line at the same index, so the order of
          // children in the group must follow the order of the lines.
          if (owner.stationLines[i].equals(radioText))
          {
            if (rb.isChecked() == true)
            {
              if (s.length() > 0)
                s += "\r\n";
              s += owner.stationLines[i];
            }
          }
        }
      }
    }
    if (owner.rightButton != null)
    {
      // The right button is enabled only outside read-only mode.
      if (Bsfv.getInstance().isReadOnly() == false)
        owner.rightButton.setEnabled(true);
    }
    owner.result.setText(s);
    owner.result.setFlag(false);
    owner.result.setFlag(false);
    owner.result.save();
  }
}
