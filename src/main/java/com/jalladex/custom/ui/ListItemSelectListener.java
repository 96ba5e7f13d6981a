/*
 * Click handler for the items of a list dialog. which is the clicked index and is passed with
 * requestCode and options to onItemSelected when a callback is set.
 */
package com.jalladex.custom.ui;

import android.content.DialogInterface;

final class ListItemSelectListener implements DialogInterface.OnClickListener {
	final DialogHelper.ListCallback callback;
	final int requestCode;
	final CharSequence[] options;

	ListItemSelectListener(DialogHelper.ListCallback callback, int requestCode, CharSequence[] options) {
		this.callback = callback;
		this.requestCode = requestCode;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null)
			callback.onItemSelected(this.requestCode, this.options, which);
		// Runs even without a callback, so any click closes the dialog.
		dialog.dismiss();
	}
}
