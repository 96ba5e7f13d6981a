/*
 * TimerTask that raises the soft keyboard for a view when its Timer fires. It asks the
 * InputMethodManager to show input for the view, then toggles the soft input with a forced show;
 * both steps run on the Timer's thread.
 */
package com.jalladex.custom.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final Context context;
	final View view;

	ShowKeyboardTask(Context context, View editText) {
		this.context = context;
		this.view = editText;
	}

	@Override
	public void run() {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
