package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * On Enter key-down, hides the keyboard and removes focus and selection from the edit text.
 */
class EnterKeyDismissListener implements View.OnKeyListener {
    final TourInfoFragment host;
    final EditText editText;

    EnterKeyDismissListener(TourInfoFragment host, EditText editText) {
        this.host = host;
        this.editText = editText;
    }

    public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
        // If the event is a key-down event on the "enter" button
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
            (keyCode == KeyEvent.KEYCODE_ENTER)) {
          // Get the input manager for hiding the keyboard
          InputMethodManager imm = (InputMethodManager)host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          // Hide the keyboard
          imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
          editText.clearFocus();
          editText.setSelected(false);
              
          // Only Enter key-down is consumed. Enter key-up and all other keys pass through to the
          // view.
          return true;
        }
        return false;
    }

   }
