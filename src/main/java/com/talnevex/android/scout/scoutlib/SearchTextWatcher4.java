package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

import com.talnevex.android.scout.bsfv.Bsfv;

class SearchTextWatcher4 implements TextWatcher {
    final DialogController owner;

    SearchTextWatcher4(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editText) {
        String imageText = owner.imageEditText.getText().toString();

        if (owner.result != null && imageText != null) {
            if (imageText.length() > 0) {
                owner.result.setDescription(imageText);
                owner.result.setSynced(false);
                owner.result.save();
            } else if (owner.result.getDescription() != null && owner.result.getDescription().length() > 0) {
                owner.result.setDescription(imageText);
                owner.result.setSynced(false);
                owner.result.save();
            }
            if (owner.rightButton != null) {
                if (!Bsfv.getInstance().isReadOnly()) {
                    owner.rightButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
