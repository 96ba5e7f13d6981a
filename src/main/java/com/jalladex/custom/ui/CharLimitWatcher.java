/*
 * Caps an EditText at maxLength chars. beforeTextChanged keeps the sequence, and afterTextChanged
 * checks its length. When it is over, afterTextChanged shows the toast, deletes the excess just
 * before the cursor and writes the result back with the cursor kept in range.
 */
package com.jalladex.custom.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class CharLimitWatcher implements TextWatcher {
	final EditText editText;
	final int maxLength;
	final Toast toast;
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
 

	CharLimitWatcher(EditText editText, int maxLength, Toast toast) {
		this.editText = editText;
		this.maxLength = maxLength;
		this.toast = toast;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		  
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		  
		lastText = s;
	}

	@Override
	public void afterTextChanged(Editable s) { 
		selectionStart = editText.getSelectionStart();
		selectionEnd = editText.getSelectionEnd();
		editText.setVisibility(View.VISIBLE);
		int lastLength = lastText.length();
		if (lastLength > maxLength) {
			toast.cancel();
			toast.show();
			// drop the characters over the limit just before the cursor
			s.delete(selectionStart - (lastLength - maxLength), selectionEnd);
			// Example: with maxLength 10, 12 chars and the cursor at 7, chars 5 to 7 are deleted,
			// leaving 10. min(7, 10) keeps the cursor at 7, and the min keeps it from ever passing
			// the end.
			int tempSelection = Math.min(selectionEnd, s.length());
			editText.setText(s);
			editText.setSelection(tempSelection);
		}
	}
	
}
