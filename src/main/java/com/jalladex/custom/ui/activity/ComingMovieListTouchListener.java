/*
 * Hides the soft keyboard whenever the view this listener is attached to is touched.
 */
package com.jalladex.custom.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import app.util.KeyboardUtil;

class ComingMovieListTouchListener implements View.OnTouchListener {

	final ComingMovieListActivity activity;

	ComingMovieListTouchListener(ComingMovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeyboardUtil.hideKeyboard(v);
		// Returning false leaves the touch unconsumed, so the view's own touch handling still runs
		// after the keyboard is hidden.
		return false;
	}
}
