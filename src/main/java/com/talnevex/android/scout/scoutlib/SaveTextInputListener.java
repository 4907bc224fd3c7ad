/*
 * Dialog confirm handler that copies entered values into both the activity's fields and the Bsfv
 * singleton, then runs an optional follow-up callback.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talnevex.android.scout.bsfv.Bsfv;

class SaveTextInputListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText nameInput;
    final EditText addressInput;
    final boolean includeAddress;
    final Runnable onDone;

    SaveTextInputListener(MainActivity activity, EditText nameInput, EditText addressInput, boolean includeAddress, Runnable onDone) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.addressInput = addressInput;
        this.includeAddress = includeAddress;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Either input may be null, so a dialog can offer just one of them; a missing input leaves
        // the matching value untouched.
        if (nameInput != null) {
            activity.username = nameInput.getText().toString();
            Bsfv.getInstance().setUsername(activity.username);
        }
        // The address is stored only when includeAddress is true, even if its field exists.
        if (addressInput != null && includeAddress) {
            activity.cachedValue = addressInput.getText().toString();
            Bsfv.getInstance().setCachedValue(activity.cachedValue);
        }
        // onDone runs after both values are saved, so it sees the updated state.
        if (onDone != null) {
            onDone.run();
        }
    }
}
