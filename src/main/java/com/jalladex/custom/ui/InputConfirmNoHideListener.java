/*
 * Handles the input dialog's confirm button. It reads editText's text, removes the dialog tied to
 * requestCode on an Activity context and passes the text to the callback's onConfirm. The keyboard
 * is left as it is.
 */
package com.jalladex.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class InputConfirmNoHideListener implements DialogInterface.OnClickListener {
	final EditText editText;
	final Context context;
	final int requestCode;
	final DialogHelper.InputCallback callback;

	InputConfirmNoHideListener(EditText editText, Context context, int requestCode, DialogHelper.InputCallback callback) {
		this.editText = editText;
		this.context = context;
		this.requestCode = requestCode;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The text is read before the dialog is removed, so the content is captured first.
		String content = this.editText.getText().toString();
		if (context instanceof Activity) {
			((Activity) this.context).removeDialog(this.requestCode);
		}
		if (callback != null)
			callback.onConfirm(this.requestCode, content);
	}

}
