/*
 * Keeps a MyClearEditText's clear icon in step with its text by calling updateClearIcon once each
 * edit is applied. The two earlier TextWatcher callbacks do nothing.
 */
package com.syveria.ledclock.view.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the edit text's clear icon after every change of its text.
 */
public class ClearTextWatcher implements TextWatcher {

    private final MyClearEditText editText;

    public ClearTextWatcher(MyClearEditText editText) {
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
        // This runs after the edit is in place, so updateClearIcon sees the new content, including
        // an empty field after a clear.
        editText.updateClearIcon();
    }
}
