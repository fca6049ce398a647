/*
 * Attached to an EditText as a TextWatcher. Only afterTextChanged does anything, and it runs after
 * every change to the text, including setText called from code. So an error set on the field is
 * dropped the moment its content changes.
 */
package com.info.apnasewakendra.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the error shown on a field once the user types in it.
 */
public class MyTextWatcherListener implements TextWatcher {

	EditText editText;

	public MyTextWatcherListener(EditText editText) {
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
		editText.setError(null);
	}
}
