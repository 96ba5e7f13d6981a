/*
 * Reports a cancelled list dialog to the callback with its requestCode and the options it showed.
 * With a null callback the cancel has no effect here.
 */
package com.jalladex.custom.ui;

import android.content.DialogInterface;

final class ListCancelListener implements DialogInterface.OnCancelListener {
	final DialogHelper.ListCallback callback;
	final int requestCode;
	final CharSequence[] options;
	 

	ListCancelListener(DialogHelper.ListCallback callback, int requestCode, CharSequence[] options) {
		this.callback = callback;
		this.requestCode = requestCode;
		this.options = options;
	 
	}

	public void onCancel(DialogInterface dialog) {
		if (callback != null)
			callback.onCancel(this.requestCode, this.options);
	}
}
