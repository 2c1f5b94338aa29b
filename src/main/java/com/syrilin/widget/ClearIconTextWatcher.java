/*
 * Attached to one MyEditText, it ignores the before and during hooks and calls refreshClearIcon
 * after every edit, so the empty-or-not decision is made by the edit text itself.
 */
package com.syrilin.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides {@link MyEditText}'s clear icon as its text becomes non-empty or empty.
 */
class ClearIconTextWatcher implements TextWatcher {

    private final MyEditText editText;

    ClearIconTextWatcher(MyEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.refreshClearIcon();
    }
}
