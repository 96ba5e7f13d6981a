/*
 * Reacts to the keyboard's search action in the coming-movie list. It hides the soft keyboard from
 * the focused view and asks the activity to schedule a search; other actions are ignored.
 */
package com.jalladex.custom.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.KeyboardUtil;

class ComingMovieListEditorActionListener implements TextView.OnEditorActionListener {

	final ComingMovieListActivity activity;

	ComingMovieListEditorActionListener(ComingMovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			View focus = activity.getCurrentFocus();
			KeyboardUtil.hideKeyboard(focus);
			activity.scheduleSearch();
			break;
		}
		// Returning false even after a search leaves the action unconsumed, so the editor's
		// default handling still runs.
		return false;
	}

}
