/*
 * Handles a click on a list row inside a Dialog. It passes the row id narrowed to int, the options
 * and the clicked position to onItemSelected, then dismisses the dialog.
 */
package com.jalladex.custom.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final DialogHelper.ListCallback callback;
	final CharSequence[] options;
	final Dialog dialog;


	ListItemClickListener(DialogHelper.ListCallback callback, CharSequence[] options, Dialog dialog) {
		this.callback = callback;
		this.options = options;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			callback.onItemSelected((int) id, options, position);
			// The dismissal sits inside the null check, so without a callback the dialog stays
			// open.
			dialog.dismiss();
		}
	}
}
