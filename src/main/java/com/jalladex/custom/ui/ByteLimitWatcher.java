/*
 * Caps an EditText's text at maxLength as measured by DataUtils.gbkLength. beforeTextChanged keeps
 * the sequence, and afterTextChanged measures it. When it is over the limit, afterTextChanged
 * shows the toast, replaces the text with the DataUtils.truncateByWidth result and puts the cursor
 * at the end.
 */
package com.jalladex.custom.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.toolkit.DataUtils;

final class ByteLimitWatcher implements TextWatcher {
	final EditText editText;
	final int maxLength;
	final Toast toast;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged, so it stays null until the first edit
	 * begins.
	 */
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;

	ByteLimitWatcher(EditText editText, int maxLength, Toast toast) {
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
		String text = lastText.toString();
		if (DataUtils.gbkLength(lastText.toString()) > maxLength) {
			// Cancelling any toast that is showing before calling show restarts it for each
			// overflow.
			toast.cancel();
			toast.show();
			text = DataUtils.truncateByWidth(text, maxLength);
			editText.setText(text);
			// Old cursor positions may lie past the end of the shorter text, so the cursor is
			// moved to its end.
			editText.setSelection(text.length());
		}
	}
}
