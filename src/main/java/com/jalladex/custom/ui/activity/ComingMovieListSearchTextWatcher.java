package com.jalladex.custom.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only afterTextChanged acts, so each edit calls scheduleSearch once.
 */
class ComingMovieListSearchTextWatcher implements TextWatcher {

	final ComingMovieListActivity activity;

	ComingMovieListSearchTextWatcher(ComingMovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 输入停顿后再搜索
		activity.scheduleSearch();
	}
}
