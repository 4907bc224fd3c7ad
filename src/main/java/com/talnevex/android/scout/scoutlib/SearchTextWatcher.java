/*
 * After every edit, copies the owner's edit text into its result object and saves it. It then
 * enables the right button unless Bsfv is read-only.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

import com.talnevex.android.scout.bsfv.Bsfv;

class SearchTextWatcher implements TextWatcher {
    final DialogController owner;

    SearchTextWatcher(DialogController owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) {
        // Reads the owner's resultEditText, not the Editable passed in.
        String result = this.owner.resultEditText.getText().toString();

        if (result == null) {
            return;
        }

        if (this.owner.result != null) {
            // Non-empty text is always saved. Empty text is saved only when the stored text was
            // non-empty, so clearing a field is persisted but an empty field that stays empty is
            // not saved again.
            if (result.length() > 0) {
                this.owner.result.setText(result);
                this.owner.result.setFlag(false);
                this.owner.result.save();
            } else if ((this.owner.result.getText() != null) && (this.owner.result.getText().length() > 0)) {
                this.owner.result.setText(result);
                this.owner.result.setFlag(false);
                this.owner.result.save();
            }

            if ((this.owner.rightButton != null) && (!Bsfv.getInstance().isReadOnly())) {
                this.owner.rightButton.setEnabled(true);
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
